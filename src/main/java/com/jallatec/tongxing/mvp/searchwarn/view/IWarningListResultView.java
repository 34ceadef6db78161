/*
 * Callbacks the warning presenter uses: it supplies request parameters and receives flattened
 * results, failure messages or a relogin demand.
 */
package com.jallatec.tongxing.mvp.searchwarn.view;

import com.jallatec.tongxing.entities.SectionData;
import com.jallatec.tongxing.entities.WarningListInfo;

import java.util.List;
import java.util.Map;

public interface IWarningListResultView {

    void showLoadFailMsg(String errorInfo);

    void addWarningInfo(List<SectionData<WarningListInfo.WarningListBean>> result, int totalCount);

    Map<String, String> getReqPar();

    void relogin();
}
