/*
 * Screen contract for mileage details: it supplies the request parameters and receives detail rows
 * with a total, a relogin, or an error text.
 */
package com.jallatec.tongxing.mvp.mileagecount.view;

import com.jallatec.tongxing.entities.MileageDetailItemInfo;

import java.util.List;
import java.util.Map;

public interface IMileageDetailView {
    void showLoadFailMsg(String errorMsg);

    void relogin();

    void addMileageDetail(List<MileageDetailItemInfo> mileageDetailItemInfos, int total);

    Map<String, String> getReqPar();
}
