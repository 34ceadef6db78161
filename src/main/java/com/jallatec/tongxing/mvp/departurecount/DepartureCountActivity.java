/*
 * Shows a paged list of departure statistics for a time range, filtered by the group and car id
 * lists passed in the launching Intent. The range comes from three tabs (yesterday, today, custom)
 * or from two time pickers in a custom bar that replaces the tabs while open. Every range change
 * calls recycler.setRefreshing, and onRefresh adjusts the paging fields and asks the presenter to
 * load. getReqPar supplies the request parameters, and results come back through addDepartureInfo
 * or showLoadFailMsg. The page size of 20 is shared by getReqPar, onRefresh and addDepartureInfo,
 * and must change in all three together.
 */
package com.jallatec.tongxing.mvp.departurecount;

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
import com.jallatec.tongxing.adapter.DepartureListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.entities.DepartureCountInfo;
import com.jallatec.tongxing.mvp.departurecount.presenter.DepartureCountPresenterImpl;
import com.jallatec.tongxing.mvp.departurecount.presenter.IDepartureCountPresenter;
import com.jallatec.tongxing.mvp.departurecount.view.IDepartureCountView;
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

public class DepartureCountActivity extends BaseAppCompatActivity implements IDepartureCountView,
        PullRecycler.OnRecyclerRefreshListener, DepartureListAdapter.OnItemClickListener {

    private List<DepartureCountInfo> mDataList = new ArrayList<>();
    private DepartureListAdapter adapter;
    private PullRecycler recycler;
    /**
     * Last refresh action received; addDepartureInfo uses it to decide whether to replace the list
     * or append to it.
     */
    private int action;
    /**
     * Offset of the next page, sent as start; it grows by 20 after each page that is not the last.
     */
    private int pageIndex = 0;
    private int currentPage = 0;
    /**
     * Page total computed from the server's total; it is 0 until the first answer and is sent as
     * Page.
     */
    private int pageCount = 0;
    private TextView departureStartTime, departureEndTime;
    private String mSelectedStartTime;
    private String mSelectedEndTime;

    /**
     * Range actually sent in the filter and forwarded to the detail screen; it differs from the
     * custom bar text until the user confirms with the go button.
     */
    private String departure_beginTime;
    private String departure_endTime;
    private Intent mParIntent;
    private IDepartureCountPresenter mDepartureCountPresenter;

    /**
     * Minute-precision pattern in the default time zone, shared by range formatting and the
     * pickers; its fixed-width fields also make the strings sort in time order.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_departure_count, getString(R.string.departure_count), MODE_BACK);

        mDepartureCountPresenter = new DepartureCountPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mParIntent = getIntent();

        recycler = findViewById(R.id.pullRecycler);

        final LinearLayout linearTime = findViewById(R.id.linear_time);
        departureStartTime = findViewById(R.id.departure_start_time);
        departureStartTime.setOnClickListener(view -> {
            TimePickerDialog timePickerDialog;
            // Without a previous choice, a fresh picker from getZeroTimePickerDialog is used;
            // otherwise the picker opens at the last chosen start.
            if (TextUtils.isEmpty(mSelectedStartTime)) {
                timePickerDialog = TimePickerDialogGetter.getZeroTimePickerDialog(this, "请选择开始时间", Type.ALL, new StartTimeSetListener());
            } else {
                Long mSelectedStartTimeLong = DateUtils.changeDateHourMinute2Millis(mSelectedStartTime);
                timePickerDialog = TimePickerDialogGetter.getPointedTimePickerDialog(this, "请选择开始时间", mSelectedStartTimeLong, Type.ALL, new StartTimeSetListener());
            }
            timePickerDialog.show(getSupportFragmentManager(), "all");
        });
        departureEndTime = findViewById(R.id.departure_end_time);
        departureEndTime.setOnClickListener(view -> {
            TimePickerDialog timePickerDialog;
            if (TextUtils.isEmpty(mSelectedEndTime)) {
                timePickerDialog = TimePickerDialogGetter.getCurrentTimePickerDialog(this, "请选择结束时间", Type.ALL, new EndTimeSetListener());
            } else {
                Long mSelectedEndTimeLong = DateUtils.changeDateHourMinute2Millis(mSelectedEndTime);
                timePickerDialog = TimePickerDialogGetter.getPointedTimePickerDialog(this, "请选择结束时间", mSelectedEndTimeLong, Type.ALL, new EndTimeSetListener());
            }
            timePickerDialog.show(getSupportFragmentManager(), "all");
        });
        final TabLayout departureTabLayout = findViewById(R.id.departure_tablayout);
        String[] departureCountDate = {"昨天", "今天", "自定义"};
        for (int i = 0; i < departureCountDate.length; i++) {
            View tablayout_view = LayoutInflater.from(this).inflate(R.layout.new_tab_button, null);
            TextView tv_tab_button = tablayout_view.findViewById(R.id.tv_tab_button);
            tv_tab_button.setText(departureCountDate[i]);
            departureTabLayout.addTab(departureTabLayout.newTab().setCustomView(tablayout_view).setTag(i));
        }
        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab in addTab raises no callback; the initial range is set at the end of this
        // method instead.
        departureTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (String.valueOf(tab.getTag()).equals("2")) {
                    linearTime.setVisibility(View.VISIBLE);
                    departureTabLayout.setVisibility(View.GONE);
                } else if (String.valueOf(tab.getTag()).equals("1")) {
                    // Local midnight from the raw offset: shift to local time, truncate to whole
                    // days, then shift back. For example, an offset of 28,800,000 ms and a now of
                    // 100,000,000 ms give 128,800,000 / 86,400,000 = 1 day; times 86,400,000 minus
                    // the offset gives 57,600,000, the start of that local day.
                    departure_beginTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
                    departure_endTime = sf.format(new Date(System.currentTimeMillis()));

                    recycler.setRefreshing();
                } else if (String.valueOf(tab.getTag()).equals("0")) {
                    // Yesterday runs from the start of the day given by
                    // DateUtils.getDayDifferMillis(-1) up to today's midnight, with the same
                    // truncation.
                    departure_beginTime = sf.format(new Date((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
                    departure_endTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));

                    recycler.setRefreshing();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the custom tab does not fire onTabSelected, so this reopens the bar
            // after go or cancel has closed it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (String.valueOf(tab.getTag()).equals("2")) {
                    linearTime.setVisibility(View.VISIBLE);
                    departureTabLayout.setVisibility(View.GONE);
                }
            }
        });

        TextView tv_go = findViewById(R.id.search_go_text);
        tv_go.setOnClickListener(view -> {
            String star = departureStartTime.getText().toString();
            String end = departureEndTime.getText().toString();
            if (TextUtils.isEmpty(star)) {
                Toa.showShort("请选择开始时间");
                return;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String nowtime = sdf.format(new Date(System.currentTimeMillis()));
            // The string comparison works as a time comparison because both sides use the same
            // fixed-width pattern; for example, a start one minute after now compares greater and
            // is rejected.
            if (star.compareTo(nowtime) > 0) {
                Toa.showShort("开始时间不能超过当前时间");
                return;
            }
            if (TextUtils.isEmpty(end)) {
                Toa.showShort("请选择结束时间");
                return;
            }
            // The order check uses the stored picker values rather than the texts; a negative
            // result from DateUtils.getDateDiff is treated as a start later than the end.
            long hourDiffer = DateUtils.getDateDiff(DateUtils.changeDate2Millis(mSelectedStartTime), DateUtils.changeDate2Millis(mSelectedEndTime));
            if (hourDiffer < 0) {
                Toa.showShort("开始时间不能超过结束时间");
                return;
            }
            // Only after all checks pass is the bar closed and the confirmed texts copied into the
            // range that requests use.
            linearTime.setVisibility(View.GONE);
            departureTabLayout.setVisibility(View.VISIBLE);
            departure_beginTime = star;
            departure_endTime = end;

            recycler.setRefreshing();
        });

        TextView tv_cancel = findViewById(R.id.search_cancel_text);
        tv_cancel.setOnClickListener(view -> {
            // Cancel closes the bar without touching the range, so the previous list and range
            // stay in effect.
            linearTime.setVisibility(View.GONE);
            departureTabLayout.setVisibility(View.VISIBLE);
        });

        //默认时间
        departure_beginTime = sf.format(new Date((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
        // Together with the line above, this makes the initial range equal to the yesterday tab,
        // which addTab selects first.
        departure_endTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The adapter must exist before setAdapter; the listener, layout manager and adapter are
        // all attached before setRefreshing starts the first load.
        setUpAdapter();

        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(adapter);

        recycler.setRefreshing();
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    protected void setUpAdapter() {
        adapter = new DepartureListAdapter(mDataList);
        adapter.setOnItemClickListener(this);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    public void onRefresh(int action) {
        this.action = action;
        // A pull resets all paging, so the next request starts at offset 0 and replaces the list.
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            pageIndex = 0;
            currentPage = 0;
            pageCount = 0;
        }

        // On load-more, currentPage follows pageIndex. With a total of 45, pageCount is 3 and the
        // first answer sets pageIndex to 20. The next load-more gives currentPage 1 and start 20,
        // then pageIndex 40. The third gives currentPage 2 and start 40, and addDepartureInfo
        // turns load-more off.
        if (currentPage + 1 < pageCount) {
            currentPage = pageIndex / 20;
        }

        mDepartureCountPresenter.countDeparture();
    }

    @Override
    public Map<String, String> getReqPar() {
        try {
            JSONArray participantArray = new JSONArray();
            // The groups and cars lists come from the launching Intent's extras and go through
            // ParChange.changeList2Str.
            ArrayList<String> selectedGroupsList = mParIntent.getStringArrayListExtra("groups");
            JSONObject participantJsonOne = new JSONObject();
            participantJsonOne.put("property", "group_ids");
            participantJsonOne.put("value", ParChange.changeList2Str(selectedGroupsList));
            ArrayList<String> selectedCarslList = mParIntent.getStringArrayListExtra("cars");
            JSONObject participantJsonTwo = new JSONObject();
            participantJsonTwo.put("property", "certIds");
            participantJsonTwo.put("value", ParChange.changeList2Str(selectedCarslList));
            JSONObject participantJsonFour = new JSONObject();
            participantJsonFour.put("property", "startTime");
            participantJsonFour.put("value", departure_beginTime);
            JSONObject participantJsonFive = new JSONObject();
            participantJsonFive.put("property", "endTime");
            participantJsonFive.put("value", departure_endTime);
            // The filter order is group_ids, certIds, startTime, endTime; the JSON text goes
            // through TextUtil.string2Unicode before being sent.
            participantArray.put(participantJsonOne).put(participantJsonTwo).put(participantJsonFour).put(participantJsonFive);
            String par = TextUtil.string2Unicode(participantArray.toString());
            Map<String, String> parMap = new HashMap<>();
            parMap.put("limit", "20");
            parMap.put("start", pageIndex + "");
            parMap.put("filter", par);
            // Page carries the page total from the last answer, not the page index.
            parMap.put("Page", pageCount + "");

            return parMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void showLoadFailMsg(String message) {
        // The refresh indicator always stops; the list is cleared and the message shown only when
        // a message is present.
        recycler.onRefreshCompleted();

        if (!TextUtils.isEmpty(message)) {
            mDataList.clear();
            adapter.notifyDataSetChanged();

            Toa.showShort(DepartureCountActivity.this, message);
        }
    }

    @Override
    public void addDepartureInfo(List<DepartureCountInfo> lstData, int total) {
        // Ceiling division: a total of 45 gives (45 + 19) / 20 = 3 pages, and a total of 0 gives
        // 0.
        pageCount = (total + 20 - 1) / 20;
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            mDataList.clear();
        }
        // A null or empty page turns load-more off and leaves the list as it is after the optional
        // clear.
        if (lstData == null || lstData.size() == 0) {
            recycler.enableLoadMore(false);
            recycler.onRefreshCompleted();
            adapter.notifyDataSetChanged();
            return;
        }
        // The last page is reached when currentPage + 1 covers pageCount; otherwise load-more
        // stays on and the offset advances by one page of 20.
        if (pageCount <= currentPage + 1) {
            recycler.enableLoadMore(false);
            mDataList.addAll(lstData);
            adapter.notifyDataSetChanged();
        } else {
            recycler.enableLoadMore(true);
            mDataList.addAll(lstData);
            adapter.notifyDataSetChanged();

            pageIndex = pageIndex + 20;
        }
        recycler.onRefreshCompleted();
    }

    @Override
    public void onItemClick(View v, int position) {
        DepartureCountInfo departureCountInfo = mDataList.get(position);

        Intent intent = new Intent(DepartureCountActivity.this, DepartureDetailActivity.class);
        intent.putExtra("groupId", departureCountInfo.getGroupId());
        intent.putExtra("certId", departureCountInfo.getCertId());
        // The detail screen gets the range in effect for the list, not any unconfirmed custom-bar
        // text.
        intent.putExtra("startTime", departure_beginTime);
        intent.putExtra("endTime", departure_endTime);
        startActivity(intent);
    }

    /**
     * Each picker listener formats with sf, updates the bar text and remembers the value, so the
     * picker reopens there and the go button can compare the times.
     */
    private final class EndTimeSetListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
            String text = DateUtils.getDate2String(sf, millSeconds);
            departureEndTime.setText(text);
            mSelectedEndTime = text;
        }
    }

    private final class StartTimeSetListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
            String text = DateUtils.getDate2String(sf, millSeconds);
            departureStartTime.setText(text);
            mSelectedStartTime = text;
        }
    }
}
