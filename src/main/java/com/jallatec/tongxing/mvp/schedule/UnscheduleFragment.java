/*
 * Shows unscheduled cars for one chosen building group, with a header per building, in a
 * three-column grid. The group comes from one of three places: cached building areas with purpose
 * "0", the server when the cache has none, or a push notice. Choosing a group puts the recycler
 * into its refreshing state, and onRefresh asks the unschedule presenter to load; results come
 * back through addUnscheduleInfo or showLoadFailMsg. areaEntities is shared by the filter logic
 * and the group dialog's adapter. The push watcher is registered only while the fragment is
 * resumed.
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
import com.jallatec.tongxing.adapter.UnscheduleListAdapter;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.SectionData;
import com.jallatec.tongxing.entities.UnscheduleCarInfo;
import com.jallatec.tongxing.mvp.schedule.presenter.GetGroupIdPresenterImpl;
import com.jallatec.tongxing.mvp.schedule.presenter.IGetGroupIdPresenter;
import com.jallatec.tongxing.mvp.schedule.presenter.IUnschedulePresenter;
import com.jallatec.tongxing.mvp.schedule.presenter.UnschedulePresenterImpl;
import com.jallatec.tongxing.mvp.schedule.view.IGetGroupIdView;
import com.jallatec.tongxing.mvp.schedule.view.IUnscheduleListResultView;
import com.jallatec.tongxing.push.PushManager;
import com.jallatec.tongxing.push.PushWatcher;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.MyGridLayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.utils.Toa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnscheduleFragment extends BaseFragment implements IUnscheduleListResultView, PullRecycler.OnRecyclerRefreshListener, View.OnClickListener, IGetGroupIdView, AdapterView.OnItemClickListener {

    private PullRecycler recycler;

    private UnscheduleListAdapter mAdapter;

    /**
     * Flat list given to the adapter: one header entry per building followed by that building's
     * cars. It is rebuilt in full on every load.
     */
    private List<SectionData<UnscheduleCarInfo.CarListBean>> mData = new ArrayList<>();
    private IUnschedulePresenter mUnschedulePresenter;
    private TextView mSelectGroup;

    private IGetGroupIdPresenter mGetGroupIdPresenter;
    private Dialog groupSelectDialog;
    private ListView groupListView;
    private GroupIdListAdapter groupIdListAdapter;
    /**
     * Group choices shown in the dialog; only areas whose purpose is "0" are added. The dialog
     * adapter is built from this same list, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private List<BuildingAreaEntity> areaEntities = new ArrayList<>();
    /**
     * Group whose id is sent on each load. It stays null until the first cached area, a dialog
     * pick or a push sets it, and getReqPar builds no parameters while it is null.
     */
    private BuildingAreaEntity selectGroupEntity;

    /**
     * Read once when the fragment is constructed; supplies the account and group id for the server
     * group query.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();

    /**
     * Applies a group change pushed from elsewhere the same way a dialog pick does: store it, show
     * its name, enter the refreshing state.
     */
    private PushWatcher watcher = new PushWatcher() {
        @Override
        public void notifyCallTheMixingStationChanged(BuildingAreaEntity mSelectedEntity) {
            selectGroupEntity = mSelectedEntity;
            mSelectGroup.setText(mSelectedEntity.getAreaName());
            recycler.setRefreshing();
            super.notifyCallTheMixingStationChanged(mSelectedEntity);
        }
    };

    @Override
    public void onResume() {
        // Added here and removed in onPause, so pushed group changes reach the fragment only while
        // it is resumed.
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
        View rootView = inflater.inflate(R.layout.fragment_unschedule, container, false);
        // init only touches views and local storage, so the presenters can be created after it.
        init(rootView);
        mUnschedulePresenter = new UnschedulePresenterImpl(getContext(), this);
        mGetGroupIdPresenter = new GetGroupIdPresenterImpl(getContext(), this);
        return rootView;
    }

    private void init(View rootView) {
        recycler = rootView.findViewById(R.id.pullRecycler);
        mSelectGroup = rootView.findViewById(R.id.tv_select_group);
        mSelectGroup.setOnClickListener(this);
        // Preselects the first cached group with purpose "0" so the first load has a groupId. If
        // the cache is empty or holds no such area, selectGroupEntity stays null and the user must
        // pick a group.
        List<BuildingAreaEntity> all = BuildingAreaEntityController.queryAll();
        // Cleared first because filterData only appends.
        areaEntities.clear();
        if (all != null && all.size() > 0) {
            filterData(all);
            if (areaEntities.size() > 0) {
                selectGroupEntity = areaEntities.get(0);
                mSelectGroup.setText(selectGroupEntity.getAreaName());
            }

        }

        // The dialog must exist before onClick can show it; its list adapter wraps areaEntities as
        // filled just above.
        initDialog(rootView);
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(mAdapter);

        // Load-more is off because onRefresh ignores the page number and each load replaces the
        // whole list.
        recycler.enableLoadMore(false);
    }

    private void initDialog(View rootView) {
        groupSelectDialog = new Dialog(getContext(), R.style.translucence_dialog);
        groupSelectDialog.setCancelable(true);
        groupSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupSelectDialog.setContentView(R.layout.dialog_select_group);
        Window dialogWindow = groupSelectDialog.getWindow();
        // Anchored to the bottom of the screen and stretched to the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = PhoneInfoUtils.getScreenWidth(getActivity());//设置内容为屏幕宽度
        dialogWindow.setAttributes(lp);
        initDialogView(rootView);
    }

    private void initDialogView(View rootView) {
        // Looked up on the dialog rather than the fragment root, because setContentView placed the
        // list in the dialog.
        groupListView = groupSelectDialog.findViewById(R.id.lv_select_group);
        groupIdListAdapter = new GroupIdListAdapter(areaEntities, getContext());
        groupListView.setAdapter(groupIdListAdapter);
        groupListView.setOnItemClickListener(this);
    }

    protected void setUpAdapter() {
        mAdapter = new UnscheduleListAdapter(getActivity(), mData);
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected ILayoutManager getLayoutManager() {
        return new MyGridLayoutManager(getContext(), 3);
    }

    @Override
    public void addUnscheduleInfo(List<UnscheduleCarInfo> info) {
        mData.clear();
        for (int i = 0; i < info.size(); i++) {
            UnscheduleCarInfo item = info.get(i);
            mData.add(new SectionData(true, i, item.getBuild_name()));
            for (int j = 0; j < item.getCarList().size(); j++) {
                mData.add(new SectionData(item.getCarList().get(j)));
            }
        }

        recycler.onRefreshCompleted();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailMsg(String msg) {
        // Ends the refresh state on failure too, so another pull can start; empty messages are not
        // shown.
        recycler.onRefreshCompleted();
        if (!TextUtils.isEmpty(msg)) {
            Toa.showShort(getContext(), msg);
        }
    }

    @Override
    public Map<String, String> getReqPar() {
        if (selectGroupEntity == null) {
            showErroInfo("请选择分组");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("groupId", selectGroupEntity.getGroupId());
        return params;
    }

    @Override
    public void onRefresh(int page) {
        // The page number is ignored; every refresh reloads the full list for the current group.
        mUnschedulePresenter.countUnscheduleResults();
    }

    @Override
    public void onClick(View v) {
        // Opens the group picker from the first source that has data: choices already loaded, then
        // the local cache, then a server request whose success opens the dialog.
        if (v.getId() == R.id.tv_select_group) {
            if (areaEntities.size() > 0) {
                groupSelectDialog.show();
            } else {
                List<BuildingAreaEntity> all = BuildingAreaEntityController.queryAll();
                if (all != null && all.size() > 0) {
                    // areaEntities is empty here, so appending cannot duplicate entries. If no
                    // cached area has purpose "0", the dialog opens empty.
                    filterData(all);
                    groupIdListAdapter.notifyDataSetChanged();
                    groupSelectDialog.show();
                } else {
                    // The dialog is shown later from getGroupIdSuccess once the server answers.
                    mGetGroupIdPresenter.getGroupId();
                }
            }
        }
    }

    /**
     * Appends and never clears, so callers must start from an empty list to avoid duplicates. A
     * null purpose is skipped, because the constant "0" is on the left of equals.
     */
    private void filterData(List<BuildingAreaEntity> all) {
        for (BuildingAreaEntity item : all) {
            if ("0".equals(item.getPurpose())) {
                areaEntities.add(item);
            }
        }
    }

    @Override
    public Map<String, String> getGroupIdReqPar() {
        Map<String, String> params = null;
        try {
            JSONArray array = new JSONArray();
            JSONObject groupObj1 = new JSONObject();
            groupObj1.put("property", "operId");
            groupObj1.put("value", config.getAccount());
            JSONObject groupObj2 = new JSONObject();
            groupObj2.put("property", "groupId");
            groupObj2.put("value", config.getGroupid());
            array.put(groupObj1).put(groupObj2);

            params = new HashMap<>();
            params.put("limit", "1");
            params.put("start", "1");
            params.put("filter", array.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void getGroupIdSuccess(List<BuildingAreaEntity> areaList) {
        filterData(areaList);
        groupIdListAdapter.notifyDataSetChanged();
        groupSelectDialog.show();

        //缓存数据
        BuildingAreaEntityController.addOrUpdate(areaList);
    }

    @Override
    public void showErroInfo(String str) {
        if (!TextUtils.isEmpty(str)) {
            Toa.showShort(getContext(), str);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes areaEntities directly because the dialog's adapter was built on that
        // list.
        selectGroupEntity = areaEntities.get(position);
        mSelectGroup.setText(selectGroupEntity.getAreaName());
        // Enters the refreshing state for the new group before closing the dialog, as the push
        // path does.
        recycler.setRefreshing();
        groupSelectDialog.dismiss();
    }
}
