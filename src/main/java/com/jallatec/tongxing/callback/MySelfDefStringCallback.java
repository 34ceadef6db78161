/*
 * Turns every failed string request into one readable message and hands it to the subclass through
 * onErrorHandled. The parent error handling runs first. getErrorMessage checks the exception type
 * before the HTTP status, so a timeout is reported as a timeout whatever code came back.
 */
package com.jallatec.tongxing.callback;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 字符串请求回调：请求失败（网络异常、超时、服务器错误）统一转成可读的提示交给onErrorHandled
 */
public abstract class MySelfDefStringCallback extends StringCallback {

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        onErrorHandled(getErrorMessage(response));
    }

    /**
     * 请求失败的处理
     *
     * @param message 错误提示
     */
    protected abstract void onErrorHandled(String message);

    private String getErrorMessage(Response<String> response) {
        // Status codes are checked from specific to general: 404, then 500 and above, then 400 and
        // above. For example, 503 gives the server message containing 503. A code from 1 to 399
        // with a failure, such as 200 with a body that failed to convert, gives the parse message.
        // A code of 0 or below, meaning no response, falls through to the generic network message.
        Throwable e = response.getException();
        int code = response.code();
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络设置";
        }
        if (code == 404) {
            return "请求的地址不存在(404)";
        }
        if (code >= 500) {
            return "服务器异常(" + code + ")，请稍后重试";
        }
        if (code >= 400) {
            return "请求失败(" + code + ")";
        }
        if (code > 0) {
            return "数据解析错误";
        }
        return "网络异常，请稍后重试";
    }
}
