/*
 * Shows a paged list of overdue not-unloaded records for a time range. The range comes from one of
 * three tabs or from two pickers confirmed with 查询. Each choice stores begin and end strings and
 * calls recycler.setRefreshing. onRefresh resets or advances the paging counters, then asks the
 * presenter to query. getReqPar builds the request from the intent's group and certificate lists,
 * the stored range and the paging offset. addDisUnloadInfo turns the returned total into a page
 * count and either replaces or extends mDataList.
 */
package com.jallatec.tongxing.mvp.disunloadcount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.DisUnloadListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.entities.DisUnloadCountInfo;
import com.jallatec.tongxing.mvp.disunloadcount.presenter.DisUnloadCountPresenterImpl;
import com.jallatec.tongxing.mvp.disunloadcount.presenter.IDisUnloadCountPresenter;
import com.jallatec.tongxing.mvp.disunloadcount.view.IDisUnloadCountView;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.DateUtils;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.TextUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.divider.DividerItemDecoration;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
* @Description: 超时未卸料明细
*/
public class DisUnloadCountActivity extends BaseAppCompatActivity implements IDisUnloadCountView, PullRecycler.OnRecyclerRefreshListener {
	private Intent mParIntent;
	private IDisUnloadCountPresenter mDisUnloadCountPresenter;
	
