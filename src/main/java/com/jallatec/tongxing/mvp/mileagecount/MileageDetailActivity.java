/*
 * Shows one vehicle's mileage records for a date range as a paged list and as a line chart of
 * daily mileage. The vehicle and the range come from the launching intent, and getReqPar turns
 * them into a JSON filter plus paging values of 200 rows per page. onRefresh resets or keeps the
 * paging state and then asks the presenter to load, and the presenter answers through
 * addMileageDetail or showLoadFailMsg. Each successful load adds rows to mData, which backs both
 * the adapter and the chart, and the chart is then rebuilt from every row held so far. pageIndex,
 * currentPage and pageCount are shared by onRefresh, addMileageDetail and getReqPar.
 */
package com.jallatec.tongxing.mvp.mileagecount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.MileageDetailListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.entities.MileageDetailItemInfo;
import com.jallatec.tongxing.mvp.mileagecount.presenter.IMileageDetailCountPresenter;
import com.jallatec.tongxing.mvp.mileagecount.presenter.MileageDetailCountPresenterImpl;
import com.jallatec.tongxing.mvp.mileagecount.view.IMileageDetailView;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.TextUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.divider.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 *@desc:里程统计分析：某车辆的里程详情
 */

public class MileageDetailActivity extends BaseAppCompatActivity implements IMileageDetailView, PullRecycler.OnRecyclerRefreshListener {

    /**
     * Rows loaded so far, in load order. The adapter shows this same list and showLineChart plots
     * it, so row i is drawn at x = i.
     */
    private List<MileageDetailItemInfo> mData = new ArrayList<>();
    private MileageDetailListAdapter mAdapter;
    private PullRecycler recycler;
    private IMileageDetailCountPresenter mMileageDetailCountPresenter;

    private Intent mParIntent;//跳转时带有的数据
    private int pageIndex = 0;//加载数据的起始位置（每次加载数据用到）
    private int currentPage = 0;//加载数据时的第几页
    private int pageCount = 0;//加载数据的总页数

