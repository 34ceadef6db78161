package com.jallatec.tongxing.mvp.departurecount.presenter;

/** 
 * @Description: 离港详细统计Presenter接口
 */
public interface IDepartureDetailPresenter {
	/** 离港详细查询 */
	public void countDepartureDetail();
}
