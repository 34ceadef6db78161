/*
 * Shows a paged, pull-to-refresh list of queue arrivals for one selected group, and lets the user
 * pick that group from a bottom dialog. Group choices come from the local
 * BuildingAreaEntityController store, or from GetGroupIdPresenterImpl when the store is empty, and
 * only entities with purpose "0" are offered. onRefresh resets or advances the paging state and
 * asks the arrivals presenter to count results. getReqPar builds the query from that state, and
 * addArrivalsInfo merges each returned page into the list. A push watcher, registered only between
 * onResume and onPause, can switch the selected group while the fragment is visible.
 */
package com.jallatec.tongxing.mvp.queue;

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

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.GroupIdListAdapter;
import com.jallatec.tongxing.adapter.QueueArrivalsAdapter;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.QueueInfo;
import com.jallatec.tongxing.mvp.queue.presenter.IQueueArrivalsPresenter;
import com.jallatec.tongxing.mvp.queue.presenter.QueueArrivalsPresenterImpl;
import com.jallatec.tongxing.mvp.queue.view.IQueueArrivalsView;
import com.jallatec.tongxing.mvp.schedule.presenter.GetGroupIdPresenterImpl;
import com.jallatec.tongxing.mvp.schedule.presenter.IGetGroupIdPresenter;
import com.jallatec.tongxing.mvp.schedule.view.IGetGroupIdView;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采用mvp模式，数据处理和页面逻辑全部放进presenter和model中进行处理
 */