    /**
     * The last action passed to onRefresh. addMileageDetail reads it to decide whether a reply
     * replaces the rows or is appended to them.
     */
    private int action;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mileage_detail, getString(R.string.mileage_mileage_account), MODE_BACK);
        mMileageDetailCountPresenter = new MileageDetailCountPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mParIntent = this.getIntent();
        recycler = findViewById(R.id.pullRecycler);
        TextView toolbar_certid = findViewById(R.id.title_certid);
        // The title shows the certId extra, which is the same value getReqPar later sends as the
        // certId filter.
        toolbar_certid.setText(mParIntent.getStringExtra("certId"));
        lineChart = findViewById(R.id.chart_v_LineChart);
        initChart();
        // This no-data text stays visible until the first successful load sets chart data. A
        // refresh clears the chart again in addMileageDetail.
        lineChart.setNoDataText("正在加载数据...");
        lineChart.invalidate();
    }

    /**
     * The chart and the axes and legend below are looked up once in initChart, and every
     * showLineChart call reuses them.
     */
    private LineChart lineChart;
    private XAxis xAxis;
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private Legend legend;
    /**
     * Sets the chart's look once, before any data arrives. Both the x axis and the left y axis
     * start at 0. The x axis steps by whole units, so each label falls on one row index. The right
     * axis is hidden, and the legend sits below the chart on the left.
     */
    private void initChart() {
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(true);
        lineChart.setDragEnabled(true);
        lineChart.setTouchEnabled(true);
        // 设置动画效果
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        Description des = new Description();
        des.setText("");
        lineChart.setDescription(des);
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();
        // 设置x轴在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴的刻度数的最小值为0
        xAxis.setAxisMinimum(0f);
        //x轴刻度步长
        xAxis.setGranularity(1f);
        //设置左Y轴的刻度数的最小值为0
        leftYAxis.setAxisMinimum(0f);
        //设置右Y轴的刻度数的最小值为0
        rightYaxis.setAxisMinimum(0f);
        //不显示右Y轴
        rightYaxis.setEnabled(false);
        // 设置图示
        legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }

    /**
     * 初始化线性数据
     *
     * @param lineDataSet
     * @param color
     * @param mode        折线样式
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color,
                                 LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        // A null mode falls back to cubic Bezier. The only caller, showLineChart, passes LINEAR,
        // so this fallback is never reached from this class.
        if (mode == null) {
            mode = LineDataSet.Mode.CUBIC_BEZIER;
        }
        lineDataSet.setMode(mode);
    }

    /**
     * 显示折线图
     * @param can
     * @param color
     */
    public void showLineChart(String can, int color) {
        // Builds one entry per row, with x as the row's index and y as its daily mileage parsed as
        // a float. A reply of 3 rows gives points at x 0, 1 and 2.
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < mData.size(); i++) {
            MileageDetailItemInfo milDetailItemInfo = mData.get(i);
            Logger.e("mileage" + Float.parseFloat(milDetailItemInfo.getDailyMileage()));
            // 参数1代表x轴上的坐标,2代表y轴上的数
            Entry entry = new Entry(i, Float.parseFloat(milDetailItemInfo.getDailyMileage()));
            entries.add(entry);
        }
        // Labels each x value with characters 5 to 9 of that row's start time. The index wraps by
        // the row count, so with 5 rows, x 7 is labelled from row 2.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return mData.get((int) value % mData.size()).getStartTime()
                        .substring(5,10);
            }
        });
        // Asks for about 6 labels without forcing that exact count. Granularity 1 keeps the labels
        // on whole row indexes.
        xAxis.setLabelCount(6,false);
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, can);
        // 用y轴的集合来设置参数
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        // Each call replaces the chart data with a new dataset built from all rows. The marker is
        // rebuilt with the current formatter, so its date matches the x labels.
        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);
        LineChartMarkView mv = new LineChartMarkView(this, xAxis.getValueFormatter());
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);
        lineChart.invalidate();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The adapter is created over mData before it is attached. The refresh listener is set
        // before setRefreshing, so the first refresh reaches onRefresh.
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(mAdapter);
        recycler.setRefreshing();
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(
                getApplicationContext(), R.drawable.list_divider);
    }

    /**
     * The adapter holds the same list object as mData, so addMileageDetail changes it in place and
     * then calls notifyDataSetChanged.
     */
    protected void setUpAdapter() {
        mAdapter = new MileageDetailListAdapter(mData);
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    public void addMileageDetail(List<MileageDetailItemInfo> bean, int total) {
        // This rounds up to whole pages of 200 rows, the limit sent in getReqPar: total 450 gives
        // (450 + 199) / 200 = 3 pages, total 400 gives 2, and total 0 gives 0.
        pageCount = (total + 200 - 1) / 200;
        // On a refresh (action 1) the old rows are dropped before the empty check, so an empty
        // reply still removes them from mData and the chart.
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            mData.clear();
            lineChart.clear();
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
        }else {
            recycler.enableLoadMore(true);
            mData.addAll(bean);
            mAdapter.notifyDataSetChanged();
            pageIndex += 200;
        }
        recycler.onRefreshCompleted();
        // The chart is redrawn from all rows in mData, not only from this reply.
        showLineChart("km", Color.CYAN);
    }

    @Override
    public void showLoadFailMsg(String loadFailMsg) {
        recycler.onRefreshCompleted();
        if (!TextUtils.isEmpty(loadFailMsg)) {
            Toa.showShort(loadFailMsg);
        }
    }

    @Override
    public Map<String, String> getReqPar() {

        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObj_certId = new JSONObject();
            jsonObj_certId.put("property", "certId");
            jsonObj_certId.put("value", mParIntent.getStringExtra("certId"));
            JSONObject jsonObj_startTime = new JSONObject();
            jsonObj_startTime.put("property", "startTime");
            jsonObj_startTime.put("value", mParIntent.getStringExtra("startTime"));
            JSONObject jsonObj_endTime = new JSONObject();
            jsonObj_endTime.put("property", "endTime");
            jsonObj_endTime.put("value", mParIntent.getStringExtra("endTime"));
            JSONObject jsonObj_certColor = new JSONObject();
            jsonObj_certColor.put("property", "certColor");
            jsonObj_certColor.put("value", Integer.parseInt(mParIntent.getStringExtra("certColor")));
            JSONObject jsonObj_groupId = new JSONObject();
            jsonObj_groupId.put("property", "groupId");
            jsonObj_groupId.put("value", mParIntent.getStringExtra("groupId"));
            jsonArr.put(jsonObj_certId).put(jsonObj_startTime).put(jsonObj_endTime).put(jsonObj_certColor).put(jsonObj_groupId);
            String str = jsonArr.toString();
            String filter = TextUtil.string2Unicode(str);
            Map<String, String> params = new HashMap<String, String>();
            params.put("limit", "200");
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
    public void onRefresh(int action) {
        this.action = action;
        if (action == PullRecycler.ACTION_PULL_TO_REFRESH) {
            pageIndex = 0;
            //表示正在加载第几页，根据此，来判断是否需要启用上拉加载
            currentPage = 0;
            //从服务器拿到的总页数
            pageCount = 0;
        }
        // currentPage moves forward only while another page exists, to the page pageIndex points
        // at, so a load-more that failed asks for the same page again. With pageCount 3, load-more
        // calls take it from 0 to 1 to 2, then it stops. After a refresh, pageCount is 0, so it
        // stays 0.
        if (currentPage + 1 < pageCount) {
            currentPage = pageIndex / 200;
        }
        // The paging state is updated first, so any getReqPar call made for this load sees the new
        // values.
        mMileageDetailCountPresenter.countMileageDetailResults();
    }

    /**
     * Marker shown on a tapped point. The date line reuses the x axis formatter, so it shows the
     * same label as the axis. The mileage line uses two decimals, so 12.5 shows as 12.50.
     */
    public class LineChartMarkView extends MarkerView {
        private TextView tvDate;
        private TextView tvValue;

        DecimalFormat df = new DecimalFormat(".00");

        private ValueFormatter xAxisValueFormatter;

        public LineChartMarkView(Context context, ValueFormatter xAxisValueFormatter) {
            super(context, R.layout.marker_chart_layout);

            this.xAxisValueFormatter = xAxisValueFormatter;

            tvDate = findViewById(R.id.tv_date);
            tvValue = findViewById(R.id.tv_value);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void refreshContent(Entry e, Highlight highlight) {
            tvDate.setText("时间：" + xAxisValueFormatter.getFormattedValue(e.getX()));
            tvValue.setText("里程：" + df.format(e.getY()) + " km");
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Moves the marker left by half its width and up by its full height, so it sits
            // centred above the touched point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }
}
