/*
 * Shows a paged list of unload records for one vehicle, filtered by the group, area, time range
 * and unload type passed in the launching Intent. Each pull-to-refresh or load-more reaches
 * onRefresh, which saves the action and paging state and asks the presenter for data. getReqPar
 * builds the request from that paging state plus the Intent extras. Results come back through
 * addUnloadDetailInfo or showLoadFailMsg, which finish the refresh and decide whether load-more
 * stays enabled. Pages hold 20 records; pageIndex is the record offset, currentPage the page index
 * and pageCount the total from the last response.
 */
package com.jallatec.tongxing.mvp.unloadcount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.UnloadDetailListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.UnloadDetailInfo;
import com.jallatec.tongxing.mvp.unloadcount.presenter.IUnloadDetailPresenter;
import com.jallatec.tongxing.mvp.unloadcount.presenter.UnloadDetailPresenterImpl;
import com.jallatec.tongxing.mvp.unloadcount.view.IUnloadDetailView;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.divider.DividerItemDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnloadDetailListActivity extends BaseAppCompatActivity implements IUnloadDetailView,
        PullRecycler.OnRecyclerRefreshListener {

    private PullRecycler recycler;
    private UnloadDetailListAdapter adapter;
    private List<UnloadDetailInfo> mDataList = new ArrayList<>();

    /**
     * Record offset sent as "start"; it grows by 20 only after a page arrives with more pages
     * left.
     */
    private int pageIndex = 0;

    /**
     * Zero-based index of the page being loaded, compared with pageCount to detect the last page.
     */
    private int currentPage = 0;
    /**
     * Total pages from the last response; 0 before the first one.
     */
    private int pageCount = 0;

    private Intent mParIntent;
    private IUnloadDetailPresenter mUnloadDetailPresenter;

    /**
     * Last PullRecycler action, kept so the response handler knows whether to replace or append.
     */
    private int action;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unload_detail_list, getString(R.string.unload_detail), MODE_BACK);
        mUnloadDetailPresenter = new UnloadDetailPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mParIntent = getIntent();
        recycler = findViewById(R.id.pullRecycler);
        TextView certId = findViewById(R.id.title_certid);
        // The title shows the raw certId; the request sends a URL-encoded copy.
        certId.setText(mParIntent.getStringExtra("certId"));
        String areaId = mParIntent.getStringExtra("areaId");
        String unloadType = mParIntent.getStringExtra("unloadType");
        TextView title_cID = findViewById(R.id.title_cID);
        // An empty areaId leaves the area title unchanged; with no local area row, only unloadType
        // "1" gets the off-site label.
        if (!TextUtils.isEmpty(areaId)) {
            BuildingAreaEntity entity = BuildingAreaEntityController.queryEntity(areaId);
            if (entity != null) {
                title_cID.setText(entity.getAreaName());
            } else if (unloadType.equals("1")) {
                title_cID.setText("工地外卸料");
            }
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(adapter);
        recycler.setRefreshing();
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(
                getApplicationContext(), R.drawable.list_divider);
    }

    protected void setUpAdapter() {
        adapter = new UnloadDetailListAdapter(mDataList);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    public void onRefresh(int action) {

        this.action = action;

        // 1: pull to refresh, start over from the first page
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            pageIndex = 0;
            currentPage = 0;
            pageCount = 0;
        }
        // Steps to the page the offset points at only when one remains, so a load-more that
        // failed asks for the same page again; after a refresh pageCount is still 0, so
        // currentPage stays 0.
        if (currentPage + 1 < pageCount) {
            // Trace with totalCount 95: after the first page pageIndex is 20 and pageCount 5, so
            // load-more sets currentPage 1; after that page pageIndex is 40, so the next load-more
            // sets currentPage 2.
            currentPage = pageIndex / 20;
        }
        mUnloadDetailPresenter.countUnloadDetail();
    }

    @Override
    public Map<String, String> getReqPar() {
        Map<String, String> params = new HashMap<String, String>();
        // The page size 20 is repeated in addUnloadDetailInfo for the page count and the offset
        // step, and in onRefresh; change all four together.
        params.put("limit", "20");
        params.put("start", pageIndex + "");
        params.put("groupId", mParIntent.getStringExtra("groupId"));
        String certId = mParIntent.getStringExtra("certId");
        try {
            // URL-encoded as UTF-8; if encoding throws, certId is left out of the parameters.
            certId = URLEncoder.encode(certId,"UTF-8");
            params.put("certId", certId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("areaId", mParIntent.getStringExtra("areaId"));
        params.put("startTime", mParIntent.getStringExtra("startTime"));
        params.put("endTime", mParIntent.getStringExtra("endTime"));
        params.put("unloadType", mParIntent.getStringExtra("unloadType"));
        // "Page" carries pageCount from the previous response, 0 on the first request, not the
        // page being asked for.
        params.put("Page", pageCount + "");
        return params;
    }

    @Override
    public void showLoadFailMsg(String errorMsg) {
        // Paging state is untouched on failure, so the next load-more asks for the same offset; an
        // empty message shows no toast.
        recycler.onRefreshCompleted();
        if (!TextUtils.isEmpty(errorMsg)) {
            Toa.showShort(UnloadDetailListActivity.this, errorMsg);
        }
    }

    @Override
    public void addUnloadDetailInfo(List<UnloadDetailInfo> list, int totalCount) {
        // Ceiling division: totalCount 45 gives (45 + 19) / 20 = 3 pages, and 0 gives 0.
        pageCount = (totalCount + 20 - 1) / 20;

        // Cleared before the empty check so a refresh that returns nothing shows an empty list.
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            mDataList.clear();
        }

        // An empty or null page ends paging and disables load-more.
        if (list == null || list.size() == 0) {
            recycler.enableLoadMore(false);
            recycler.onRefreshCompleted();
            adapter.notifyDataSetChanged();
            return;
        }
        // Last page reached, e.g. pageCount 3 and currentPage 2: append and stop load-more;
        // otherwise append, keep load-more on and advance the offset.
        if (pageCount <= currentPage + 1) {
            recycler.enableLoadMore(false);
            mDataList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            recycler.enableLoadMore(true);
            mDataList.addAll(list);
            adapter.notifyDataSetChanged();
            pageIndex += 20;
        }
        recycler.onRefreshCompleted();

    }
}
