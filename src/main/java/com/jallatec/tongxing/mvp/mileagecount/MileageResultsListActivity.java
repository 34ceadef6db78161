/*
 * Lists mileage results over a chosen date range for the vehicles passed in the launching intent,
 * 20 rows per page, and opens MileageDetailActivity for a tapped row. The range comes from three
 * tabs: this week, this month, or a custom start and end picked in a panel that replaces the tabs.
 * Every change of range ends in recycler.setRefreshing. onRefresh sets the paging state and calls
 * the presenter, getReqPar supplies the vehicles, range and paging, and the presenter answers
 * through addMileageInfo or showLoadFailMsg. pageIndex, currentPage and pageCount are shared by
 * those three methods.
 */
package com.jallatec.tongxing.mvp.mileagecount;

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
import com.jallatec.tongxing.adapter.MileageListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.entities.MileageListItemInfo;
import com.jallatec.tongxing.mvp.mileagecount.presenter.IMileageCountPresenter;
import com.jallatec.tongxing.mvp.mileagecount.presenter.MileageCountPresenterImpl;
import com.jallatec.tongxing.mvp.mileagecount.view.IMileageListResultView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 *@desc:里程统计分析：选择车辆后，查询结果列表
 */

public class MileageResultsListActivity extends BaseAppCompatActivity implements IMileageListResultView,
        PullRecycler.OnRecyclerRefreshListener, MileageListAdapter.OnItemClickListener {

    /**
     * Rows loaded so far. The adapter shows this same list, and onItemClick reads from it by
     * position.
     */
    private List<MileageListItemInfo> mData = new ArrayList<>();
    private MileageListAdapter mAdapter;
    private PullRecycler recycler;
    private IMileageCountPresenter mMileageListPresenter;

    private Intent mParIntent;//跳转时带有的数据
    private int pageIndex = 0;//加载数据的起始位置（每次加载数据用到）
    private int currentPage = 0;//加载数据时的第几页
    private int pageCount = 0;//加载数据的总页数
    /**
     * One yyyy-MM-dd format serves both the tab ranges and the picked dates. Every range string
     * therefore has the same shape and can be compared as text in the search check.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * This is the range sent with every list request and passed on to the detail screen. It is set
     * by the tabs, by the custom search, or at the end of setUpView: the range the filter screen
     * passed, else this week.
     */
    private String mileage_beginTime,mileage_endTime;

    /**
     * The last action passed to onRefresh. addMileageInfo reads it to decide whether a reply
     * replaces the rows or is appended to them.
     */
    private int action;
    TextView mStartTime;
    TextView mEndTime;
    /**
     * The last dates chosen in the two pickers, in sf format. They mirror the text of mStartTime
     * and mEndTime, and the search check converts them to millis.
     */
    private String mSelectedStartTime,mSelectedEndTime;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mileage_results_list, getString(R.string.mileage_mileage_account), MODE_BACK);
        mMileageListPresenter = new MileageCountPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mParIntent = this.getIntent();
        recycler = findViewById(R.id.pullRecycler);
        LinearLayout linear_time = findViewById(R.id.linear_time);

        mStartTime = findViewById(R.id.mileage_start_time);
        mStartTime.setOnClickListener(v -> {
            // If no date has been picked yet, the dialog comes from getYesterdayPickerDialog.
            // After a pick, it reopens at that date, converted back to millis.
            TimePickerDialog pd = TextUtils.isEmpty(mSelectedStartTime) ? TimePickerDialogGetter.
                    getYesterdayPickerDialog(MileageResultsListActivity.this, "请选择开始时间", Type.YEAR_MONTH_DAY, new StartTimeSetListener()) :
                    TimePickerDialogGetter.getPointedTimePickerDialog(MileageResultsListActivity.this, "请选择开始时间",
                            DateUtils.changeDate2Millis(mSelectedStartTime), Type.YEAR_MONTH_DAY, new StartTimeSetListener());
            pd.show(getSupportFragmentManager(), "year_month_day");
        });

        mEndTime = findViewById(R.id.mileage_end_time);
        mEndTime.setOnClickListener(v -> {
            TimePickerDialog pd = TextUtils.isEmpty(mSelectedEndTime) ? TimePickerDialogGetter.
                    getYesterdayPickerDialog(MileageResultsListActivity.this, "请选择结束时间", Type.YEAR_MONTH_DAY, new EndTimeSetListener()) :
                    TimePickerDialogGetter.getPointedTimePickerDialog(MileageResultsListActivity.this, "请选择结束时间",
                            DateUtils.changeDate2Millis(mSelectedEndTime), Type.YEAR_MONTH_DAY, new EndTimeSetListener());
            pd.show(getSupportFragmentManager(), "year_month_day");
        });

        TabLayout mTabLayout = findViewById(R.id.milieage_tablayout);
        String titles[] = {"本周", "本月", "自定义"};
        for (int i = 0; i < titles.length; i++) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.new_tab_button, null);
            TextView tv_tab_button = rootView.findViewById(R.id.tv_tab_button);
            tv_tab_button.setText(titles[i]);
            // Each tab's tag is its index: 0 for this week, 1 for this month, 2 for custom. The
            // listener compares the tag as text.
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(rootView).setTag(i));
        }
        // The listener is added after all the tabs, so the first tab being selected while the tabs
        // are added makes no call here. The initial week range is set at the end of setUpView
        // instead.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Custom does not load anything. It swaps the tabs for the date panel, and the
                // load waits for the search button.
                if ((tab.getTag() + "").equals("2")) {
                    linear_time.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.GONE);
                    return;
                }else if ((tab.getTag() + "").equals("1")) {
                    // Setting DATE to 1 gives the first day of the current month and the end is
                    // today, so on the first of a month both are the same day.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DATE, 1);
                    mileage_beginTime = sf.format(cal.getTime());
                    mileage_endTime = sf.format(new Date(System.currentTimeMillis()));
                    recycler.setRefreshing();
                }else if ((tab.getTag() + "").equals("0")) {
                    Calendar cal = Calendar.getInstance();
                    // 以周一为一周的开始，避免周日时取到下周一
                    cal.setFirstDayOfWeek(Calendar.MONDAY);
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    mileage_beginTime = sf.format(cal.getTime());
                    mileage_endTime = sf.format(new Date(System.currentTimeMillis()));
                    recycler.setRefreshing();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only custom reacts to reselection, so tapping it again after a search reopens
                // the panel. Reselecting this week or this month does not reload.
                if ((tab.getTag() + "").equals("2")) {
                    linear_time.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.GONE);
                }
            }
        });
        TextView search_go = findViewById(R.id.search_go_text);
        TextView search_cancel = findViewById(R.id.search_cancel_text);
        search_go.setOnClickListener(v -> {
            String monthStartTime = mStartTime.getText().toString();
            String monthEndTime = mEndTime.getText().toString();

            // The text views are checked rather than the selected fields, but the date listeners
            // always set both together.
            if (TextUtils.isEmpty(monthStartTime)) {
                Toa.showShort("请选择开始时间");
                return;
            }else if (monthStartTime.compareTo(new SimpleDateFormat("yyyy-MM-dd").
                    format(new Date(System.currentTimeMillis()))) > 0){
                Toa.showShort("开始时间不能超过当前时间");
                return;
            }

            if (TextUtils.isEmpty(monthEndTime)) {
                Toa.showShort("请选择结束时间");
                return;
            }

            // The range may span at most 31 * 2 = 62 days, so 62 passes and 63 is refused. A
            // negative difference is treated as a start after the end.
            int days = DateUtils.getDateDiff(DateUtils.changeDate2Millis(mSelectedStartTime),
                    DateUtils.changeDate2Millis(mSelectedEndTime));
            if (days < 0) {
                Toa.showShort("开始时间不能超过结束时间");
                return;
            }else if (days > 31 * 2) {
                Toa.showShort("最多只能查询二个月的数据");
                return;
            }
            // On success the panel closes, the tabs return, and the picked dates become the range
            // for the refresh.
            linear_time.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mileage_beginTime = monthStartTime;
            mileage_endTime = monthEndTime;
            recycler.setRefreshing();
        });
        // Cancelling only closes the panel. The range stays as it was and nothing reloads.
        search_cancel.setOnClickListener(v -> {
            linear_time.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
        });

        /**
         * 首次进入默认显示本周的数据
         */
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        mileage_beginTime = sf.format(cal.getTime());
        mileage_endTime = sf.format(new Date(System.currentTimeMillis()));
        // A beginTime extra replaces the week default, and endTime is then read from the same
        // intent.
        if (mParIntent.hasExtra("beginTime")) {
            mileage_beginTime = mParIntent.getStringExtra("beginTime");
            mileage_endTime = mParIntent.getStringExtra("endTime");
        }
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(
                getApplicationContext(), R.drawable.list_divider);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(mAdapter);
        // This first load uses the range already set at the end of setUpView.
        recycler.setRefreshing();
    }

    protected void setUpAdapter() {
        mAdapter = new MileageListAdapter(mData);
        mAdapter.setOnItemClickListener(this);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    public void addMileageInfo(List<MileageListItemInfo> bean, int total) {
        // Rounds up to whole pages of 20, the limit sent in getReqPar: total 45 gives 3 pages, 40
        // gives 2, and 0 gives 0.
        pageCount = (total + 20 - 1) / 20;
        // A refresh drops the old rows before the empty check, so an empty reply leaves the list
        // empty.
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            mData.clear();
        }
        if (bean == null || bean.size() == 0) {
            recycler.enableLoadMore(false);
            recycler.onRefreshCompleted();
            mAdapter.notifyDataSetChanged();
            return;
        } else if (pageCount <= currentPage + 1) {
            recycler.enableLoadMore(false);
            mData.addAll(bean);
            mAdapter.notifyDataSetChanged();
        } else {
            recycler.enableLoadMore(true);
            mData.addAll(bean);
            mAdapter.notifyDataSetChanged();
            pageIndex += 20;
        }
        recycler.onRefreshCompleted();
    }

    @Override
    public void showLoadFailMsg(String loadFailMsg) {
        // A non-empty failure message also clears the rows before the toast. An empty message
        // keeps the rows and shows nothing.
        recycler.onRefreshCompleted();
        if (!TextUtils.isEmpty(loadFailMsg)) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
            Toa.showShort(loadFailMsg);
        }
    }

    @Override
    public void onRefresh(int action) {
        this.action = action;
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            pageIndex = 0;
            //表示正在加载第几页，根据此，来判断是否需要启用上拉加载
            currentPage = 0;
            //从服务器拿到的总页数
            pageCount = 0;
        }
        // currentPage advances only while pages remain, to the page pageIndex points at (a
        // load-more that failed asks for the same page again), and it stays 0 right after a
        // refresh because pageCount was reset.
        if (currentPage + 1 < pageCount) {
            currentPage = pageIndex / 20;
        }
        // The paging state is set first, so any getReqPar call made for this load sees the new
        // values.
        mMileageListPresenter.countResults();
    }

    @Override
    public Map<String, String> getReqPar() {

        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObj_certIds = new JSONObject();
            jsonObj_certIds.put("property", "certIds");
            jsonObj_certIds.put("value", ParChange.changeList2Str(mParIntent.getStringArrayListExtra("certids")));
            JSONObject jsonObj_startTime = new JSONObject();
            jsonObj_startTime.put("property", "startTime");
            if (mParIntent != null) {
                jsonObj_startTime.put("value", mileage_beginTime);
            }
            JSONObject jsonObj_endTime = new JSONObject();
            jsonObj_endTime.put("property", "endTime");
            if (mParIntent != null) {
                jsonObj_endTime.put("value", mileage_endTime);
            }
            jsonArr.put(jsonObj_certIds).put(jsonObj_startTime).put(jsonObj_endTime);
            String str = jsonArr.toString();
            String filter = TextUtil.string2Unicode(str);
            Map<String, String> params = new HashMap<String, String>();
            params.put("limit", "20");
            params.put("start", pageIndex + "");
            params.put("filter", filter);
            params.put("Page", pageCount + "");
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        MileageListItemInfo item = mData.get(position);
        Intent intent = new Intent(MileageResultsListActivity.this, MileageDetailActivity.class);
        intent.putExtra("certId", item.getCertid());
        intent.putExtra("startTime", mileage_beginTime);
        intent.putExtra("endTime", mileage_endTime);
        intent.putExtra("certColor", item.getCertColor());
        intent.putExtra("groupId", item.getGroupId());
        startActivity(intent);
    }

    /**
     * Writes the same sf string to the start text view and to mSelectedStartTime, keeping the two
     * in step for the search check.
     */
    private final class StartTimeSetListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            String time = DateUtils.getDate2String(sf, millseconds);
            mStartTime.setText(time);
            mSelectedStartTime = time;
        }
    }

    /**
     * Does the same for the end date, updating mEndTime and mSelectedEndTime together.
     */
    private final class EndTimeSetListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            String time = DateUtils.getDate2String(sf, millseconds);
            mEndTime.setText(time);
            mSelectedEndTime = time;
        }
    }
}
