/*
 * Lets the user pick vehicles, then opens DisUnloadCountActivity with the cert ids of those
 * vehicles and the chosen group id. The shared carListEntities list backs a four-column grid. The
 * constructor, the group spinner and the text query each refill that list in place, then tell the
 * adapter to redraw. Each entity's checked flag holds the selection. Item taps, the select-all
 * checkbox and every refill keep the checkbox label in step with those flags, showing either the
 * select-all text or the checked count.
 */
package com.jallatec.tongxing.mvp.disunloadcount;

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
import androidx.recyclerview.widget.LinearLayoutManager;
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

import java.util.ArrayList;
import java.util.List;

public class DisUnloadCountFilterActivity extends BaseAppCompatActivity {
    /**
     * Loaded once at construction. Spinner positions index straight into this list, so its order
     * must match what NewGroupListAdapter shows.
     */
    private List<CarListGroup> carListGroups = new ArrayList<>();
    /**
     * One list instance is shared with NewSelectCarRecyclerAdapter. It is only ever cleared and
     * refilled, never reassigned, so the adapter always reads the current rows.
     */
    private List<CarListEntities> carListEntities = new ArrayList<>();
    private NewSelectCarRecyclerAdapter adapter;
    private RecyclerView unloadSelectCarRecyclerView;
    private Spinner groudSpn;
    /**
     * Id of the group last picked in the spinner. It restores the list when the query text is
     * emptied, and it is the only group id sent on search.
     */
    private String groupId;
    private CheckBox selectAllCar;

    /**
     * Both lists are filled from the database before onCreate, so the grid starts with every car
     * until a group selection replaces the rows.
     */
    public DisUnloadCountFilterActivity() {
        carListGroups.addAll(CarListGroupController.queryAll());
        carListEntities.addAll(CarListEntitiesController.queryAll());
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dis_unload_count_filter);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        ImageView ivBack = findViewById(R.id.iv_backs);
        ivBack.setOnClickListener(view -> finish());
        final EditText carQueryEdit = findViewById(R.id.dis_unload_car_query);
        carQueryEdit.addTextChangedListener(new NewFuzzyQueryTextChangeListener());
        // Returning true consumes every editor action, so the keyboard is hidden and no default
        // action follows.
        carQueryEdit.setOnEditorActionListener((textView, id, keyEvent) -> {
            hideKeyboard(carQueryEdit);
            return true;
        });
        groudSpn = findViewById(R.id.groud_spn);
        NewGroupListAdapter newGroupListAdapter = new NewGroupListAdapter(carListGroups, this);
        groudSpn.setAdapter(newGroupListAdapter);
        groudSpn.setSelection(0);
        groudSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resets the label and unchecks select-all before the rows are replaced, so the
                // new group starts with nothing counted.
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
        final ImageView imSearch = findViewById(R.id.dis_unload_bt_new_search);
        imSearch.setOnClickListener(view -> {
            // Collects cert ids only from checked rows in the list currently shown; for example,
            // three checked rows out of eight send three ids.
            ArrayList<String> carCertIds = new ArrayList<>();
            for (CarListEntities carListEntity : carListEntities) {
                if (carListEntity.isChecked()) {
                    carCertIds.add(carListEntity.getCertId());
                }
            }
            // The screen always sends a one-element group list holding the current groupId.
            final ArrayList<String> groupIds = new ArrayList<>();
            groupIds.add(groupId);

            // With an empty selection nothing is launched, and a toast asks the user to pick
            // vehicles first.
            if (carCertIds.size() > 0) {
                Intent intent = new Intent(DisUnloadCountFilterActivity.this, DisUnloadCountActivity.class);
                intent.putStringArrayListExtra("group_ids", groupIds);
                intent.putStringArrayListExtra("certIds", carCertIds);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(),"请先选择车辆",Toast.LENGTH_SHORT).show();
            }
        });
        unloadSelectCarRecyclerView = findViewById(R.id.dis_unload_select_car_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        unloadSelectCarRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new NewSelectCarRecyclerAdapter(carListEntities, this);
        unloadSelectCarRecyclerView.setAdapter(adapter);
        // A tap flips the row's flag and swaps its plate background image. The select-all checkbox
        // keeps its checked state, and only its label changes.
        adapter.setOnItemClickListener((holder, position) -> {
            CarListEntities clickedEntity = carListEntities.get(position);
            clickedEntity.setChecked(!clickedEntity.isChecked());
            if (clickedEntity.isChecked()) {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bgs).into(holder.selectCarImage);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bg).into(holder.selectCarImage);
            }
            // Recounts over the whole list after each tap. For example, two checked rows give the
            // label 已选择2台车, and zero brings back the select-all text.
            int checkedCarCount = 0;
            for (int i = 0; i < carListEntities.size(); i++) {
                CarListEntities carListEntity = carListEntities.get(i);
                if (carListEntity.isChecked()) {
                    checkedCarCount += 1;
                }
            }
            if (checkedCarCount == 0) {
                selectAllCar.setText("全选");
            } else {
                selectAllCar.setText("已选择" + checkedCarCount + "台车");
            }
        });
        selectAllCar = findViewById(R.id.select_all_carbt);
        // Checking marks every row and uses the list size in the label; unchecking clears every
        // flag. Both redraw the whole grid so each row's image follows its flag.
        selectAllCar.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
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
     * Closes the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private final class NewFuzzyQueryTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Resetting before the clear means any change of text drops the previous selection and
            // restarts the count.
            selectAllCar.setText("全选");
            selectAllCar.setChecked(false);
            carListEntities.clear();
            // Non-empty text searches all cars by cert id or self id and hides the group spinner,
            // because the results are not limited to one group.
            if (!TextUtils.isEmpty(s)) {
                groudSpn.setVisibility(View.GONE);
                List<CarListEntities> carListEntitiesList = CarListEntitiesController.queryByCertidOrSelfid(s.toString());
                // With no matches the list stays empty, and the notify at the end still runs so
                // the grid shows no rows.
                if (carListEntitiesList.size() > 0) {
                    carListEntities.addAll(carListEntitiesList);
                    adapter.onDataSetChanged(carListEntities);
                }
            } else {
                // Empty text reloads the rows of the last selected group and shows the spinner
                // again.
                List<CarListEntities> carListEntitiesList = CarListEntitiesController.queryByGroupId(groupId);
                if (carListEntitiesList.size() > 0) {
                    carListEntities.addAll(carListEntitiesList);
                }
                groudSpn.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

    }
}
