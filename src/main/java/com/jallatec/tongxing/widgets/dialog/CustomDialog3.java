/*
 * Shows a privacy-agreement dialog built from a layout resource: dialog_style_item18 unless a
 * constructor supplies another. onCreate binds four views. The cancel and submit views forward to
 * optional listeners, which receive this dialog. The two agreement links open
 * PrivacypolicyActivity with a Type extra of 2 or 1. Neither cancel nor submit dismisses the
 * dialog on its own, so the listeners decide whether it closes.
 */
package com.jallatec.tongxing.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.mvp.login.PrivacypolicyActivity;

/** 隐私协议弹窗**/
public class CustomDialog3 extends Dialog {

    public interface OnClickCancelListener {
        void onCancelClick(CustomDialog3 dialog);
    }
    public interface OnClickSubmitListener {
        void onSubmitClick(CustomDialog3 dialog);
    }

    public OnClickCancelListener onClickCancelListener;
    public OnClickSubmitListener onClickSubmitListener;

    /**
     * Used by the agreement-link handlers to start the policy activity. Every constructor stores
     * the context it was given here.
     */
    private Context context;
    private int layout= R.layout.dialog_style_item18;

    public CustomDialog3(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog3(@NonNull Context context,int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CustomDialog3(@NonNull Context context,int themeResId,int dialog_layout,boolean isCanceledOnTouchOutside) {
        super(context, themeResId);
        layout = dialog_layout;
        this.context = context;
        // The flag goes to setCancelable, so false blocks both back-key and outside-touch
        // cancelling.
        setCancelable(isCanceledOnTouchOutside);
    }

    public CustomDialog3(@NonNull Context context,int themeResId,boolean isCanceledOnTouchOutside) {
        super(context, themeResId);
        this.context = context;
        setCancelable(isCanceledOnTouchOutside);
    }

    protected CustomDialog3(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        TextView cancel= findViewById(R.id.img_cancel);
        cancel.setOnClickListener(v -> {
            // Cancel only notifies; with no listener set, tapping it leaves the dialog open.
            if(onClickCancelListener!=null)
                onClickCancelListener.onCancelClick(this);
        });

        TextView agreement1= findViewById(R.id.to_agreement1);
        TextView agreement2= findViewById(R.id.to_agreement2);
        agreement1.setOnClickListener(v -> {
           // The first link sends Type 2 and the second sends Type 1, both to the same activity.
           Intent intent=new Intent(context, PrivacypolicyActivity.class);
           intent.putExtra("Type",2);
           context.startActivity(intent);
        });
        agreement2.setOnClickListener(v -> {
            Intent intent=new Intent(context, PrivacypolicyActivity.class);
            intent.putExtra("Type",1);
            context.startActivity(intent);
        });

        Button submit= findViewById(R.id.btn_submit);
        submit.setOnClickListener(v -> {
            // Passing this lets the listener dismiss or keep the dialog without holding its own
            // reference to it.
            if(onClickSubmitListener!=null)
                onClickSubmitListener.onSubmitClick(this);
        });
    }

    /**
     * Both setters return this so they can be chained with each other and with show().
     */
    public CustomDialog3 setOnClickCancelListener(OnClickCancelListener onClickCancelListener) {
        this.onClickCancelListener = onClickCancelListener;
        return this;
    }

    public CustomDialog3 setOnClickSubmitListener(OnClickSubmitListener onClickSubmitListener) {
        this.onClickSubmitListener = onClickSubmitListener;
        return this;
    }
}
