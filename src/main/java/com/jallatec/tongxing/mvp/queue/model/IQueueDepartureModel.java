/*
 * Declares an asynchronous queue-records request that reports through a listener.
 */
package com.jallatec.tongxing.mvp.queue.model;

import java.util.Map;

public interface IQueueDepartureModel {
    void queueDepartureCount(Map<String,String> reqPar, QueueDepartureModelImpl.OnQueueDepartureGetListener listener);
}
