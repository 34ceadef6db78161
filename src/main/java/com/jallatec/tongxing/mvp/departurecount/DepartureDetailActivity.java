/*
 * Shows the departure records for the certId passed in the intent, in a pull-to-refresh list
 * loaded through DepartureDetailPresenterImpl 20 rows at a time. onRefresh resets paging on a
 * pull-to-refresh and asks the presenter to load. getReqPar turns the intent extras and the paging
 * state into request parameters. addDepartureDetail appends each returned page and decides whether
 * load-more stays enabled. pageIndex, currentPage and pageCount are shared by these three methods,
 * and action records which gesture started the current load.
 */
package com.jallatec.tongxing.mvp.departurecount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.DepartureDetailListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.entities.DepartureDetailInfo;
import com.jallatec.tongxing.mvp.departurecount.presenter.DepartureDetailPresenterImpl;
import com.jallatec.tongxing.mvp.departurecount.presenter.IDepartureDetailPresenter;
import com.jallatec.tongxing.mvp.departurecount.view.IDepartureDetailView;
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

public class DepartureDetailActivity extends BaseAppCompatActivity implements IDepartureDetailView, PullRecycler.OnRecyclerRefreshListener {
    private PullRecycler recycler;
    private IDepartureDetailPresenter mDepartureDetailPresenter;
    private DepartureDetailListAdapter adapter;
    private Intent mParIntent;
    /**
     * Gesture of the latest onRefresh; addDepartureDetail clears the list only when it equals
     * ACTION_PULL_TO_REFRESH.
     */
    private int action;
    private List<DepartureDetailInfo> mDataList = new ArrayList<DepartureDetailInfo>() ;
    /**
     * Offset sent as start, advanced in steps of 20 only after a page that is not the last.
     */
    private int pageIndex = 0 ;
    /**
     * Zero-based page that pageIndex points at, derived as pageIndex / 20.
     */
    private int currentPage = 0 ;
    /**
     * Number of pages computed from the last total, 0 until a response arrives.
     */
    private int pageCount = 0 ;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_departure_detail, getString(R.string.departure_detail),
                1);
        // Built here with this activity as both context and view, so the presenter exists before
        // any refresh.
        mDepartureDetailPresenter = new DepartureDetailPresenterImpl(this , this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mParIntent = this.getIntent() ;
        recycler = findViewById(R.id.pullRecycler);
        TextView  title_certid = findViewById(R.id.title_certid) ;
        // The header shows the same certId extra that getReqPar later sends URL-encoded.
        title_certid.setText(mParIntent.getStringExtra("certId"));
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
        adapter = new DepartureDetailListAdapter(mDataList);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(
                getApplicationContext());
    }

    @Override
    public Map<String, String> getReqPar() {
        Map<String, String> reqPar = new HashMap<String, String>();
        // The page size of 20 must match the 20 used in addDepartureDetail's page math, in the
        // pageIndex step and in onRefresh.
        reqPar.put("limit", "20") ;
        reqPar.put("start", pageIndex+"") ;
        String certId = mParIntent.getStringExtra("certId");
        try {
            // UTF-8 is a charset every Java platform must support; the time and group extras below
            // are sent as received.
            reqPar.put("certId", URLEncoder.encode(certId, "UTF-8")) ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reqPar.put("startTime",mParIntent.getStringExtra("startTime")) ;
        reqPar.put("endTime",mParIntent.getStringExtra("endTime")) ;
        reqPar.put("groupId",mParIntent.getStringExtra("groupId")) ;
        // Page carries pageCount from the previous response, which is 0 before the first one.
        reqPar.put("Page",pageCount+"") ;
        return reqPar;
    }

    @Override
    public void showLoadFailMsg(String msg) {
        // The refresh indicator stops first; a null or empty message shows no toast.
        recycler.onRefreshCompleted();
        if (!TextUtils.isEmpty(msg)) {
            Toa.showShort(this, msg);
        }
    }

    @Override
    public void addDepartureDetail(List<DepartureDetailInfo> datas , int total) {

        // Ceiling division: total 45 gives (45+19)/20 = 3, total 40 gives 2, and total 0 gives 0.
        pageCount = (total+20-1)/20 ;
        if(action == PullRecycler.ACTION_PULL_TO_REFRESH){
            mDataList.clear();
        }

        // To check whether has more data to get
        if (datas == null || datas.size() == 0) {
            recycler.enableLoadMore(false);
            recycler.onRefreshCompleted();
            adapter.notifyDataSetChanged();
            return;
        }

        // Last page: load-more is turned off and pageIndex stays put. With pageCount 3,
        // currentPage 0 and 1 take the else branch and move pageIndex to 20 and then 40, and
        // currentPage 2 lands here.
        if (pageCount <= currentPage+1) {
            recycler.enableLoadMore(false);
            mDataList.addAll(datas);
            adapter.notifyDataSetChanged();
        }else{
            recycler.enableLoadMore(true);
            mDataList.addAll(datas);
            adapter.notifyDataSetChanged();
            pageIndex+=20 ;
        }
        recycler.onRefreshCompleted();
    }

    @Override
    public void onRefresh(final int action) {

        this.action = action;
        // A pull-to-refresh restarts paging at offset 0 with no known page count.
        if(action == PullRecycler.ACTION_PULL_TO_REFRESH){
            pageIndex = 0 ;
            currentPage = 0 ;
            pageCount = 0 ;
        }
        // currentPage is the page pageIndex points at, and pageIndex moves only after a response,
        // so a load-more that failed asks for the same page again. Example: total 45 gives
        // pageCount 3, so the next load-more sets currentPage to 1 and sends start 20.
        if(currentPage+1 <pageCount){
            currentPage = pageIndex / 20;
        }
        mDepartureDetailPresenter.countDepartureDetail();
    }
}