	private List<DisUnloadCountInfo> mDataList = new ArrayList<DisUnloadCountInfo>();
	private PullRecycler recycler;
	private DisUnloadListAdapter adapter;
	/**
	 * Offset sent as "start". It moves forward by the page size of 20 after each page that is not
	 * the last.
	 */
	private int pageIndex=0;
	/**
	 * Zero-based page last requested, taken from pageIndex / 20 in onRefresh.
	 */
	private int currentPage=0;
	/**
	 * Total pages from the last response's sumCount, and 0 right after a pull-to-refresh.
	 */
	private int pageCount=0;
	/**
	 * Last refresh action, read by addDisUnloadInfo to decide whether to clear the list first.
	 */
	private int action;
	private String mSelectedStartTime, mSelectedEndTime;
	private TextView disUnloadStartTime, disUnloadEndTime;
	/**
	 * The fixed, zero-padded yyyy-MM-dd HH:mm pattern makes string order match time order, which
	 * the start-time check in 查询 relies on.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String dis_unload_beginTime;
	private String dis_unload_endTime;
	
	@Override
	protected void setUpContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dis_unload_count, "超时未卸料明细", MODE_BACK);
		// MVP相关
		mDisUnloadCountPresenter = new DisUnloadCountPresenterImpl(this, this);
	}
	
	@Override
	protected void setUpView(Bundle savedInstanceState) {
		mParIntent = getIntent();
		recycler = findViewById(R.id.pullRecycler);
		
		LinearLayout linearTime = findViewById(R.id.linear_time);
		
		disUnloadStartTime = findViewById(R.id.dis_unload_start_time);
		disUnloadStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before any start is picked, the dialog comes from getZeroTimePickerDialog. After
				// that it opens at the picked value, parsed back to millis.
				TimePickerDialog mDialogAll = TextUtils.isEmpty(mSelectedStartTime)
						? TimePickerDialogGetter.getZeroTimePickerDialog(DisUnloadCountActivity.this, "请选择开始时间", Type.ALL, new StartTimeSetListener())
						: TimePickerDialogGetter.getPointedTimePickerDialog(DisUnloadCountActivity.this, "请选择开始时间", DateUtils.changeDateHourMinute2Millis(mSelectedStartTime), Type.ALL, new StartTimeSetListener());
				mDialogAll.show(getSupportFragmentManager(), "all");
			}
		});
		
		disUnloadEndTime = findViewById(R.id.dis_unload_end_time);
		disUnloadEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before any end is picked, the dialog comes from getCurrentTimePickerDialog.
				// After that it reopens at the previous choice.
				TimePickerDialog mDialogAll = TextUtils.isEmpty(mSelectedEndTime)
						? TimePickerDialogGetter.getCurrentTimePickerDialog(DisUnloadCountActivity.this, "请选择结束时间", Type.ALL, new EndTimeSetListener())
						: TimePickerDialogGetter.getPointedTimePickerDialog(DisUnloadCountActivity.this, "请选择结束时间", DateUtils.changeDateHourMinute2Millis(mSelectedEndTime), Type.ALL, new EndTimeSetListener());
				mDialogAll.show(getSupportFragmentManager(), "all");
			}
		});
		
		// 日期选项卡
		final TabLayout disUnloadTabLayout = findViewById(R.id.dis_unload_tablayout);
		
		// Each tab's tag is its index, and the listener matches tags as the strings "0", "1" and
		// "2". Reordering titles therefore changes what each tab does.
		String[] titles={"昨天", "今天", "自定义"};
		for (int i = 0; i < titles.length; i++) {
			View tabButton = LayoutInflater.from(this).inflate(R.layout.new_tab_button, null);
			TextView textView = tabButton.findViewById(R.id.tv_tab_button);
			textView.setText(titles[i]);
			disUnloadTabLayout.addTab(disUnloadTabLayout.newTab().setCustomView(tabButton).setTag(i));
		}

		disUnloadTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// 获取选项卡上的tag，用来区分不同的选项卡
				if (String.valueOf(tab.getTag()).equals("2")) {
					// The custom tab only swaps the tab bar for the time row. Nothing is queried
					// until 查询 is pressed.
					linearTime.setVisibility(View.VISIBLE);
					disUnloadTabLayout.setVisibility(View.GONE);
				}else if (String.valueOf(tab.getTag()).equals("1")) {
					// Adds the zone's raw offset, truncates to a whole day and takes the offset off
					// again (daylight saving is ignored), which gives 00:00 local of the local date.
					dis_unload_beginTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())/ 86400000L * 86400000L - TimeZone.getDefault().getRawOffset()));
					dis_unload_endTime = sf.format(new Date(System.currentTimeMillis()));
					recycler.setRefreshing();
				}else if (String.valueOf(tab.getTag()).equals("0")) {
					// Yesterday runs from 00:00 of the day that getDayDifferMillis(-1) falls in up
					// to 00:00 today. Both ends are truncated with the same offset arithmetic as
					// the today tab.
					dis_unload_beginTime = sf.format(new Date((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset()) / 86400000L * 86400000L - TimeZone.getDefault().getRawOffset()));
					dis_unload_endTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())/ 86400000L * 86400000L - TimeZone.getDefault().getRawOffset()));
					recycler.setRefreshing();
				}
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Only the custom tab reacts to reselection. Tapping an already selected 昨天 or 今天
				// tab does not reload.
				if (String.valueOf(tab.getTag()).equals("2")) {
					linearTime.setVisibility(View.VISIBLE);
					disUnloadTabLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
		});
		
		// 查询
		TextView searchGo = findViewById(R.id.search_go_text);
		searchGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String startTime = disUnloadStartTime.getText().toString();
				String endTime = disUnloadEndTime.getText().toString();
				if(TextUtils.isEmpty(startTime)){
					Toa.showShort("请选择开始时间");
					return;
				}else {
					String mDateCurrent = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
					// Works as a time comparison because both strings share sf's pattern. For
					// example, "…-05 09:00" sorts after "…-05 08:59".
					if(startTime.compareTo(mDateCurrent)>0){
						Toa.showShort("开始时间不能超过当前时间");
						return;
					}
				}
				if(TextUtils.isEmpty(endTime)){
					Toa.showShort("请选择结束时间");
					return;
				}
				// The order check uses the picker values in mSelectedStartTime and
				// mSelectedEndTime, while the query below sends the texts shown in the two views.
				int mDateDiff = DateUtils.getDateDiff(DateUtils.changeDate2Millis(mSelectedStartTime), DateUtils.changeDate2Millis(mSelectedEndTime));
				// Only a negative result from getDateDiff is rejected.
				if(mDateDiff<0){
					Toa.showShort("开始时间不能超过结束时间");
					return;
				}
				
				// Puts the tab bar back. The custom tab stays selected, so tapping it again
				// reopens the time row.
				linearTime.setVisibility(View.GONE);
				disUnloadTabLayout.setVisibility(View.VISIBLE);
				
				dis_unload_beginTime = startTime;
				dis_unload_endTime = endTime;
				recycler.setRefreshing();
				
			}
		});
		
		TextView searchCancel = findViewById(R.id.search_cancel_text);
		searchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel only swaps visibility. The stored range, picked times and list stay as
				// they were.
				linearTime.setVisibility(View.GONE);
				disUnloadTabLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// The default range matches the 昨天 tab, from yesterday 00:00 to today 00:00.
		dis_unload_beginTime = sf.format(new Date((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset()) / 86400000L * 86400000L - TimeZone.getDefault().getRawOffset()));
		dis_unload_endTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())/ 86400000L * 86400000L - TimeZone.getDefault().getRawOffset()));
		
	}

	@Override
	protected void setUpData(Bundle savedInstanceState) {
		setUpAdapter();
		
		// The listener, layout manager and adapter are all set before setRefreshing starts the
		// first load.
		recycler.setOnRefreshListener(DisUnloadCountActivity.this);
		recycler.setLayoutManager(getLayoutManager());
		recycler.setAdapter(adapter);
		recycler.setRefreshing();
	}
	
	private RecyclerView.ItemDecoration getItemDecoration() {
		return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
	}
	
	protected void setUpAdapter() {
		// The adapter gets mDataList itself. Later changes edit that list in place and then call
		// notifyDataSetChanged.
		adapter = new DisUnloadListAdapter(mDataList);
	}
	
	protected ILayoutManager getLayoutManager() {
		return new CustomLinearLayoutManager(getApplicationContext());
	}
	
	@Override
	public Map<String, String> getReqPar() {
		try {
			JSONArray filter = new JSONArray();
			// 用户组
			ArrayList<String> allGroupIds = mParIntent.getStringArrayListExtra("group_ids");
			JSONObject obj1 = new JSONObject();
			obj1.put("property", "group_ids");
			obj1.put("value",ParChange.changeList2Str(allGroupIds)); 
			// 人员
			JSONObject obj2 = new JSONObject();
			obj2.put("property", "selfId");
			// selfId is always sent as an empty value.
			obj2.put("value", "");
			// 证书
			ArrayList<String> allCertIds = mParIntent.getStringArrayListExtra("certIds");
			JSONObject obj3 = new JSONObject();
			obj3.put("property", "certIds");
			obj3.put("value", ParChange.changeList2Str(allCertIds));
			// 开始时间
			JSONObject obj4 = new JSONObject();
			obj4.put("property", "startTime");
			obj4.put("value", dis_unload_beginTime);
			
			// 结束时间
			JSONObject obj5 = new JSONObject();
			obj5.put("property", "endTime");
			obj5.put("value", dis_unload_endTime);
			// 添加参数
			filter.put(obj1).put(obj2).put(obj3).put(obj4).put(obj5);
			// 处理filter参数
			String rule = filter.toString();
			// The filter is a JSON array of property/value objects in a fixed order: group_ids,
			// selfId, certIds, startTime, endTime. Its string form is converted by
			// TextUtil.string2Unicode before being sent.
			String param = TextUtil.string2Unicode(rule);
			// 设置请求参数
			Map<String, String> mapParams = new HashMap<String, String>();
			// The page size of 20 must match the 20 used in addDisUnloadInfo and onRefresh. "Page"
			// carries the total pages from the previous response, and 0 after a refresh.
			mapParams.put("limit", "20");
			mapParams.put("start", ""+pageIndex);
			mapParams.put("filter", param);
			mapParams.put("Page", ""+pageCount);
			return mapParams;
		} catch (JSONException e) {
			// If building the JSON fails, the trace is printed and null is returned instead of a
			// map.
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void addDisUnloadInfo(List<DisUnloadCountInfo> disUnloadCountInfo, int sumCount) {
		// Rounds up: sumCount 45 gives (45+19)/20 = 3 pages, and sumCount 0 gives 0.
		pageCount=(sumCount+20-1)/20;
		// A refresh replaces the list, while a load-more appends to it.
		if(action == PullRecycler.ACTION_PULL_TO_REFRESH) {
			mDataList.clear();
		}
		if(disUnloadCountInfo!=null && disUnloadCountInfo.size()!=0) {
			// Traced for sumCount 45: the first load has currentPage 0, and 3<=1 is false, so
			// pageIndex becomes 20. Load-more sets currentPage to 1, and 3<=2 is false, so
			// pageIndex becomes 40. The next one sets currentPage to 2, and 3<=3 turns load-more
			// off without advancing pageIndex.
			if(pageCount<=currentPage+1) {
				recycler.enableLoadMore(false);
				mDataList.addAll(disUnloadCountInfo);
				adapter.notifyDataSetChanged();
			}else {
				recycler.enableLoadMore(true);
				mDataList.addAll(disUnloadCountInfo);
				adapter.notifyDataSetChanged();
				pageIndex=pageIndex+20;
			}
			recycler.onRefreshCompleted();
		}else {
			// A null or empty page turns load-more off. After a refresh, the cleared list is
			// redrawn empty.
			recycler.enableLoadMore(false);
			recycler.onRefreshCompleted();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh(int action) {
		this.action = action;
		if(action == PullRecycler.ACTION_PULL_TO_REFRESH) {
			// Clearing pageCount makes the check below fail, so currentPage stays at 0 for the
			// first page.
			pageIndex = 0;
			currentPage = 0;
			pageCount = 0;
		}
		// currentPage only advances while it is below the last page index, to the page pageIndex
		// points at, so a load-more that failed asks for the same page again.
		if((currentPage+1)<pageCount) {
			currentPage = pageIndex / 20;
		}
		mDisUnloadCountPresenter.countDisUnload();
	}
	
	@Override
	public void showLoadFailMsg(String msg) {
		// The refresh indicator always stops. A non-empty message also clears the whole list, even
		// when a load-more failed, while an empty message leaves the list as it was.
		recycler.onRefreshCompleted();
		if(!TextUtils.isEmpty(msg)){
			mDataList.clear();
			adapter.notifyDataSetChanged();
			Toa.showShort(this, msg);
		}
	}
	
	/** 监听开始时间的选择 */
	private final class StartTimeSetListener implements OnDateSetListener {
		@Override
		public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
			// The picked millis are formatted with sf and stored twice: as the view text, which 查询
			// sends, and as mSelectedStartTime, which the picker reopens at and the order check
			// uses.
			String text = DateUtils.getDate2String(sf, millseconds);
			disUnloadStartTime.setText(text);
			mSelectedStartTime = text;
		}
	}
	
	
	/** 监听时间的选择 */
	private final class EndTimeSetListener implements OnDateSetListener {
		@Override
		public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
			// Stores the end the same way: as the view text for the query and as mSelectedEndTime
			// for the picker and the order check.
			String text = DateUtils.getDate2String(sf, millseconds);
			disUnloadEndTime.setText(text);
			mSelectedEndTime = text;
		}
	}
}
