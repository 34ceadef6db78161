/*
 * Lets the user pick one vehicle from the locally stored car list, shown as a four-column grid
 * that narrows as the user types into a search box. The list is loaded from
 * CarListEntitiesController when the activity object is built. It is handed to
 * NewSelectCarRecyclerAdapter in setUpView and replaced by a new query result after every edit.
 * Tapping a car makes it the only checked one. When that car has a cert id, the screen returns the
 * cert id and self id to the caller through setResult and finishes.
 */
package com.jallatec.tongxing.mvp.homepage;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.NewSelectCarRecyclerAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CarListEntities;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持模糊查询的车辆选择界面
 */
public class NewSelectVehicalActivity extends BaseAppCompatActivity {

    /**
     * Reassigned to the latest query result on every edit; item clicks look up the tapped position
     * in whatever list this field holds at that moment.
     */
    private List<CarListEntities> carListEntities = new ArrayList<>();
    private NewSelectCarRecyclerAdapter adapter;

    private RecyclerView traceSelectCarRecyclerView;

    public NewSelectVehicalActivity() {
        // Filled at construction, so the grid starts with every stored car before any text is
        // entered.
        carListEntities.addAll(CarListEntitiesController.queryAll());
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trace_select_car);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        // These findViewById lookups depend on the layout set in setUpContentView; without it they
        // find no views.
        final EditText edittext_model = findViewById(R.id.trace_car_query);
        edittext_model.addTextChangedListener(new NewFuzzyQueryTextChangeListener());
        // Returning true consumes the keyboard action, so pressing the action key only hides the
        // keyboard.
        edittext_model.setOnEditorActionListener((v, actionId, event) -> {
            hideKeyboard(edittext_model);
            return true;
        });
        ImageView mBack = findViewById(R.id.iv_backs);
        mBack.setOnClickListener(v -> finish());
        traceSelectCarRecyclerView = findViewById(R.id.trace_select_car_recyclerView);
        // Four columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        traceSelectCarRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new NewSelectCarRecyclerAdapter(carListEntities, this);
        traceSelectCarRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((holder, position) -> {
            CarListEntities car = carListEntities.get(position);
            // Selection is single: every other checked car is cleared before this one is checked.
            // The grid is redrawn only when the checked state changed, so tapping an already
            // checked car goes straight to the result step.
            if(!car.isChecked()) {
                for(int s=0; s< carListEntities.size(); s++) {
                    CarListEntities c = carListEntities.get(s);
                    if(c.isChecked())
                        c.setChecked(false);
                }
                car.setChecked(true);
                adapter.notifyDataSetChanged();
            }
            String carid = car.getCertId();
            String selfid = car.getSelfId();
            // A car without a cert id is not returned; the user gets a toast and stays on the
            // screen. Example: cert id "A1" and self id "7" give a result Intent with extras
            // carid=A1 and selfid=7.
            if (!TextUtils.isEmpty(carid)) {
                Intent i = new Intent();
                i.putExtra("carid", carid);
                i.putExtra("selfid", selfid);
                setResult(Activity.RESULT_OK, i);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "请先选择车辆", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the soft keyboard of the window that holds the given view; the flags argument 0 adds
     * no extra conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    private void NewshowViewByVehicalData(List<CarListEntities> mCarListEntitiesList) {
        // An empty result hides the grid without passing the empty list to the adapter, so the
        // adapter keeps its previous items while hidden.
        if (mCarListEntitiesList.size() > 0) {
            traceSelectCarRecyclerView.setVisibility(View.VISIBLE);
            adapter.onDataSetChanged(mCarListEntitiesList);
        } else {
            traceSelectCarRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    private final class NewFuzzyQueryTextChangeListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text is matched against cert id or self id. Clearing the box reloads
            // the full list, so deleting the last character restores the initial grid.
            if (!TextUtils.isEmpty(s)) {
                carListEntities.clear();
                String enterText = s.toString();
                carListEntities = CarListEntitiesController.queryByCertidOrSelfid(enterText);
                NewshowViewByVehicalData(carListEntities);
            } else {
                carListEntities.clear();
                carListEntities = CarListEntitiesController.queryAll();
                NewshowViewByVehicalData(carListEntities);
            }
        }
    }
}
