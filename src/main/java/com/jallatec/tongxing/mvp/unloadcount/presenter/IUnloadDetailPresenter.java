/*
 * Entry point a view calls to start loading unload details, with parameters supplied by the view.
 */
package com.jallatec.tongxing.mvp.unloadcount.presenter;

public interface IUnloadDetailPresenter {
    void countUnloadDetail();
}
