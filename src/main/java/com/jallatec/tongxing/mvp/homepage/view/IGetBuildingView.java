/*
 * What the building presenter needs from a screen. The request parameter map comes first;
 * returning null cancels the request with an error. Then come callbacks for the list, relogin and
 * error text.
 */
package com.jallatec.tongxing.mvp.homepage.view;

import com.jallatec.tongxing.entities.BuildingAreaEntity;

import java.util.List;
import java.util.Map;

public interface IGetBuildingView {

    Map<String, String> getBuildingReqPar();

    void getBuildingSuccess(List<BuildingAreaEntity> mList);

    void relogin();

    void showErroInfo(String errMsg);

}
