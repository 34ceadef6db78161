/*
 * Declares the presenter entry point that starts the unload-overtime count.
 */
package com.jallatec.tongxing.mvp.disunloadcount.presenter;

public interface IDisUnloadCountPresenter {
    /**
     * 卸货超时统计
     */
    void countDisUnload();
}
