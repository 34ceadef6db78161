/*
 * Shows a paged list of unload counts for a time range and unload type, and opens a detail screen
 * for a tapped row. The range comes from three tabs: the previous day, today, or a custom panel
 * with start and end pickers and confirm/cancel buttons. Each range change calls
 * recycler.setRefreshing. onRefresh records the action and paging state and calls the presenter,
 * getReqPar supplies the request parameters, and results come back through addUnloadInfo or
 * showLoadFailMsg. The paging fields are shared by onRefresh, getReqPar and addUnloadInfo and must
 * stay in step with a fixed page size of 20.
 */
package com.jallatec.tongxing.mvp.unloadcount;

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
import com.jallatec.tongxing.adapter.UnloadListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.entities.UnloadCountInfo;
import com.jallatec.tongxing.mvp.unloadcount.presenter.IUnloadCountPresenter;
import com.jallatec.tongxing.mvp.unloadcount.presenter.UnloadCountPresenterImpl;
import com.jallatec.tongxing.mvp.unloadcount.view.IUnloadCountView;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.DateUtils;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.TextUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.divider.DividerItemDecoration;
import com.jallatec.tongxing.widgets.nicespinner.NiceSpinner;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnloadCountActivity extends BaseAppCompatActivity implements IUnloadCountView, PullRecycler.OnRecyclerRefreshListener, UnloadListAdapter.OnItemClickListener {
    private IUnloadCountPresenter mUnloadCountPresenter;

    /**
     * Launching intent, read in getReqPar for the group_ids and certIds string list extras.
     */
    private Intent mParIntent;

    private NiceSpinner unloadSpinner;
    private TextView unloadStartTime;
    private TextView unloadEndTime;
    /**
     * Last picked start time in sf format, empty until a picker sets it. It is used both to reopen
     * the picker at that time and for the start/end order check.
     */
    private String mSelectedStartTime;
    private String mSelectedEndTime;
    private PullRecycler recycler;
    private UnloadListAdapter adapter;

    private List<UnloadCountInfo> mDataList = new ArrayList<UnloadCountInfo>();
    /**
     * Last action passed to onRefresh; addUnloadInfo clears the list only when it is
     * ACTION_PULL_TO_REFRESH.
     */
    private int action;
    /**
     * Row offset sent as start; grows by 20 after each page that has more pages behind it.
     */
    private int pageIndex = 0;
    /**
     * Zero-based page being loaded, derived from pageIndex/20 in onRefresh.
     */
    private int currentPage = 0;
    /**
     * Total pages from the last response, the ceiling of totalSize/20. It is 0 before the first
     * response and after a pull to refresh.
     */
    private int pageCount = 0;

    /**
     * Range sent as startTime/endTime and passed to the detail screen. It is set by the tabs, by
     * the confirm button, and by the defaults at the end of setUpView.
     */
    private String unload_beginTime;
    private String unload_endTime;
    /**
     * Shared minute-precision format for range strings and picker labels. Its fixed-width,
     * zero-padded fields make string order match time order.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unload_count, getString(R.string.unload_count), MODE_BACK);
        mUnloadCountPresenter = new UnloadCountPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mParIntent = getIntent();
        recycler = findViewById(R.id.pullRecycler);
        LinearLayout linearTime = findViewById(R.id.linear_time);
        unloadStartTime = findViewById(R.id.unload_start_time);
        // Opens via getZeroTimePickerDialog until a start time has been picked, and afterwards at
        // the picked time.
        unloadStartTime.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog;
            if (TextUtils.isEmpty(mSelectedStartTime)) {
                timePickerDialog = TimePickerDialogGetter.getZeroTimePickerDialog(UnloadCountActivity.this, "请选择开始时间", Type.ALL, new StartTimeSetListener());
            } else {
                timePickerDialog = TimePickerDialogGetter.getPointedTimePickerDialog(UnloadCountActivity.this, "请选择开始时间", DateUtils.changeDateHourMinute2Millis(mSelectedStartTime), Type.ALL, new StartTimeSetListener());
            }

            timePickerDialog.show(getSupportFragmentManager(), "all");
        });
        unloadEndTime = findViewById(R.id.unload_end_time);
        // Like the start picker, but the first opening uses getCurrentTimePickerDialog.
        unloadEndTime.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog;
            if (TextUtils.isEmpty(mSelectedEndTime)) {
                timePickerDialog = TimePickerDialogGetter.getCurrentTimePickerDialog(UnloadCountActivity.this, "请选择结束时间", Type.ALL, new EndTimeSetListener());
            } else {
                timePickerDialog = TimePickerDialogGetter.getPointedTimePickerDialog(UnloadCountActivity.this, "请选择结束时间", DateUtils.changeDateHourMinute2Millis(mSelectedEndTime), Type.ALL, new EndTimeSetListener());
            }

            timePickerDialog.show(getSupportFragmentManager(), "all");

        });

        TabLayout unloadTabLayout = findViewById(R.id.unload_tablayout);
        // The tab index is stored as the tag and matched below as a string: 0 and 1 set fixed
        // ranges, and 2 opens the custom range panel.
        String[] titles = new String[]{"昨天", "今天", "自定义"};
        for (int i = 0; i < titles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.new_tab_button, null);
            TextView tvTabButton = view.findViewById(R.id.tv_tab_button);
            tvTabButton.setText(titles[i]);
            unloadTabLayout.addTab(unloadTabLayout.newTab().setCustomView(view).setTag(i));
        }
        unloadTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tag 2 replaces the tab bar with the custom panel; the range changes only when
                // the panel is confirmed.
                if (String.valueOf(tab.getTag()).equals("2")) {
                    linearTime.setVisibility(View.VISIBLE);
                    unloadTabLayout.setVisibility(View.GONE);
                } else if (String.valueOf(tab.getTag()).equals("1")) {
                    // Local midnight today: shift now by the zone's raw offset, truncate to whole
                    // days of 86,400,000 ms, and shift back. With +8h at local 15:30, UTC is
                    // 07:30; adding 8h gives 15:30 past a UTC day boundary, truncating gives
                    // 00:00, and subtracting 8h gives the instant of local 00:00. The range runs
                    // from that instant to now.
                    unload_beginTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset()));
                    unload_endTime = sf.format(new Date(System.currentTimeMillis()));
                    recycler.setRefreshing();
                } else if (String.valueOf(tab.getTag()).equals("0")) {
                    // Start is the getDayDifferMillis(-1) instant truncated to local midnight the
                    // same way; end is today's local midnight.
                    unload_beginTime = sf.format(new Date(((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset())));
                    unload_endTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset()));
                    recycler.setRefreshing();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // After confirm or cancel the custom tab is still selected, so tapping it again
                // fires only onTabReselected, which must reopen the panel.
                if (String.valueOf(tab.getTag()).equals("2")) {
                    linearTime.setVisibility(View.VISIBLE);
                    unloadTabLayout.setVisibility(View.GONE);
                }
            }
        });
        unloadSpinner = findViewById(R.id.unload_spinner);

        TextView timeSureTextView = findViewById(R.id.search_go_text);
        timeSureTextView.setOnClickListener(v -> {

            String startTime = unloadStartTime.getText().toString();
            String endTime = unloadEndTime.getText().toString();
            // Checks run in order and stop at the first failure: type, start present, start not
            // after now, end present, start not after end.
            if (TextUtils.isEmpty(unloadSpinner.getText().toString())) {
                Toa.showShort(UnloadCountActivity.this, "请选择卸料类型");
            } else if (TextUtils.isEmpty(startTime)) {
                Toa.showShort("请选择开始时间");
            } else {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String currentDate = sDateFormat.format(new Date(System.currentTimeMillis()));
                // Plain string comparison works because both sides use the same fixed-width
                // pattern.
                if (startTime.compareTo(currentDate) > 0) {
                    Toa.showShort("开始时间不能超过当前时间");
                } else {
                    if (TextUtils.isEmpty(endTime)) {
                        Toa.showShort("请选择结束时间");
                    } else {
                        // Uses the fields the picker listeners set together with the labels, so
                        // they match the texts checked above; a negative difference is treated as
                        // start after end.
                        long dateDiff = DateUtils.getDateDiff(DateUtils.changeDate2Millis(mSelectedStartTime), DateUtils.changeDate2Millis(mSelectedEndTime));
                        if (dateDiff < 0) {
                            Toa.showShort("开始时间不能超过结束时间");
                        } else {
                            linearTime.setVisibility(View.GONE);
                            unloadTabLayout.setVisibility(View.VISIBLE);

                            // Labels become the range only after every check passes, and then a
                            // refresh reloads with it.
                            unload_beginTime = startTime;
                            unload_endTime = endTime;
                            recycler.setRefreshing();
                        }
                    }
                }

            }

        });

        TextView cancelTextView = findViewById(R.id.search_cancel_text);
        // Cancel restores the tab bar without touching the current range.
        cancelTextView.setOnClickListener(v -> {
            linearTime.setVisibility(View.GONE);
            unloadTabLayout.setVisibility(View.VISIBLE);
        });

        // addTab selected the first tab before the listener was attached, so its previous-day
        // range is set here directly as the initial range.
        unload_beginTime = sf.format(new Date(((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset())));
        unload_endTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset()));
    }

    /**
     * Maps the spinner label to the unloadType filter. "所有" gives an empty value, "工地内" gives "0",
     * and any other text, including "工地外", gives "1".
     */
    private String  getUnloadType(String str){
         if("所有".equals(str)){
             return "";
         }else if("工地内".equals(str)){
             return "0";
         }else{
             return "1";
         }
    }
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Options are attached before the first refresh because getReqPar reads the spinner text.
        unloadSpinner.attachDataSource(Arrays.asList("所有", "工地内", "工地外"));
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(adapter);
        recycler.setRefreshing();
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    /**
     * The adapter shares mDataList, so the list is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    protected void setUpAdapter() {
        adapter = new UnloadListAdapter(mDataList);
        adapter.setOnItemClickListener(this);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    public Map<String, String> getReqPar() {
        try {
            JSONArray filterArray = new JSONArray();
            ArrayList<String> groupIds = mParIntent.getStringArrayListExtra("group_ids");
            JSONObject groupObject = new JSONObject();
            groupObject.put("property", "group_ids");
            groupObject.put("value", ParChange.changeList2Str(groupIds));

            ArrayList<String> certIds = mParIntent.getStringArrayListExtra("certIds");
            JSONObject certIdObject = new JSONObject();
            certIdObject.put("property", "certIds");
            certIdObject.put("value", ParChange.changeList2Str(certIds));

            JSONObject areaObject = new JSONObject();
            areaObject.put("property", "unloadType");
            areaObject.put("value", getUnloadType(unloadSpinner.getText().toString()));

            JSONObject startTimeObject = new JSONObject();
            startTimeObject.put("property", "startTime");
            startTimeObject.put("value", unload_beginTime);
            JSONObject endTimeObject = new JSONObject();
            endTimeObject.put("property", "endTime");
            endTimeObject.put("value", unload_endTime);
            filterArray.put(groupObject).put(certIdObject).put(areaObject).put(startTimeObject).put(endTimeObject);
            final String filter = filterArray.toString();
            String filterUnicode = TextUtil.string2Unicode(filter);
            Logger.e("开始时间：" + unload_beginTime + "结束时间:" + unload_endTime);
            Map<String, String> map = new HashMap<>();
            // Page size 20 matches the arithmetic in addUnloadInfo and onRefresh. start is a row
            // offset, and Page carries the page count from the previous response, which is 0 on a
            // fresh load.
            map.put("limit", "20");
            map.put("start", String.valueOf(pageIndex));
            map.put("filter", filterUnicode);
            map.put("Page", String.valueOf(pageCount));
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void addUnloadInfo(List<UnloadCountInfo> list, int totalSize) {
        // Ceiling division: totalSize 45 gives (45+19)/20 = 3 pages, 40 gives 2, and 0 gives 0.
        pageCount = (totalSize + 20 - 1) / 20;
        // Only a pull to refresh replaces the list; load-more responses append to it.
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            mDataList.clear();
        }
        // An empty page ends paging but still finishes the refresh and redraws, so a list cleared
        // above shows as empty.
        if (list == null || list.size() == 0) {
            recycler.enableLoadMore(false);
            recycler.onRefreshCompleted();
            adapter.notifyDataSetChanged();
            return;
        }
        // Trace with 45 rows: the first load has currentPage 0 and pageCount 3, so more remains
        // and pageIndex becomes 20. The next load sets currentPage to 1 and pageIndex to 40. The
        // third sets currentPage to 2, and 3 <= 3 turns load more off.
        if (pageCount <= currentPage + 1) {
            recycler.enableLoadMore(false);
            mDataList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            recycler.enableLoadMore(true);
            mDataList.addAll(list);
            adapter.notifyDataSetChanged();
            // Advanced only when another page remains, so the next onRefresh asks for the
            // following offset.
            pageIndex = pageIndex + 20;
        }
        recycler.onRefreshCompleted();


    }

    @Override
    public void onRefresh(int action) {
        // Stored for addUnloadInfo, which runs later when the results arrive.
        this.action = action;
        // 1: pull to refresh
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            // A pull to refresh restarts paging from offset 0.
            pageIndex = 0;
            currentPage = 0;
            pageCount = 0;
        }
        // currentPage follows pageIndex only while more pages remain; on a fresh load pageCount is
        // 0, so it stays 0.
        if ((currentPage + 1) < pageCount) {
            currentPage = pageIndex / 20;
        }
        mUnloadCountPresenter.countUnload();
    }

    @Override
    public void showLoadFailMsg(String erroMsg) {
        recycler.onRefreshCompleted();
        // An empty message only ends the refresh indicator; a non-empty one also clears the list
        // and shows the message.
        if (!TextUtils.isEmpty(erroMsg)) {
            mDataList.clear();
            adapter.notifyDataSetChanged();
            Toa.showShort(this, erroMsg);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Passes the row's ids and the same time range to UnloadDetailListActivity, so the detail
        // covers the counted window.
        UnloadCountInfo info = mDataList.get(position);
        Intent detailIntent = new Intent(this, UnloadDetailListActivity.class);
        detailIntent.putExtra("groupId",info.getGroupId());
        detailIntent.putExtra("certId",info.getCertId());
        detailIntent.putExtra("areaId",info.getAreaId());
        detailIntent.putExtra("startTime",unload_beginTime);
        detailIntent.putExtra("endTime",unload_endTime);
        detailIntent.putExtra("unloadType",info.getUnloadType());
        startActivity(detailIntent);
    }

    //结束时间监听类
    private final class EndTimeSetListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
            // Formats with the shared sf, so the label can be compared with other range strings
            // and turned back into millis when the picker reopens.
            String text = DateUtils.getDate2String(sf, millSeconds);
            unloadEndTime.setText(text);
            mSelectedEndTime = text;
        }
    }

    //开始时间监听类

    private final class StartTimeSetListener implements OnDateSetListener {

        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
            // Same as the end listener; mSelectedStartTime drives the reopen time and the order
            // check.
            String text = DateUtils.getDate2String(sf, millSeconds);
            unloadStartTime.setText(text);
            mSelectedStartTime = text;

        }
    }
}
