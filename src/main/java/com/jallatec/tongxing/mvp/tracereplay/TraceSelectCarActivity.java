/*
 * Shows stored cars in a four-column grid, filters them as the user types and opens
 * TraceReplayActivity for the tapped car. The carListEntities field is the list the click handler
 * indexes, so the text watcher replaces it with each query result and hands that same list to the
 * adapter. Tapping a car also marks it as the only checked entry and redraws the grid.
 */
package com.jallatec.tongxing.mvp.tracereplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.NewSelectCarRecyclerAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CarListEntities;

import java.util.ArrayList;
import java.util.List;

/**
 *回放车辆选择界面
 */

public class TraceSelectCarActivity extends BaseAppCompatActivity {
    private List<CarListEntities> carListEntities = new ArrayList<>();
    private NewSelectCarRecyclerAdapter adapter;
    private RecyclerView traceSelectCarRecyclerView;

    public TraceSelectCarActivity() {
        // Loaded in the constructor, before onCreate, so the adapter built in setUpView starts
        // with every stored car.
        carListEntities.addAll(CarListEntitiesController.queryAll());
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trace_select_car);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        EditText queryEditText = findViewById(R.id.trace_car_query);
        queryEditText.addTextChangedListener(new NewFuzzyQueryTextChangeListener());
        // Any editor action only hides the keyboard, and returning true consumes it; filtering
        // happens in the text watcher, not here.
        queryEditText.setOnEditorActionListener((v, actionId, event) -> {
            hideKeyboard(queryEditText);
            return true;
        });
        ImageView backImageView = findViewById(R.id.iv_backs);
        backImageView.setOnClickListener((v) -> finish());
        traceSelectCarRecyclerView = findViewById(R.id.trace_select_car_recyclerView);
        // Four items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        //设置布局管理器
        traceSelectCarRecyclerView.setLayoutManager(layoutManager);
        adapter = new NewSelectCarRecyclerAdapter(carListEntities,this);
        traceSelectCarRecyclerView.setAdapter(adapter);
        /*
        adapter中的点击回调接口
         */
        adapter.setOnItemClickListener((holder, position) -> {
            // position indexes the current carListEntities, which is the list last passed to the
            // adapter.
            CarListEntities curEntity = carListEntities.get(position);
            String certId = curEntity.getCertId();
            String selfid = curEntity.getSelfId();
            // Replay needs a certId; selfId is passed along as it is. Without a certId a toast is
            // shown, but the checked state below is still updated.
            if (!TextUtils.isEmpty(certId)){
                Intent intent = new Intent(TraceSelectCarActivity.this,TraceReplayActivity.class);
                intent.putExtra("certids",certId);
                intent.putExtra("selfId",selfid);
                startActivity(intent);
            }else
                Toast.makeText(getApplicationContext(), "请先选择车辆", Toast.LENGTH_SHORT).show();
            // Single selection: when the tapped car is not already checked, every checked car is
            // cleared, the tapped one is checked and the grid is redrawn; tapping a checked car
            // changes nothing.
            if (!curEntity.isChecked()) {
                for (int i = 0; i < carListEntities.size(); i++) {
                    CarListEntities carListEntity = carListEntities.get(i);
                    if (carListEntity.isChecked())
                        carListEntity.setChecked(false);
                }

                curEntity.setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 数据改变时用于界面显示控制
     * @param list List
     */
    private void NewshowViewByVehicalData(List<CarListEntities> list) {
        // An empty result only hides the grid; the adapter keeps its previous data until a
        // non-empty list arrives.
        if (list.size() > 0) {
            traceSelectCarRecyclerView.setVisibility(View.VISIBLE);
            adapter.onDataSetChanged(list);
        } else {
            traceSelectCarRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    /**
     * 模糊查询数据监听
     */
    private final class NewFuzzyQueryTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text queries by certId or selfId, and empty text restores all stored cars.
            // The field is replaced, not refilled, so the click handler and the adapter refer to
            // the same new list.
            if (!TextUtils.isEmpty(s)){
                carListEntities.clear();
                String query = s.toString();
                carListEntities = CarListEntitiesController.queryByCertidOrSelfid(query);
                NewshowViewByVehicalData(carListEntities);
            }else {
                carListEntities.clear();
                carListEntities = CarListEntitiesController.queryAll();
                NewshowViewByVehicalData(carListEntities);
            }
        }
    }
}
