/*
 * Single entry point that starts a queue-results request for the view.
 */
package com.jallatec.tongxing.mvp.queue.presenter;

public interface IQueueArrivalsPresenter {
    void countArrivalsResults();
}
