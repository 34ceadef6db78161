/*
 * Entry point a view calls to start loading unload counts, with parameters supplied by the view.
 */
package com.jallatec.tongxing.mvp.unloadcount.presenter;

public interface IUnloadCountPresenter {

    void countUnload();
}
