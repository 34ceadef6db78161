/*
 * Screen contract for the mileage list: it supplies the parameters and receives rows with a total,
 * a relogin, or an error text.
 */
package com.jallatec.tongxing.mvp.mileagecount.view;

import com.jallatec.tongxing.entities.MileageListItemInfo;

import java.util.List;
import java.util.Map;

public interface IMileageListResultView {
    void showLoadFailMsg(String errorMsg);

    void relogin();

    void addMileageInfo(List<MileageListItemInfo> mileageInfos, int total);

    Map<String, String> getReqPar();

}
