package com.jallatec.tongxing.mvp.departurecount.presenter;

/** 
 * @Description: 离港人数统计Presenter接口
 */
public interface IDepartureCountPresenter {
	/** 离港人数查询 */
	public void countDeparture();
}
