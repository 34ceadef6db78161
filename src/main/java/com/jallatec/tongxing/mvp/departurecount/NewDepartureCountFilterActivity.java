/*
 * Lets the user pick vehicles and opens DepartureCountActivity with the chosen certificate ids and
 * the current group id. Vehicles can come from a group chosen in the spinner or from a fuzzy text
 * search on certificate or self id. All paths share carListEntities: group selection and search
 * text replace its contents and then notify the grid adapter. Each entity carries its own checked
 * flag, which grid clicks, the select-all checkbox and the search button all read or write.
 * Changing the group or the search text first resets the select-all checkbox to unchecked.
 */
package com.jallatec.tongxing.mvp.departurecount;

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

import java.util.ArrayList;
import java.util.List;

public class NewDepartureCountFilterActivity extends BaseAppCompatActivity {
    private Spinner groudSpn;
    private RecyclerView unloadSelectCarRecyclerView;
    private CheckBox selectAllCar;
    private NewSelectCarRecyclerAdapter adapter;

    private List<CarListGroup> carListGroups = new ArrayList<CarListGroup>();
    private List<CarListEntities> carListEntities = new ArrayList<CarListEntities>();
    /**
     * Id of the group currently selected in the spinner; stays null until a selection fires, and
     * is also used to restore the list when the search text is cleared.
     */
    private String groupId;

    /**
     * Loads every group and every vehicle before any view exists, so the spinner adapter and the
     * grid are built from filled lists.
     */
    public NewDepartureCountFilterActivity() {
        //加载组
        List<CarListGroup> groups = CarListGroupController.queryAll();
        carListGroups.addAll(groups);

        List<CarListEntities> entities = CarListEntitiesController.queryAll();
        carListEntities.addAll(entities);
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unload_count_filter);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        findViewById(R.id.iv_backs).setOnClickListener((v) -> {
            finish();
        });
        EditText editText = findViewById(R.id.unload_car_query);
        editText.addTextChangedListener(new NewFuzzyQueryTextChangeListener());

        // Any editor action only hides the keyboard and consumes the event; filtering already runs
        // on each text change through the watcher.
        editText.setOnEditorActionListener((v1, actionId, keyEvent) -> {
            hideKeyboard(editText);
            return true;
        });
        groudSpn = findViewById(R.id.groud_spn);
        NewGroupListAdapter groupListAdapter = new NewGroupListAdapter(carListGroups, this);
        groudSpn.setAdapter(groupListAdapter);
        groudSpn.setSelection(0);
        groudSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //将复选框置为未选中
                selectAllCar.setText("全选");
                selectAllCar.setChecked(false);

                // The position indexes carListGroups, the list the spinner adapter was built from,
                // so the two must stay in the same order.
                groupId = carListGroups.get(position).getId();
                carListEntities.clear();
                carListEntities.addAll(CarListEntitiesController.queryByGroupId(groupId));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Sends only entities that are checked in the list currently shown, together with a
        // one-element group list holding groupId, which may be null.
        findViewById(R.id.unload_bt_new_search).setOnClickListener((v -> {
            ArrayList<String> selectedCarIds = new ArrayList<String>();
            for (CarListEntities carListEntity : carListEntities) {
                if (carListEntity.isChecked())
                    selectedCarIds.add(carListEntity.getCertId());
            }
            ArrayList<String> groupIds = new ArrayList<String>();
            groupIds.add(groupId);

            // With no vehicle checked, shows the "please select vehicles first" toast and does not
            // navigate.
            if (selectedCarIds.size() > 0) {
                Intent intent = new Intent(this, DepartureCountActivity.class);
                intent.putStringArrayListExtra("groups", groupIds);
                intent.putStringArrayListExtra("cars", selectedCarIds);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "请先选择车辆", Toast.LENGTH_SHORT).show();
            }
        }));

        unloadSelectCarRecyclerView = findViewById(R.id.unload_select_car_recyclerView);
        // Four columns in a vertically scrolling grid.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        unloadSelectCarRecyclerView.setLayoutManager(manager);
        adapter = new NewSelectCarRecyclerAdapter(carListEntities, this);
        unloadSelectCarRecyclerView.setAdapter(adapter);
        // A click flips the entity's checked flag and swaps the plate background straight on the
        // clicked holder. It then recounts every checked entity to set the label: for example, 3
        // checked gives "已选择3台车" ("3 vehicles selected") and 0 gives "全选" ("select all"). The
        // checkbox's own checked state is left as it is.
        adapter.setOnItemClickListener((holder, position) -> {
            CarListEntities carListEntity = carListEntities.get(position);
            carListEntity.setChecked(carListEntity.isChecked()?false : true);
            if (carListEntity.isChecked()) {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bgs).into(holder.selectCarImage);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bg).into(holder.selectCarImage);
            }

            int count=0;
            for (int i=0;i<carListEntities.size();i++){
                if(carListEntities.get(i).isChecked())
                    count++;
            }
            if(count==0){
                selectAllCar.setText("全选");
            }else{
                selectAllCar.setText("已选择"+count+"台车");
            }
        });

        selectAllCar = findViewById(R.id.select_all_carbt);
        // Checking marks every entity in the current list and shows its size, so 12 listed
        // vehicles give "已选择12台车". Unchecking clears them all and restores "全选".
        selectAllCar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                for (int i=0;i<carListEntities.size();i++){
                    CarListEntities carListEntity = carListEntities.get(i);
                    if(!carListEntity.isChecked()) {
                        carListEntities.get(i).setChecked(true);
                    }
                }
                adapter.notifyDataSetChanged();
                selectAllCar.setText("已选择"+carListEntities.size()+"台车");
            }else {
                for (int i=0;i<carListEntities.size();i++){
                    CarListEntities carListEntity = carListEntities.get(i);
                    if(carListEntity.isChecked()) {
                        carListEntities.get(i).setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
                selectAllCar.setText("全选");
            }
        });
    }


    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    /**
     * Rebuilds the vehicle list after each edit. Non-empty text hides the spinner and shows the
     * matches from queryByCertidOrSelfid. Empty text reloads the current group's vehicles and
     * shows the spinner again.
     */
    private final class NewFuzzyQueryTextChangeListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            //将复选框置为未选中
            selectAllCar.setText("全选");
            // If the box was checked, this fires its listener, which unchecks every entity in the
            // old list before that list is cleared below.
            selectAllCar.setChecked(false);

            carListEntities.clear();
            // When the query finds nothing, the list stays cleared and the grid shows no vehicles.
            if (!TextUtils.isEmpty(editable)) {
                groudSpn.setVisibility(View.GONE);
                List<CarListEntities> list = CarListEntitiesController.queryByCertidOrSelfid(editable.toString());
                if (list.size() > 0) {
                    carListEntities.addAll(list);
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

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v) {
        // Uses the passed view's window token, so the view must be attached to a window.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
