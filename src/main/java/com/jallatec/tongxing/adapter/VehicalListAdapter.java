/*
 * Backs a ListView of vehicles with a checkbox on each row, keeping the selection on each
 * CarListEntities object rather than in the views. getView reuses a recycled row through its
 * ViewHolder tag, writes the label, then rebinds the checkbox so that toggling it updates the
 * entity at that position. onDataSetChanged swaps the list and redraws. Reading the checked flags
 * back from the list gives the current selection.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.utils.DisplayUtil;

import java.util.List;

public class VehicalListAdapter extends BaseAdapter {

    private List<CarListEntities> carListEntities;
    private Context context;

    private class ViewHolder {
        CheckBox cbVehical;
        TextView vehicalNo;
    }

    public VehicalListAdapter(Context context, List<CarListEntities> data) {
        this.context = context;
        this.carListEntities = data;
    }

    @Override
    public int getCount() {
        return carListEntities == null ? 0 : carListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return carListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void onDataSetChanged(List<CarListEntities> data) {
        carListEntities = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a tag is treated like a fresh one, so only views built here are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vehical_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.vehicalNo = convertView.findViewById(R.id.tv_vehical_no);
            viewHolder.cbVehical = convertView.findViewById(R.id.cb_vehical_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        CarListEntities entity = carListEntities.get(position);
        String selfId = entity.getSelfId();
        if (!TextUtils.isEmpty(selfId)) {
            // With a self number, the label is styled in two parts split at the first "(".
            // Example: cert "A1" and self "9" give name "A1 (9)" and index 3. Range [0,3) gets a
            // 14dp size, and [3,6) gets a 14dp size plus the blue colour.
            String name = entity.getCertId() + " (" + selfId + ")";
            int index = name.indexOf("(");
            SpannableStringBuilder spannableString = new SpannableStringBuilder(name);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context, 14)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0998fd")), index, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context, 14)), index, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.vehicalNo.setText(spannableString);
        } else {
            viewHolder.vehicalNo.setText(entity.getCertId());
        }
        // The listener is replaced before setChecked, so a recycled checkbox cannot write this
        // row's state into the entity at its previous position. The new listener then simply
        // writes the entity's own value back to it.
        viewHolder.cbVehical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                carListEntities.get(position).setChecked(isChecked);
            }
        });
        viewHolder.cbVehical.setChecked(entity.isChecked());
        return convertView;
    }

}
