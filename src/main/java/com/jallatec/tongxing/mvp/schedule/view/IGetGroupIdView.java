/*
 * Callbacks that GetGroupIdPresenterImpl needs from a screen: request parameters, the group-list
 * result, relogin and error display.
 */
package com.jallatec.tongxing.mvp.schedule.view;

import com.jallatec.tongxing.entities.BuildingAreaEntity;

import java.util.List;
import java.util.Map;

public interface IGetGroupIdView {

    /**
     * Returning null makes the presenter show an error instead of sending the request.
     */
    Map<String, String> getGroupIdReqPar();

    void getGroupIdSuccess(List<BuildingAreaEntity> groupIds);

    void relogin();

    void showErroInfo(String msg);
}
