/*
 * Contract for fetching warning records asynchronously, with results reported through
 * OnWarningCountListener.
 */
package com.jallatec.tongxing.mvp.searchwarn.model;

import java.util.Map;

public interface IWarningCountModel {
    void warningCount(Map<String, String> reqPar, WarningCountModelImpl.OnWarningCountListener listener);
}
