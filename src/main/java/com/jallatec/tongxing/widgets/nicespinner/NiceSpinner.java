package com.jallatec.tongxing.widgets.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示当前选项的文本，点击后在其下方弹出选项列表
 * The shown text is the selected entry, so getText() gives the chosen value. attachDataSource
 * selects the first entry.
 */
public class NiceSpinner extends AppCompatTextView {

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private ListPopupWindow mPopup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setClickable(true);
        setOnClickListener(v -> showDropDown());
    }

    /**
     * 设置选项，并选中第一项
     */
    public void attachDataSource(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mSelectedIndex = 0;
        setText(mItems.isEmpty() ? "" : mItems.get(0));
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

    private void showDropDown() {
        if (mItems.isEmpty()) {
            return;
        }
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setAnchorView(this);
            mPopup.setModal(true);
            mPopup.setAdapter(new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_1, mItems));
            mPopup.setOnItemClickListener((parent, view, position, id) -> {
                mSelectedIndex = position;
                setText(mItems.get(position));
                mPopup.dismiss();
            });
        }
        mPopup.setWidth(getWidth() > 0 ? getWidth() : ListPopupWindow.WRAP_CONTENT);
        mPopup.show();
        mPopup.setSelection(mSelectedIndex);
    }
}
