/*
 * Contract for loading one building area by its id.
 */
package com.jallatec.tongxing.mvp.schedule.model;

public interface IGetBuildingByIdModel {
    void getBuildingAreaById(String id,GetBuildingByIdModelImpl.OnGetBuildingListener listener);
}
