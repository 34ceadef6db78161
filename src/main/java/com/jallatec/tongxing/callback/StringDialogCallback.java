/*
 * Shows a spinner while a request runs and toasts the error message when it fails. The dialog is
 * built only for an Activity context. With any other context it stays null, and every show or
 * dismiss step is skipped. Showing happens in onStart and dismissing in onFinish, each after the
 * parent's hook.
 */
package com.jallatec.tongxing.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.jallatec.tongxing.utils.Toa;
import com.lzy.okgo.request.base.Request;

/**
 * 带进度对话框的字符串请求回调：请求期间显示提示信息，失败时弹出错误提示
 */
public abstract class StringDialogCallback extends MySelfDefStringCallback {

    private Context mContext;
    /**
     * Null unless the constructor was given an Activity. Because of this, the Activity casts below
     * only run when mContext really is an Activity.
     */
    private ProgressDialog dialog;

    public StringDialogCallback(Context context) {
        this(context, "请稍候...");
    }

    public StringDialogCallback(Context context, String msg) {
        mContext = context;
        // 只有界面才能显示对话框
        if (context instanceof Activity) {
            // The dialog is built once per callback, so reusing a callback for a second request
            // shows the same dialog again.
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(msg);
        }
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        // Skipping a finishing Activity avoids adding a window to a screen that is going away.
        if (dialog != null && !dialog.isShowing() && !((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // A destroyed Activity's dialog is not dismissed, because its window has already been torn
        // down.
        if (dialog != null && dialog.isShowing() && !((Activity) mContext).isDestroyed()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onErrorHandled(String message) {
        // An empty message shows nothing. Subclasses that override this replace the toast
        // entirely.
        if (!TextUtils.isEmpty(message)) {
            Toa.showShort(message);
        }
    }
}
