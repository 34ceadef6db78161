/*
 * Shows the warning records of the certids passed in the launching Intent, filtered by a time
 * range and a set of alarm types. Picking the yesterday or today tab, or confirming a custom
 * range, stores warn_beginTime and warn_endTime and calls recycler.setRefreshing(). That reaches
 * onRefresh, which asks the presenter to count results; getReqPar turns the current range and the
 * confirmed alarm types into request parameters. Results come back through addWarningInfo or
 * showLoadFailMsg. The alarm-type dialog only toggles flags on warnTypeEntities, and
 * mSelectedWarnType, which the request reads, changes only when the dialog is confirmed.
 */
package com.jallatec.tongxing.mvp.searchwarn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.WarningCountWarningTypeAdapter;
import com.jallatec.tongxing.adapter.WarningXListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.entities.SectionData;
import com.jallatec.tongxing.entities.WarningCountWarnTypeEntity;
import com.jallatec.tongxing.entities.WarningListInfo;
import com.jallatec.tongxing.mvp.searchwarn.presenter.IWarningCountPresenter;
import com.jallatec.tongxing.mvp.searchwarn.presenter.WarningCountPresenterImpl;
import com.jallatec.tongxing.mvp.searchwarn.view.IWarningListResultView;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.DateUtils;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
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

public class WarningCountActivity extends BaseAppCompatActivity implements IWarningListResultView, PullRecycler.OnRecyclerRefreshListener {

    private WarningXListAdapter adapter;
    /**
     * This same list instance is handed to the adapter in setUpAdapter, so the adapter shows
     * whatever is added or cleared here once notifyDataSetChanged is called.
     */
    private List<SectionData<WarningListInfo.WarningListBean>> mDataList = new ArrayList<>();
    private IWarningCountPresenter mWarningPresenter;
    /**
     * Last action passed to onRefresh; addWarningInfo reads it to decide whether to replace or
     * append rows.
     */
    private int action;
    private int pageIndex = 0;
    private int currentPage = 0;
    private int pageCount = 0;

    private PullRecycler recycler;
    /**
     * Shared by the tab ranges, the picker listeners and the string check in the search button.
     * Its zero-padded, fixed-width pattern makes plain string comparison follow time order.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private Intent mParIntent;
    /**
     * 开始时间和结束时间使用textview显示
     */
    TextView mStartTime, mEndTime;
    /**
     * 用户定义的开始和结束时间
     */
    private String mSelectedStartTime, mSelectedEndTime;
    /**
     * 查询服务器的开始结束时间(起止时间由天数选择决定和定制选择决定)
     */
    private String warn_beginTime, warn_endTime;
    /**
     *  报警类型
     *
     */
    TextView mSelectWarnType;
    /**
     * dialog显示布局
     */
    private Dialog seletorWarnTypeDialog;
    private TextView mWarnTypeCancel,mWarnTypeSelect,mWarnTypeCheckAll,mWarnTypeInvertSelection;
    private ListView mSelectWarnTypeListView;
    private WarningCountWarningTypeAdapter mWarningTypeAdapter;

    private List<WarningCountWarnTypeEntity> warnTypeEntities = new ArrayList<>();
    private List<WarningCountWarnTypeEntity> mSelectedWarnType;

