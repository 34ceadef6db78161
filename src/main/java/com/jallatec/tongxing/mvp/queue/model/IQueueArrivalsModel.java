/*
 * Declares an asynchronous queue-records request that reports through a listener.
 */
package com.jallatec.tongxing.mvp.queue.model;

import java.util.Map;

public interface IQueueArrivalsModel {
    void arrivalsCount(Map<String,String> reqPar,QueueArrivalsModelImpl.OnQueueArrivalsGetListener listener);
}
