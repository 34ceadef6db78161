/*
 * Shows the departure queue for one selected area group as a paged list of 20 rows per request,
 * and lets the user pick that group from a dialog at the bottom of the screen. A refresh or
 * load-more from the PullRecycler enters onRefresh, which sets the paging fields and calls the
 * presenter. The presenter's answer comes back through addDepartureInfo or showLoadFailMsg, and
 * getReqPar builds the request from the same paging fields. Groups come from the local
 * BuildingAreaEntity table, or from the group presenter when that table is empty, and only groups
 * with purpose "0" are offered. Picking a group, either by hand or through a push while the
 * fragment is resumed, replaces the selection and asks the recycler to refresh.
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
import com.jallatec.tongxing.adapter.QueueDepartureAdapter;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.QueueInfo;
import com.jallatec.tongxing.mvp.queue.presenter.IQueueDeparturePresenter;
import com.jallatec.tongxing.mvp.queue.presenter.QueueDeparturePresenterImpl;
import com.jallatec.tongxing.mvp.queue.view.IQueueDepartureView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 出厂队列页面
 *
 */
public class QueueDepartureFragment extends BaseFragment implements IQueueDepartureView, PullRecycler.OnRecyclerRefreshListener, IGetGroupIdView, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in onCreateView after the views are set up, so it is null until then.
     */
    private IQueueDeparturePresenter mQueueDeparturePresenter;

    private QueueDepartureAdapter mAdapter;

    /**
     * The list the adapter holds. It is never reassigned, only emptied of rows and refilled, so
     * the adapter keeps seeing it.
     */
    private List<QueueInfo> mData = new ArrayList<>();
    /**
     * Holds every row loaded since the last pull-down refresh; each response rebuilds mData from
     * it.
     */
    private List<QueueInfo> mAddedData = new ArrayList<>();
    private PullRecycler recycler;
    /**
     * Row offset sent as start. It grows by 20 after each response that leaves more pages, and
     * goes back to 0 on a pull-down refresh.
     */
    private int pageIndex = 0;
    private int currentPage = 0;
    /**
     * Page total from the last response's row count, rounded up over 20 rows per page.
     */
    private int pageCount = 0;
    /**
     * Last action passed to onRefresh; addDepartureInfo reads it to tell a pull-down refresh from
     * a load-more.
     */
    private int action;

    private TextView mSelectGroup;

    private IGetGroupIdPresenter mGetGroupIdPresenter;

    private AccountConfig config = CustomApplication.getAccountConfig();

    private GroupIdListAdapter groupIdListAdapter;

    /**
     * Group whose id goes into the queue filter. While it is null, getReqPar returns null.
     */
    private BuildingAreaEntity selectGroupEntity;

    private Dialog groupSelectDialog;
    /**
     * initDialogView replaces this with the list the dialog adapter is bound to, so later fills
     * must append to it, not reassign it.
     */
    private List<BuildingAreaEntity> areaEntities = new ArrayList<>();

    private ListView groupListView;

    @Override
    public void onResume() {
        // The watcher is registered only while resumed and is removed in onPause, so pushes that
        // arrive in the background do not touch the views.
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
        View view = inflater.inflate(R.layout.fragment_queue_departure, container, false);
        init(view);
        mQueueDeparturePresenter = new QueueDeparturePresenterImpl(getContext(), this);
        mGetGroupIdPresenter = new GetGroupIdPresenterImpl(getContext(), this);
        return view;
    }

    /**
     * 初始化控件
     */
    private void init(View view) {
        // initDialog must run before filterData: initDialogView replaces areaEntities with its
        // adapter's list, which would drop any groups filtered in earlier.
        initDialog();
        mSelectGroup = view.findViewById(R.id.tv_select_group);
        mSelectGroup.setOnClickListener(this);
        // The first stored group with purpose "0" becomes the default, so the list can load
        // without opening the dialog.
        List<BuildingAreaEntity> entities = BuildingAreaEntityController.queryAll();
        if (entities != null && entities.size() > 0) {
            filterData(entities);
            if (areaEntities.size() > 0) {
                selectGroupEntity = areaEntities.get(0);
                mSelectGroup.setText(selectGroupEntity.getAreaName());
            }
        }
        recycler = view.findViewById(R.id.pullRecycler);
        // The adapter is built over mData, so rows added to mData later appear after
        // notifyDataSetChanged.
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(mAdapter);
    }

    private void initDialog() {
        groupSelectDialog = new Dialog(getContext(), R.style.translucence_dialog);
        groupSelectDialog.setCancelable(true);
        groupSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupSelectDialog.setContentView(R.layout.dialog_select_group);
        Window window = groupSelectDialog.getWindow();
        // The dialog sits at the bottom of the screen and is widened to the full screen width.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = PhoneInfoUtils.getScreenWidth(getActivity());
        window.setAttributes(layoutParams);
        initDialogView();
    }

    /**
     * 初始化dialog
     */
    private void initDialogView() {
        groupListView = groupSelectDialog.findViewById(R.id.lv_select_group);
        areaEntities = new ArrayList<>();
        groupIdListAdapter = new GroupIdListAdapter(areaEntities, getContext());
        groupListView.setAdapter(groupIdListAdapter);
        groupListView.setOnItemClickListener(this);
    }

    /**
     * 列表分割线
     */
    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), R.drawable.list_divider);
    }

    protected void setUpAdapter() {
        mAdapter = new QueueDepartureAdapter(mData);
    }

    /**
     * 获取LayoutManager
     */
    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getContext());
    }

    @Override
    public void addDepartureInfo(List<QueueInfo> infos, int count) {

        //移除上次添加的数据
        if (mData.containsAll(mAddedData)) {
            mData.removeAll(mAddedData);
        }

        //计算页数
        pageCount = (count + 20 - 1) / 20;

        //下拉刷新的时候将数据清空
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            // Only the accumulated rows are dropped here; mData was already emptied of them above.
            mAddedData.clear();
        }

        // An empty page turns off load-more. The rows removed above are put back, none after a
        // pull-down refresh.
        if (infos == null || infos.size() == 0) {             //数据为空的时候
            recycler.enableLoadMore(false);
            mData.addAll(mAddedData);
            recycler.onRefreshCompleted();
            mAdapter.notifyDataSetChanged();
            return;
        }

        // Trace for a count of 45: the first load has currentPage 0 and 3 > 1, so load-more stays
        // on and pageIndex becomes 20. The next two loads set currentPage to 1 and then 2, and at
        // 2 the test 3 <= 3 turns load-more off.
        if (pageCount <= currentPage + 1) {                     //不需要上拉
            recycler.enableLoadMore(false);
            mAddedData.addAll(infos);
            mData.addAll(mAddedData);
            mAdapter.notifyDataSetChanged();

        } else {                                                //需要上拉
            recycler.enableLoadMore(true);
            mAddedData.addAll(infos);
            mData.addAll(mAddedData);
            mAdapter.notifyDataSetChanged();
            // The offset moves on only when another page exists, so the next load-more asks for
            // the following 20 rows.
            pageIndex = pageIndex + 20;
        }
        recycler.onRefreshCompleted();
    }

    /**
     * 过滤数据
     */
    private void filterData(List<BuildingAreaEntity> entities) {
        for (BuildingAreaEntity entity : entities) {
            // Groups are appended without clearing first, and the literal on the left keeps a null
            // purpose from throwing.
            if ("0".equals(entity.getPurpose())) {
                areaEntities.add(entity);
            }
        }
    }

    @Override
    public Map<String, String> getReqPar() {
        // With no group selected, the user is told to pick one and null is returned in place of a
        // request.
        if (selectGroupEntity == null) {
            showErroInfo("请选择分组");
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject idObject = new JSONObject();
            idObject.put("property", "groupId");
            idObject.put("value", selectGroupEntity.getGroupId());
            jsonArray.put(idObject);
            // The filter is a one-element JSON array like [{"property":"groupId","value":<id>}],
            // passed through TextUtil.string2Unicode before it is sent.
            String filter = TextUtil.string2Unicode(jsonArray.toString());
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("limit", "20");
            // start is the row offset and limit the page size. Page carries the page total from
            // the previous response, which is 0 after a reset.
            hashMap.put("start", "" + pageIndex);
            hashMap.put("filter", filter);
            hashMap.put("Page", "" + pageCount);
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onRefresh(int action) {
        this.action = action;
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            pageIndex = 0;
            currentPage = 0;
            pageCount = 0;
        }
        // After a reset pageCount is 0, so the first load keeps currentPage at 0. Later loads step
        // it up to the page pageIndex points at (a load-more that failed asks for the same page
        // again), but never to pageCount.
        currentPage = currentPage + 1 < pageCount ? pageIndex / 20 : currentPage;
        // The paging fields are updated before this call because getReqPar builds the request from
        // them.
        mQueueDeparturePresenter.countDepartureResults();
    }

    @Override
    public void showLoadFailMsg(String errTip) {
        // Only the refresh indicator stops. pageIndex is unchanged, so the next load-more repeats
        // the same offset.
        recycler.onRefreshCompleted();
    }

    @Override
    public Map<String, String> getGroupIdReqPar() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject operIdObject = new JSONObject();
            operIdObject.put("property", "operId");
            // The filter matches the signed-in account and its group id, asking for one row.
            // Unlike getReqPar, this filter is not passed through string2Unicode.
            operIdObject.put("value", config.getAccount());
            JSONObject groupIdObject = new JSONObject();
            groupIdObject.put("property", "groupId");
            groupIdObject.put("value", config.getGroupid());
            jsonArray.put(operIdObject).put(groupIdObject);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("limit", "1");
            hashMap.put("start", "1");
            hashMap.put("filter", jsonArray.toString());
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void getGroupIdSuccess(List<BuildingAreaEntity> entities) {
        // The fetched groups are filtered into the dialog list and the dialog opens. The full
        // unfiltered list is also stored, so later clicks find the groups locally.
        filterData(entities);
        groupIdListAdapter.notifyDataSetChanged();
        groupSelectDialog.show();
        BuildingAreaEntityController.addOrUpdate(entities);
    }

    @Override
    public void showErroInfo(String errInfo) {
        if (!TextUtils.isEmpty(errInfo)) {
            Toa.showShort(getContext(), errInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes areaEntities because the dialog adapter was built over that same list.
        selectGroupEntity = areaEntities.get(position);
        mSelectGroup.setText(selectGroupEntity.getAreaName());
        recycler.setRefreshing();
        groupSelectDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_group:
                // Groups are looked for first in the dialog list, then in the local table, and
                // last on the server through the group presenter, whose answer arrives in
                // getGroupIdSuccess.
                if (areaEntities.size() > 0) {
                    groupSelectDialog.show();
                } else {
                    List<BuildingAreaEntity> entities = BuildingAreaEntityController.queryAll();
                    if (entities != null && entities.size() > 0) {
                        filterData(entities);
                        groupIdListAdapter.notifyDataSetChanged();
                        groupSelectDialog.show();
                    } else {
                        mGetGroupIdPresenter.getGroupId();
                    }
                }
                break;
        }
    }

    private PushWatcher watcher = new PushWatcher() {
        @Override
        public void notifyCallTheMixingStationChanged(BuildingAreaEntity result) {
            // A pushed group replaces the selection and its label and reloads the queue.
            selectGroupEntity = result;
            mSelectGroup.setText(result.getAreaName());
            recycler.setRefreshing();
            super.notifyCallTheMixingStationChanged(result);
        }
    };
}
