/*
 * Shows scheduling results for one selected area (group) in a pull-to-refresh list. The area can
 * come from the first stored area whose purpose is "0", from a bottom dialog listing those areas,
 * or from a push event received while the fragment is resumed. Each change of area sets
 * selectGroupEntity and starts a refresh. onRefresh asks the schedule presenter for results,
 * getReqPar supplies the groupId filter, and addScheduleInfo replaces the list. When no areas are
 * known locally, the group presenter fetches them using the account filter from getGroupIdReqPar,
 * then they are listed, shown and saved.
 */
package com.jallatec.tongxing.mvp.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.GroupIdListAdapter;
import com.jallatec.tongxing.adapter.ScheduleListAdapter;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.ScheduleCarState;
import com.jallatec.tongxing.mvp.schedule.presenter.GetGroupIdPresenterImpl;
import com.jallatec.tongxing.mvp.schedule.presenter.IGetGroupIdPresenter;
import com.jallatec.tongxing.mvp.schedule.presenter.ISchedulePresenter;
import com.jallatec.tongxing.mvp.schedule.presenter.SchedulePresenterImpl;
import com.jallatec.tongxing.mvp.schedule.view.IGetGroupIdView;
import com.jallatec.tongxing.mvp.schedule.view.IScheduleListResultView;
import com.jallatec.tongxing.push.PushManager;
import com.jallatec.tongxing.push.PushWatcher;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.utils.TextUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.divider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends BaseFragment implements PullRecycler.OnRecyclerRefreshListener,IScheduleListResultView, IGetGroupIdView, AdapterView.OnItemClickListener, View.OnClickListener{


    private ScheduleListAdapter mAdapter;
    private PullRecycler recycler;
    /**
     * Shared with mAdapter, so filling this list and calling notifyDataSetChanged updates the
     * screen.
     */
    private List<ScheduleCarState> mData = new ArrayList<ScheduleCarState>();
    /**
     * Shared with the dialog's adapter. Positions in onItemClick index this list, so it must only
     * be changed in place, never replaced.
     */
    private List<BuildingAreaEntity> areaEntities = new ArrayList<>();
    private ISchedulePresenter mSchedulePresenter;
    private IGetGroupIdPresenter mGetGroupIdPresenter;
    private BuildingAreaEntity selectGroupEntity;
    /**
     * Read once when the fragment is constructed, not on each request.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();//获取当前登录用户配置
    private TextView mSelectGroup ;
    private Dialog groupSelectDialog;
    private ListView groupListView;
    private GroupIdListAdapter groupIdListAdapter;

    /**
     * Adopts a pushed area as the selected group, shows its name and starts a refresh, so the next
     * request is filtered by its groupId.
     */
    private PushWatcher watcher = new PushWatcher() {
        @Override
        public void notifyCallTheMixingStationChanged(BuildingAreaEntity buildingAreaEntity) {
            selectGroupEntity = buildingAreaEntity;
            mSelectGroup.setText(buildingAreaEntity.getAreaName());
            recycler.setRefreshing();
            super.notifyCallTheMixingStationChanged(buildingAreaEntity);
        }
    };

    @Override
    public void onResume() {
        // The watcher is registered only between onResume and onPause, so push events arriving
        // while paused are not applied.
        PushManager.getInstance(getContext()).addObserver(watcher);
        super.onResume();
    }

    @Override
    public void onPause() {
        PushManager.getInstance(getContext()).removeObserver(watcher);
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        init(view);
        mSchedulePresenter=new SchedulePresenterImpl(getContext(),this);
        mGetGroupIdPresenter=new GetGroupIdPresenterImpl(getContext(), this);
        return view;
    }

    private void init(View view) {
        // Must run before filterData below, because the dialog adapter is created around the same
        // areaEntities list that filterData fills.
        initDialog(view);
        recycler = view.findViewById(R.id.pullRecycler);
        mSelectGroup = view.findViewById(R.id.tv_select_group);
        mSelectGroup.setOnClickListener(this);
        List<BuildingAreaEntity> buildingAreaEntities = BuildingAreaEntityController.queryAll();
        // Clears any areas left from an earlier view, since filterData appends without clearing.
        areaEntities.clear();
        if(buildingAreaEntities!=null && buildingAreaEntities.size()>0){
            filterData(buildingAreaEntities);
            if(areaEntities.size()>0){
                selectGroupEntity=areaEntities.get(0);
                mSelectGroup.setText(selectGroupEntity.getAreaName());
            }
        }
        // The adapter must exist before setAdapter below, and it wraps mData.
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(mAdapter);

        // Load-more is off, so each refresh fetches a single page and onRefresh can ignore pageNo.
        recycler.enableLoadMore(false);
    }

    private void initDialog(View view) {
        groupSelectDialog = new Dialog(getContext(), R.style.translucence_dialog);
        groupSelectDialog.setCancelable(true);
        groupSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupSelectDialog.setContentView(R.layout.dialog_select_group);

        Window dlgwin = groupSelectDialog.getWindow();
        // Anchors the dialog to the bottom and widens it to the full screen width.
        dlgwin.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = PhoneInfoUtils.getScreenWidth(getActivity());

        dlgwin.setAttributes(lp);
        initDialogView(view);
    }

    private void initDialogView(View view) {
        groupListView = groupSelectDialog.findViewById(R.id.lv_select_group);
        groupIdListAdapter=new GroupIdListAdapter(areaEntities, getContext());
        groupListView.setAdapter(groupIdListAdapter);
        groupListView.setOnItemClickListener(this);
    }


    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(
                getContext(), R.drawable.list_divider);
    }



    protected void setUpAdapter() {
        mAdapter = new ScheduleListAdapter(getContext(), mData);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getContext());
    }

    @Override
    public void addScheduleInfo(List<ScheduleCarState> scheduleCarStateList, int total) {
        // Replaces the whole list instead of appending; total is not used.
        mData.clear();
        mData.addAll(scheduleCarStateList);
        // Ends the pull-to-refresh state whether the list is empty or not.
        recycler.onRefreshCompleted();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailMsg(String errMsg) {
        // Ends the refresh state even when errMsg is empty and no toast is shown.
        recycler.onRefreshCompleted();
        if(!TextUtils.isEmpty(errMsg)){
            Toa.showShort(getContext(), errMsg);
        }
    }

    @Override
    public Map<String, String> getReqPar() {

        // With no area chosen, a toast asks the user to pick one, and null is returned instead of
        // a request map.
        if (selectGroupEntity==null){
            showErroInfo("请选择分组");
            return null;
        }
        try {
            JSONArray jsonArray= new JSONArray();
            JSONObject jsonObject1=new JSONObject();
            jsonObject1.put("property","groupId");
            jsonObject1.put("value", selectGroupEntity.getGroupId());
            jsonArray.put(jsonObject1);
            // The filter is a one-element array, [{"property":"groupId","value":<groupId>}],
            // converted by TextUtil.string2Unicode before it is sent.
            String queryFilter= TextUtil.string2Unicode(jsonArray.toString());
            Map<String, String> queryParams= new HashMap<>();
            queryParams.put("limit","1");
            queryParams.put("start","1");
            queryParams.put("filter",queryFilter);
            return queryParams;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRefresh(int pageNo) {
        mSchedulePresenter.countScheduleResults();
    }

    @Override
    public Map<String, String> getGroupIdReqPar() {
        try {
            JSONArray jsonArray= new JSONArray();
            JSONObject jsonObject=new JSONObject();
            // Filters by both the logged-in account and its configured group. Unlike getReqPar,
            // the JSON is sent without the unicode conversion.
            jsonObject.put("property","operId");
            jsonObject.put("value", config.getAccount());
            JSONObject jsonObject1=new JSONObject();
            jsonObject1.put("property","groupId");
            jsonObject1.put("value", config.getGroupid());
            jsonArray.put(jsonObject).put(jsonObject1);
            Map<String, String> queryParams= new HashMap<>();
            queryParams.put("limit","1");
            queryParams.put("start","1");
            queryParams.put("filter",jsonArray.toString());
            return queryParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getGroupIdSuccess(List<BuildingAreaEntity> buildingAreaEntities) {
        // Appends to the list the dialog displays, then refreshes and shows the dialog so the user
        // can pick an area.
        filterData(buildingAreaEntities);

        groupIdListAdapter.notifyDataSetChanged();
        groupSelectDialog.show();
        // Stores every fetched area, not just the filtered ones, so the next click can read them
        // from the database instead of asking the server.
        BuildingAreaEntityController.addOrUpdate(buildingAreaEntities);
    }

    private void filterData(List<BuildingAreaEntity> buildingAreaEntities) {
        for (BuildingAreaEntity areaEntity : buildingAreaEntities) {
            if ("0".equals(areaEntity.getPurpose())){
                areaEntities.add(areaEntity);
            }
        }
    }

    @Override
    public void showErroInfo(String message) {
        if(!TextUtils.isEmpty(message)){
            Toa.showShort(getContext(), message);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Uses the dialog's position to select from areaEntities, which is the list that adapter
        // displays.
        selectGroupEntity=areaEntities.get(position);
        mSelectGroup.setText(selectGroupEntity.getAreaName());
        // Starting the refresh after setting selectGroupEntity means the new request is filtered
        // by the chosen area.
        recycler.setRefreshing();
        groupSelectDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_select_group){
            // Tries three sources in order: areas already in memory, then the local database, and
            // only when both are empty a request through mGetGroupIdPresenter.
            if(areaEntities.size()>0){
                groupSelectDialog.show();
            }else {
                List<BuildingAreaEntity> buildingAreaEntities = BuildingAreaEntityController.queryAll();
                if(buildingAreaEntities!=null && buildingAreaEntities.size()>0){
                    filterData(buildingAreaEntities);
                    groupIdListAdapter.notifyDataSetChanged();
                    groupSelectDialog.show();
                }else {
                    mGetGroupIdPresenter.getGroupId();
                }
            }
        }
    }
}