public class QueueArrivalsFragment extends BaseFragment implements IQueueArrivalsView,
        PullRecycler.OnRecyclerRefreshListener, IGetGroupIdView, AdapterView.OnItemClickListener, View.OnClickListener {
    private PullRecycler recycler;
    private QueueArrivalsAdapter mAdapter;
    /**
     * List handed to the adapter; it is rebuilt from mAddedData on every page, so it holds all
     * loaded rows in order.
     */
    private List<QueueInfo> mData = new ArrayList<>();
    /**
     * All rows loaded since the last pull-to-refresh, accumulated page by page.
     */
    private List<QueueInfo> mAddedData = new ArrayList<>();
    /**
     * Row offset sent as start; it grows by 20 after each page that is not the last.
     */
    private int pageIndex = 0;
    /**
     * Zero-based number of the page being loaded, derived from pageIndex in onRefresh.
     */
    private int currentPage = 0;
    /**
     * Total number of pages for the current count at 20 rows per page; it is 0 until the first
     * result after a refresh arrives.
     */
    private int pageCount = 0;
    private IQueueArrivalsPresenter mQueueArrivalsPresenter;
    /**
     * Read once when the fragment object is created; getGroupIdReqPar takes the account and group
     * id from it.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();
    private IGetGroupIdPresenter mGetGroupIdPresenter;
    private TextView mSelectGroup;
    /**
     * Stations offered in the group dialog; positions clicked in the dialog are used as indexes
     * into this list.
     */
    private List<BuildingAreaEntity> areaEntities = new ArrayList<>();
    private GroupIdListAdapter groupIdListAdapter;
    private Dialog groupSelectDialog;
    private ListView groupListView;
    private BuildingAreaEntity selectGroupEntity;
    /**
     * Last action passed to onRefresh; addArrivalsInfo checks it to decide whether to drop earlier
     * pages.
     */
    private int action;
    /**
     * Switches the queried group and its label to the pushed entity and reloads the list.
     */
    private PushWatcher watcher = new PushWatcher() {
        @Override
        public void notifyCallTheMixingStationChanged(BuildingAreaEntity buildingAreaEntity) {
            // The pushed entity replaces the selection even when it is not in areaEntities.
            selectGroupEntity = buildingAreaEntity;
            mSelectGroup.setText(buildingAreaEntity.getAreaName());
            recycler.setRefreshing();
            super.notifyCallTheMixingStationChanged(buildingAreaEntity);
        }
    };

    @Override
    public void onResume() {
        // Added here and removed in onPause, so pushed group changes reach the views only while
        // the fragment is resumed.
        PushManager.getInstance(getContext()).addObserver(watcher);
        super.onResume();
    }

    @Override
    public void onPause() {
        PushManager.getInstance(getContext()).removeObserver(watcher);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_arrivals, container, false);
        init(view);
        mQueueArrivalsPresenter = new QueueArrivalsPresenterImpl(getContext(), this);
        mGetGroupIdPresenter = new GetGroupIdPresenterImpl(getContext(), this);
        return view;
    }

    private void init(View view) {
        // Built first so that groupIdListAdapter exists before any later notifyDataSetChanged
        // call.
        initDialog();
        mSelectGroup = view.findViewById(R.id.tv_select_group);
        mSelectGroup.setOnClickListener(this);
        List<BuildingAreaEntity> list = BuildingAreaEntityController.queryAll();
        // The first stored station becomes the default group; if none is stored, selectGroupEntity
        // stays null and getReqPar builds no query until the user picks one.
        areaEntities.clear();
        if (list != null && list.size() > 0) {
            filterData(list);
            if (areaEntities.size() > 0) {
                selectGroupEntity = areaEntities.get(0);
                mSelectGroup.setText(selectGroupEntity.getAreaName());
            }
        }
        recycler = view.findViewById(R.id.pullRecycler);

        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(mAdapter);
    }

    /**
     * Sorts the list in place by getAddTime, oldest first; the comparator only maps the compareTo
     * result to -1, 0 or 1.
     */
    private void sortBuildingAreaByTime(List<BuildingAreaEntity> list) {
        Collections.sort(list, new Comparator<BuildingAreaEntity>() {
            @Override
            public int compare(BuildingAreaEntity o1, BuildingAreaEntity o2) {
                int res = o1.getAddTime().compareTo(o2.getAddTime());
                if (res > 0) {
                    return 1;
                } else if (res == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    private void initDialog() {
        groupSelectDialog = new Dialog(getContext(), R.style.translucence_dialog);
        groupSelectDialog.setCancelable(true);
        groupSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupSelectDialog.setContentView(R.layout.dialog_select_group);

        Window window = groupSelectDialog.getWindow();
        // Anchored to the bottom and set to the full screen width, so the dialog opens as a bottom
        // panel.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = PhoneInfoUtils.getScreenWidth(getActivity());
        window.setAttributes(layoutParams);

        initDialogView();
    }

    private void initDialogView() {
        groupListView = groupSelectDialog.findViewById(R.id.lv_select_group);
        groupIdListAdapter = new GroupIdListAdapter(areaEntities, getContext());
        groupListView.setAdapter(groupIdListAdapter);

        groupListView.setOnItemClickListener(this);
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(),
                R.drawable.list_divider);
    }

    protected void setUpAdapter() {
        mAdapter = new QueueArrivalsAdapter(mData);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getContext());
    }

    @Override
    public void addArrivalsInfo(List<QueueInfo> queueInfos, int count) {
        // mData is rebuilt from mAddedData below, so the rows added earlier are taken out first;
        // containsAll and removeAll match rows by QueueInfo equals.
        if(mData.containsAll(mAddedData)) {
            mData.removeAll(mAddedData);
        }
        // every page 20 items
        pageCount = (count + 20 - 1) / 20;
        // A pull-to-refresh starts over: rows from earlier pages are discarded, so only the new
        // page remains.
        if(this.action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            mAddedData.clear();
        }
        // An empty or null page turns off load-more and puts the rows removed above back. After
        // action 1 this leaves the list empty.
        if(queueInfos == null || queueInfos.size() == 0) {
            recycler.enableLoadMore(false);
            mData.addAll(mAddedData);
            recycler.onRefreshCompleted();
            mAdapter.notifyDataSetChanged();
            return;
        }
        // With count 45, pageCount is (45+19)/20 = 3. Pages 0 and 1 keep load-more on and move
        // pageIndex to 20 and then 40, and page 2 is treated as the last.
        if(pageCount <= currentPage +1) {
            recycler.enableLoadMore(false);
            mAddedData.addAll(queueInfos);
            mData.addAll(mAddedData);
            mAdapter.notifyDataSetChanged();
        } else {
            recycler.enableLoadMore(true);
            mAddedData.addAll(queueInfos);
            mData.addAll(mAddedData);
            mAdapter.notifyDataSetChanged();
            // Only a page that is not the last advances the offset, so the next load-more asks for
            // start 20, 40 and so on.
            pageIndex = pageIndex + 20;
        }
        recycler.onRefreshCompleted();
    }


    @Override
    public void showLoadFailMsg(String err) {
        // The refresh indicator is stopped even when err is empty; in that case nothing is shown.
        recycler.onRefreshCompleted();
        if(!TextUtils.isEmpty(err)) {
            Toa.showShort(err);
        }
    }

    @Override
    public Map<String, String> getReqPar() {
        // Without a selected group no request is built: the caller gets null and the user is asked
        // to choose a group.
        if(selectGroupEntity == null) {
            showErroInfo("请选择分组");
            return null;
        }

        JSONArray array;
        try {
            array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("property", "groupId");
            object.put("value", selectGroupEntity.getGroupId());
            array.put(object);
            // The filter is a one-element JSON array matching groupId, passed through
            // TextUtil.string2Unicode before it is sent.
            String filter = TextUtil.string2Unicode(array.toString());
            Map<String, String> map = new HashMap<>();
            // limit 20 matches the page size used in addArrivalsInfo, and start is the row offset;
            // Page is 0 on the first request after a pull-to-refresh.
            map.put("limit", "20");
            map.put("start", pageIndex+"");
            map.put("filter", filter);
            map.put("Page", pageCount+"");
            return map;
        } catch (JSONException e) {
            // A JSON failure is only logged, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRefresh(int action) {
        this.action = action;
        if(this.action == PullRecycler.ACTION_PULL_TO_REFRESH) {

            // Pull-to-refresh resets all paging state to the first page.
            pageIndex = 0;
            currentPage = 0;
            pageCount = 0;
        }
        // currentPage advances only while it is below the last page, to the page pageIndex points
        // at, so a load-more that failed asks for the same page again. With pageCount 3 it goes 0,
        // 1, 2 and then stays at 2.
        if((currentPage + 1) < pageCount) {
            currentPage = pageIndex / 20;
        }
        mQueueArrivalsPresenter.countArrivalsResults();
    }

    @Override
    public Map<String, String> getGroupIdReqPar() {
        // Unlike getReqPar, this filter holds two conditions, operId from the account and groupId
        // from the account config, and it is sent without the unicode conversion; it asks for one
        // row starting at 1.
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("property", "operId");
            object.put("value", config.getAccount());
            JSONObject groupIdObj = new JSONObject();
            groupIdObj.put("property", "groupId");
            groupIdObj.put("value", config.getGroupid());
            array.put(object).put(groupIdObj);
            Map<String, String> map = new HashMap<>();
            map.put("limit", "1");
            map.put("start", "1");
            map.put("filter", array.toString());
            return map;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getGroupIdSuccess(List<BuildingAreaEntity> list) {
        // areaEntities is not cleared here, so repeated successes append the same stations again.
        // The full list, including non-station entries, is stored locally.
        filterData(list);
        groupIdListAdapter.notifyDataSetChanged();
        groupSelectDialog.show();
        BuildingAreaEntityController.addOrUpdate(list);
    }

    @Override
    public void showErroInfo(String err) {
        if(!TextUtils.isEmpty(err)) {
            Toa.showShort(getContext(), err);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into areaEntities.
        selectGroupEntity = areaEntities.get(position);
        mSelectGroup.setText(selectGroupEntity.getAreaName());
        // 回调presenter进行执行
        recycler.setRefreshing();
        groupSelectDialog.dismiss();
    }

    private void filterData(List<BuildingAreaEntity> list) {
        // Appends matches to areaEntities without clearing it first; init clears the list before
        // calling this, and onClick calls it only when the list is empty.
        for(BuildingAreaEntity entity : list) {
            // 过滤出搅拌站
            if("0".equals(entity.getPurpose())) {
                areaEntities.add(entity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_select_group) {
            // Groups are looked up in three places in turn: the in-memory list, then the local
            // store, and finally the network through mGetGroupIdPresenter. When network results
            // arrive, getGroupIdSuccess fills the list and opens the dialog.
            if(areaEntities.size() > 0) {
                groupSelectDialog.show();
            } else {
                // If the store holds entries but none with purpose "0", the dialog opens empty and
                // the network is not asked.
                List<BuildingAreaEntity> list = BuildingAreaEntityController.queryAll();
                if(list != null && list.size() > 0) {
                    filterData(list);
                    groupIdListAdapter.notifyDataSetChanged();
                    groupSelectDialog.show();
                } else {
                    mGetGroupIdPresenter.getGroupId();
                }
            }
        }
    }
}
