/*
 * Shows a dialog whose content comes from a layout resource: dialog_style_item1 by default, or the
 * one passed to the three-argument constructor. onCreate wires the cancel view to dismiss the
 * dialog and the submit button to an optional listener. The listener is read at click time, so the
 * chaining setter works before or after show.
 */
package com.jallatec.tongxing.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallatec.tongxing.R;

public class CustomDialog extends Dialog {

    public interface OnClickSubmitListener {
        void onSubmitClick();
    }

    public OnClickSubmitListener onClickSubmitListener;

    /**
     * Only the three-argument constructor replaces this default. Any layout used must contain
     * img_cancel and btn_submit views, because onCreate calls setOnClickListener on both lookups.
     */
    int layout = R.layout.dialog_style_item1;

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context,int themeResId,int dialog_layout) {
        super(context, themeResId);
        layout = dialog_layout;
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        TextView cancel= findViewById(R.id.img_cancel);
        cancel.setOnClickListener(view -> {
            dismiss();
        });

        Button submit= findViewById(R.id.btn_submit);
        submit.setOnClickListener(view -> {
            // Submit does not dismiss the dialog itself; with no listener set, the click does
            // nothing.
            if(onClickSubmitListener!=null){
                onClickSubmitListener.onSubmitClick();
            }
        });
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * CustomDialog(ctx).setOnClickSubmitListener(l).show().
     */
    public CustomDialog setOnClickSubmitListener(OnClickSubmitListener onClickSubmitListener) {
        this.onClickSubmitListener = onClickSubmitListener;
        return this;
    }


}