    /**
     * Builds the fixed list of ten alarm types the dialog lists, each starting unchecked as far as
     * this code sets it. mSelectedWarnType starts empty, so the first request carries an empty
     * type list.
     */
    public WarningCountActivity() {
        warnTypeEntities.add(new WarningCountWarnTypeEntity("超速报警",3));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("终端主电源掉线",4));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("疲劳驾驶",11));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("进区域报警",12));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("出区域报警",13));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("路线偏离报警",27));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("禁驶时间内行驶报警",31));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("当天累计驾驶超时",36));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("进线路报警",39));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("出线路报警",40));
        mSelectedWarnType = new ArrayList<>();
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_warning_count, getString(R.string.search_warn_record), MODE_BACK);
        mWarningPresenter = new WarningCountPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mParIntent = getIntent();
        recycler = findViewById(R.id.pullRecycler);
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }


    @Override
    protected void setUpData(Bundle savedInstanceState) {
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(adapter);
        recycler.setRefreshing();
        final LinearLayout mContainTimeSelect = findViewById(R.id.linear_time);
        mStartTime = findViewById(R.id.warn_start_time);
        // With no start time picked yet, the dialog comes from getZeroTimePickerDialog. Otherwise
        // it reopens at the earlier choice, parsed back from the formatted string to millis.
        mStartTime.setOnClickListener(v -> {
            TimePickerDialog alltimepicker;
                if (TextUtils.isEmpty(mSelectedStartTime)){
                    alltimepicker = TimePickerDialogGetter.getZeroTimePickerDialog(
                            WarningCountActivity.this, "请选择开始时间", Type.ALL, new StartTimeSetListener());
                }else{
                    alltimepicker = TimePickerDialogGetter.getPointedTimePickerDialog(
                            WarningCountActivity.this,"请选择开始时间",DateUtils.changeDate2Millis(mSelectedStartTime),Type.ALL,new StartTimeSetListener());

                }
            alltimepicker.show(getSupportFragmentManager(), "all");
        });
        mEndTime = findViewById(R.id.warn_end_time);
        // Mirrors the start picker, but the first opening uses getCurrentTimePickerDialog.
        mEndTime.setOnClickListener(v -> {
            TimePickerDialog alltimepicker;
                if (TextUtils.isEmpty(mSelectedEndTime)){
                     alltimepicker = TimePickerDialogGetter.getCurrentTimePickerDialog(WarningCountActivity.this, "请选择结束时间", Type.ALL, new EndTimeSetListener());
                }else{
                    alltimepicker = TimePickerDialogGetter.getPointedTimePickerDialog(
                            WarningCountActivity.this,"请选择结束时间",DateUtils.changeDate2Millis(mSelectedEndTime),Type.ALL,new EndTimeSetListener());
                }

            alltimepicker.show(getSupportFragmentManager(), "all");
        });
        mSelectWarnType = findViewById(R.id.tv_select_warn_type);
        // The listener must exist before initWarnTypeDialogView attaches it to the dialog buttons,
        // or those buttons would get a null listener.
        warningTypeDialogClick = new WarningTypeDialogClick();
        // The dialog is built on the next line. This is only safe because the lambda runs on a
        // later click, after setUpData has finished.
        mSelectWarnType.setOnClickListener(v -> seletorWarnTypeDialog.show());
        initWarnTypeDialog();
        // Must follow initWarnTypeDialog, because the views are looked up in the content view that
        // call sets.
        initWarnTypeDialogView();
        final TabLayout mTabLayout = findViewById(R.id.warn_tablayout);
        String[] dayName = new String[]{"昨天", "今天", "自定义"};
        // Tags 0, 1 and 2 are stored as Integers. The listener compares them through
        // String.valueOf, so the tag order must stay in step with the "0", "1" and "2" branches
        // below.
        for (int i = 0; i < dayName.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.new_tab_button, null);
            TextView itemTv = tabView.findViewById(R.id.tv_tab_button);
            itemTv.setText(dayName[i]);
            TabLayout.Tab tab = mTabLayout.newTab().setCustomView(tabView).setTag(i);
            mTabLayout.addTab(tab);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The custom tab only swaps the tab bar for the time panel; no query runs until
                // the search button passes validation.
                if (String.valueOf(tab.getTag()).equals("2")){
                    mContainTimeSelect.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.GONE);
                } else if (String.valueOf(tab.getTag()).equals("1")) {

                    // The zone's raw offset is added before the time is floored to a day and
                    // taken off after, which gives local midnight. For example, at UTC+8 and
                    // 07:00 local (23:00 UTC the day before), the floor of 07:00 is 00:00, and
                    // minus 8 h gives 00:00 local of the same day. The raw offset leaves daylight
                    // saving out.
                    warn_beginTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000)
                            - TimeZone.getDefault().getRawOffset()));
                    warn_endTime = sf.format( new Date(System.currentTimeMillis()));
                    recycler.setRefreshing();
                } else if (String.valueOf(tab.getTag()).equals("0")) {
                    // Yesterday runs from the local midnight of DateUtils.getDayDifferMillis(-1),
                    // floored the same way as the today branch, up to today's local midnight. For
                    // example, at UTC+8 at 15:00 on some day D, the end is D 00:00 and the start
                    // is 00:00 of the day before.
                    warn_beginTime = sf.format(new Date((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset())/ (24 * 60 * 60 * 1000) *  (24 * 60 * 60 * 1000)

                                    - TimeZone.getDefault().getRawOffset()));
                    warn_endTime =sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000)
                            - TimeZone.getDefault().getRawOffset()));
                    recycler.setRefreshing();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Needed because, once the custom panel has been cancelled, the custom tab is still
            // selected; tapping it again fires only onTabReselected, which reopens the panel.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (String.valueOf(tab.getTag()).equals("2")){
                    mContainTimeSelect.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.GONE);
                }
            }
        });

        TextView searchGoText = findViewById(R.id.search_go_text);
        TextView searchCancelText = findViewById(R.id.search_cancel_text);

        searchGoText.setOnClickListener(v -> {
            String startTime = mStartTime.getText().toString();
            String endTime = mEndTime.getText().toString();
            // The checks run in order: start present, start not after now, end present, start not
            // after end. Each failure shows a toast and keeps the panel open.
            if (TextUtils.isEmpty(startTime)) {
                Toa.showShort("请选择开始时间");
                return;
            }
            // Compares formatted strings rather than millis. This works because both sides use the
            // same zero-padded pattern, so a later minute always sorts after an earlier one.
            if (startTime.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())) )>0){
                Toa.showShort("开始时间不能超过当前时间");
                return;
            }
            if (TextUtils.isEmpty(endTime)) {
                Toa.showShort("请选择结束时间");
                return;
            }
            // Uses mSelectedStartTime and mSelectedEndTime rather than the TextViews. The picker
            // listeners set each field together with its TextView, so they hold the same text, and
            // both are non-empty once the checks above pass. A negative getDateDiff aborts the
            // search.
            if (DateUtils.getDateDiff(DateUtils.changeDate2Millis(mSelectedStartTime),DateUtils.changeDate2Millis(mSelectedEndTime) ) < 0) {
                Toa.showShort("开始时间不能超过结束时间");
                return;
            }
            mContainTimeSelect.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            // The query fields take the displayed strings, which are already in the sf pattern the
            // request expects.
            warn_beginTime = startTime;
            warn_endTime = endTime;
            recycler.setRefreshing();
        });

        // Cancelling restores the tabs but leaves the last query range and the listed rows
        // unchanged.
        searchCancelText.setOnClickListener(v -> {
            mContainTimeSelect.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);

        });

        // The default range equals the yesterday tab. It is assigned here, at the end of
        // setUpData, after recycler.setRefreshing() has already been called above.
        warn_beginTime = sf.format(new Date((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset())/ (24 * 60 * 60 * 1000) *  (24 * 60 * 60 * 1000)
                - TimeZone.getDefault().getRawOffset()));

        warn_endTime = sf.format( new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())/ (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000)
                - TimeZone.getDefault().getRawOffset()));
    }

    protected void setUpAdapter() {
        adapter = new WarningXListAdapter(this, mDataList);
    }

    protected ILayoutManager getLayoutManager() {
        // 创建LayoutManager实例
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    public void onRefresh(int action) {
        // A pull-to-refresh resets all paging counters. Any other action keeps them, and
        // currentPage advances only while it stays below pageCount.
        this.action = action;
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            pageIndex = 0;
            currentPage = 0;
            pageCount = 0;
        }
        if (currentPage + 1 < pageCount) {
            currentPage++;
        }
        mWarningPresenter.countResults();
    }

    @Override
    public void addWarningInfo(List<SectionData<WarningListInfo.WarningListBean>> list, int pageTotal) {
        // Only a pull-to-refresh replaces the rows; other actions append the new page to what is
        // already shown.
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        adapter.notifyDataSetChanged();
        recycler.onRefreshCompleted();
    }

    @Override
    public void showLoadFailMsg(String errormsg) {
        // The refresh indicator is stopped even when the message is empty and no toast is shown.
        recycler.onRefreshCompleted();
        if (!TextUtils.isEmpty(errormsg)) {
            Toa.showShort(this, errormsg);
        }
    }

    /**
     * Builds a filter JSON array of four {property, value} objects: certIds from the Intent extra,
     * startTime, endTime and alarmTypes. It is Unicode-escaped with TextUtil.string2Unicode and
     * sent with a fixed page size of 20. On JSONException it returns null.
     */
    @Override
    public Map<String, String> getReqPar() {
        try {
            String filter;
            JSONArray jsonArray = new JSONArray();
            ArrayList<String> certids = mParIntent.getStringArrayListExtra("certids");

            JSONObject certidObject = new JSONObject();
            certidObject.put("property", "certIds");
            certidObject.put("value", ParChange.changeList2Str(certids));

            JSONObject startTimeObject = new JSONObject();
            startTimeObject.put("property", "startTime");
            startTimeObject.put("value", warn_beginTime);


            JSONObject endTimeObject = new JSONObject();
            endTimeObject.put("property", "endTime");
            endTimeObject.put("value", warn_endTime);

            ArrayList<String> warnTypes = new ArrayList<>();
            // Reads the confirmed selection, not the checkbox flags, so types ticked in a dialog
            // that was cancelled are not sent.
            for (WarningCountWarnTypeEntity warnTypeEntity :mSelectedWarnType){
                warnTypes.add(warnTypeEntity.getContent());
            }

            JSONObject warnTypeObject = new JSONObject();
            warnTypeObject.put("property", "alarmTypes");
            warnTypeObject.put("value", ParChange.getWarnTypeStr(warnTypes));
            // JSONArray.put returns the same array, so filterArray and jsonArray are one object
            // holding the four filters in this order.
            JSONArray filterArray = jsonArray.put(certidObject)
                    .put(startTimeObject).put(endTimeObject)
                    .put(warnTypeObject);
            filter = TextUtil.string2Unicode(filterArray.toString());
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("limit", "20");
            paramsMap.put("start", "" + pageIndex);
            paramsMap.put("filter", filter);
            paramsMap.put("Page", "" + pageCount);
            return paramsMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the dialog once per activity. It is anchored to the bottom of the window and
     * stretched to the screen width reported by PhoneInfoUtils.
     */
    private void initWarnTypeDialog(){
        seletorWarnTypeDialog = new Dialog(this, R.style.translucence_dialog);
        seletorWarnTypeDialog.setCancelable(true);
        seletorWarnTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seletorWarnTypeDialog.setContentView(R.layout.dialog_warning_type_select);
        Window window = seletorWarnTypeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layParam = window.getAttributes();
        layParam.width = PhoneInfoUtils.getScreenWidth(this);
        window.setAttributes(layParam);
    }
    private void initWarnTypeDialogView(){
        mWarnTypeCancel = seletorWarnTypeDialog.findViewById(R.id.tv_select_warning_cancle);
        mWarnTypeSelect = (TextView) seletorWarnTypeDialog
                .findViewById(R.id.tv_select_warning_select);
        mSelectWarnTypeListView = (ListView)seletorWarnTypeDialog
                .findViewById(R.id.lv_select_warning);
        mWarnTypeCheckAll = (TextView) seletorWarnTypeDialog
                .findViewById(R.id.tv_select_warning_check_all);
        mWarnTypeInvertSelection = (TextView) seletorWarnTypeDialog
                .findViewById(R.id.tv_select_warning_invert_selection);
        mWarnTypeCancel.setOnClickListener(warningTypeDialogClick);
        mWarnTypeSelect.setOnClickListener(warningTypeDialogClick);
        mWarnTypeCheckAll.setOnClickListener(warningTypeDialogClick);
        mWarnTypeInvertSelection.setOnClickListener(warningTypeDialogClick);
        mWarningTypeAdapter = new WarningCountWarningTypeAdapter(WarningCountActivity.this,
                warnTypeEntities);
        mSelectWarnTypeListView.setAdapter(mWarningTypeAdapter);
        warnTypeItemClick = new WarnTypeItemClick() ;
        mSelectWarnTypeListView.setOnItemClickListener(warnTypeItemClick);
    }

    /**
     * Flips every flag, so checked types become unchecked and the rest become checked. Like
     * select-all, this changes only what the dialog shows until the dialog is confirmed.
     */
    private void warnTypeInvertSelection(){
        for ( WarningCountWarnTypeEntity warnTypeEntity : warnTypeEntities){
            warnTypeEntity.setChecked(!warnTypeEntity.isChecked());
        }
        mWarningTypeAdapter.notifyDataSetChanged();
    }

    private void warnTypeSelectAll(){
        for ( WarningCountWarnTypeEntity warnTypeEntity : warnTypeEntities){
            warnTypeEntity.setChecked(true);
        }
        mWarningTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from scratch so that repeated confirmations never duplicate entries.
     * It keeps the entries in warnTypeEntities order.
     */
    private void getWarnTypeSelected(){
        mSelectedWarnType.clear();
        for ( WarningCountWarnTypeEntity warnTypeEntity : warnTypeEntities){
            if (warnTypeEntity.isChecked()){
                mSelectedWarnType.add(warnTypeEntity);
            }
        }
    }

    private WarningTypeDialogClick warningTypeDialogClick;
    /**
     * One listener serves all four dialog buttons and tells them apart by view id. Cancel only
     * dismisses, so flags toggled before cancelling stay visible the next time the dialog opens,
     * while the confirmed selection stays as it was.
     */
    private final class WarningTypeDialogClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_select_warning_cancle:
                    seletorWarnTypeDialog.dismiss();
                    break;
                case R.id.tv_select_warning_check_all:
                    warnTypeSelectAll();
                    break;
                case R.id.tv_select_warning_invert_selection:
                    warnTypeInvertSelection();
                    break;
                case R.id.tv_select_warning_select:
                    getWarnTypeSelected();

                    // An empty confirmation clears the label rather than showing a count of zero.
                    if (mSelectedWarnType.size() == 0){
                        mSelectWarnType.setText("");
                    }else{
                        mSelectWarnType.setText("已选择"+mSelectedWarnType.size()+"种报警类型");
                    }

                    seletorWarnTypeDialog.dismiss();
                    break;

                default:break;
            }
        }
    }
    private WarnTypeItemClick warnTypeItemClick;
    /**
     * The list view's adapter is built straight from warnTypeEntities, so the clicked position
     * indexes that list directly.
     */
    private final class WarnTypeItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WarningCountWarnTypeEntity warnTypeEntity = warnTypeEntities.get(position);
            warnTypeEntity.setChecked(!warnTypeEntity.isChecked());
            mWarningTypeAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Formats the picked time with sf. It stores the same text both on screen and in
     * mSelectedEndTime, which feeds the picker's next initial value and the start-versus-end
     * check.
     */
    private final class EndTimeSetListener implements OnDateSetListener {

        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            String text = DateUtils.getDate2String(sf, millseconds);
            mEndTime.setText(text);
            mSelectedEndTime = text;
        }
    }

    /**
     * Does the same as the end listener, for the start time and mSelectedStartTime.
     */
    private final class StartTimeSetListener implements OnDateSetListener {

        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            String text = DateUtils.getDate2String(sf, millseconds);
            mStartTime.setText(text);
            mSelectedStartTime = text;
        }
    }

}
