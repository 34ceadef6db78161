/*
 * Lets the user pick vehicles, either from one group chosen in a spinner or by search text, and
 * opens UnloadCountActivity with the checked vehicles' certIds and the chosen group id. The
 * constructor preloads every group and every vehicle from the local database controllers.
 * carListEntities is the one list backing the grid adapter: the spinner and the text watcher empty
 * and refill it in place. The checked flag lives on each entity, so the search button sends
 * whatever is checked in the list shown at that moment. Both filters reset the select-all checkbox
 * before they swap the list.
 */
package com.jallatec.tongxing.mvp.unloadcount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.NewGroupListAdapter;
import com.jallatec.tongxing.adapter.NewSelectCarRecyclerAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.CarListGroup;
import com.jallatec.tongxing.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 卸料统计
 */
public class UnloadCountFilterActivity extends BaseAppCompatActivity {

    /**
     * Select-all toggle whose label also serves as the selection counter, reading "已选择N台车" when
     * any vehicle is checked.
     */
    private CheckBox selectAllCar;
    private Spinner groudSpn;
    private RecyclerView unloadSelectCarRecyclerView;
    private NewSelectCarRecyclerAdapter adapter;
    /**
     * Filled once in the constructor; spinner positions index straight into this list because the
     * spinner adapter is built from it.
     */
    private List<CarListGroup> carListGroups = new ArrayList<>();
    /**
     * The same instance is handed to the grid adapter, so it is changed with clear and addAll,
     * never reassigned.
     */
    private List<CarListEntities> carListEntities = new ArrayList<>();
    /**
     * Group of the current spinner selection; it restores the list when the search text is cleared
     * and is the single group id sent with a query.
     */
    private String groupId;


    /**
     * Runs the database queries when the activity object is constructed, before any view exists.
     */
    public UnloadCountFilterActivity() {
        carListGroups.addAll(CarListGroupController.queryAll());
        carListEntities.addAll(CarListEntitiesController.queryAll());
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unload_count_filter);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        ImageView backs = findViewById(R.id.iv_backs);
        backs.setOnClickListener((v) -> {
            finish();
        });


        EditText searchEt = findViewById(R.id.unload_car_query);
        searchEt.addTextChangedListener(new NewFuzzyQueryTextChangeListener());
        // Any editor action only hides the keyboard and consumes the event; filtering already
        // happened in the text watcher.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {

            hideKeyboard(searchEt);
            return true;
        });


        groudSpn = findViewById(R.id.groud_spn);
        NewGroupListAdapter groupListAdapter = new NewGroupListAdapter(carListGroups, this);
        groudSpn.setAdapter(groupListAdapter);
        // Position 0 is the starting group; when the spinner reports it, onItemSelected replaces
        // the constructor's full vehicle list with that group's vehicles.
        groudSpn.setSelection(0);
        Logger.e(carListGroups.toString());
        groudSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Unchecking before the clear matters: if the box was checked, its listener
                // unchecks the outgoing entities while they are still in the list.
                selectAllCar.setText("全选");
                selectAllCar.setChecked(false);
                groupId = carListGroups.get(position).getId();
                carListEntities.clear();
                carListEntities.addAll(CarListEntitiesController.queryByGroupId(groupId));
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //查询
        ImageView newSearchbt = findViewById(R.id.unload_bt_new_search);

        newSearchbt.setOnClickListener(v -> {

            // Only entities in the list shown now are scanned; checked entities from a list that
            // has since been replaced are not sent.
            ArrayList<String> certIds = new ArrayList<>();
            for (CarListEntities carListEntity : carListEntities) {
                if (carListEntity.isChecked()) {
                    certIds.add(carListEntity.getCertId());
                }
            }
            ArrayList<String> groupIds = new ArrayList<>();
            // Exactly one group id is sent, the spinner's, even while the list shows search
            // results.
            groupIds.add(groupId);
            if (certIds.size() > 0) {
                Intent intent = new Intent(UnloadCountFilterActivity.this, UnloadCountActivity.class);
                intent.putStringArrayListExtra("group_ids", groupIds);
                intent.putStringArrayListExtra("certIds", certIds);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "请先选择车辆", Toast.LENGTH_SHORT).show();
            }

        });

        //车辆列表
        unloadSelectCarRecyclerView = findViewById(R.id.unload_select_car_recyclerView);
        // Four vehicles per row, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(UnloadCountFilterActivity.this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        unloadSelectCarRecyclerView.setLayoutManager(layoutManager);
        adapter = new NewSelectCarRecyclerAdapter(carListEntities, this);
        unloadSelectCarRecyclerView.setAdapter(adapter);
        // A tap flips the entity's flag and swaps the plate background directly on that holder
        // instead of rebinding, then recounts.
        adapter.setOnItemClickListener((holder, position) -> {
            CarListEntities carListEntity = carListEntities.get(position);
            carListEntity.setChecked(!carListEntity.isChecked());
            if (carListEntity.isChecked()) {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bgs).into(holder.selectCarImage);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bg).into(holder.selectCarImage);
            }
            // Recounts the whole list, e.g. 3 of 10 checked gives "已选择3台车" and 0 gives "全选"; the
            // checkbox's own checked state is left alone.
            int count = 0;
            for (int i = 0; i < carListEntities.size(); i++) {
                if (carListEntities.get(i).isChecked()) {
                    count++;
                }
            }
            if (count == 0) {
                selectAllCar.setText("全选");
            } else {
                selectAllCar.setText("已选择" + count + "台车");

            }

        });

        //全选
        selectAllCar = findViewById(R.id.select_all_carbt);
        // Also fires when the spinner or search calls setChecked(false) on a checked box; checking
        // marks every shown entity and labels the list size, e.g. 12 vehicles gives "已选择12台车".
        selectAllCar.setOnCheckedChangeListener((v, b) -> {
            if (b) {
                for (int i = 0; i < carListEntities.size(); i++) {
                    CarListEntities carListEntity = carListEntities.get(i);
                    if (!carListEntity.isChecked()) {
                        carListEntity.setChecked(true);
                    }
                }
                adapter.notifyDataSetChanged();
                selectAllCar.setText("已选择" + carListEntities.size() + "台车");
            } else {
                for (int i = 0; i < carListEntities.size(); i++) {
                    CarListEntities carListEntity = carListEntities.get(i);
                    if (carListEntity.isChecked()) {
                        carListEntity.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
                selectAllCar.setText("全选");
            }
        });
    }

    /**
     * Hides the soft keyboard for the window the given view belongs to, with no extra flags.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        
    }

    /**
     * Only afterTextChanged acts; it filters the list on each edit.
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
            // The reset comes before the clear so a checked select-all unchecks the outgoing
            // entities.
            selectAllCar.setText("全选");
            selectAllCar.setChecked(false);
            carListEntities.clear();
            // Non-empty text hides the spinner and shows matches by certId or self id; empty text
            // brings back the current group's vehicles and the spinner.
            if (!TextUtils.isEmpty(s)) {
                groudSpn.setVisibility(View.GONE);
                List<CarListEntities> entities = CarListEntitiesController.queryByCertidOrSelfid(s.toString());
                // No matches leave the list empty, so the grid empties after the final notify.
                if (entities.size() > 0) {
                    carListEntities.addAll(entities);
                    adapter.onDataSetChanged(carListEntities);
                }
            } else {
                List<CarListEntities> entities = CarListEntitiesController.queryByGroupId(groupId);
                if (entities.size() > 0) {
                    carListEntities.addAll(entities);
                }
                groudSpn.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

    }
}
