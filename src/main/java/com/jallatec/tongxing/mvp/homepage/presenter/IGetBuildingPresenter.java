/*
 * The single call a screen makes to start the building-area request.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

public interface IGetBuildingPresenter {

    void getBuilding();

}
