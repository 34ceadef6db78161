package com.jallatec.tongxing.mvp.departurecount.view;

import com.jallatec.tongxing.entities.DepartureDetailInfo;

import java.util.List;
import java.util.Map;

/** 
 * @Description: 离港详细统计View接口
 */
public interface IDepartureDetailView {
	/** 重新登录 */
	public void relogin();
	
	/** 获取Presenter层的请求参数 */
	public Map<String, String> getReqPar();
	
	/** 加载数据失败 */
	public void showLoadFailMsg(String msg);

	/** 显示数据 */
	public void addDepartureDetail(List<DepartureDetailInfo> departureDetailInfo, int pageCount);
}
