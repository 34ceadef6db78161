/*
 * Lets the user pick vehicles from a four-column grid and warning types from a bottom dialog, then
 * opens WarningCountActivity with the checked vehicles' cert ids. The constructor loads every car
 * and a fixed warning-type list, and setUpView builds the grid, the search box and the dialog from
 * them. Check state lives on the entity objects themselves, which the adapters display and the
 * click handlers read back. A text watcher swaps carListEntities for query results, so listeners
 * read that field at call time rather than holding a copy. Warning-type checks are only gathered
 * into mSelectedWarnType when the dialog's confirm button is pressed.
 */
package com.jallatec.tongxing.mvp.searchwarn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.NewSelectCarRecyclerAdapter;
import com.jallatec.tongxing.adapter.WarningCountWarningTypeAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.WarningCountWarnTypeEntity;
import com.jallatec.tongxing.utils.PhoneInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页面（车辆搜索和报警类型选择）
 */

public class SearchWarnFilterActivity extends BaseAppCompatActivity {
    private RecyclerView selectCarRecyclerView;
    private NewSelectCarRecyclerAdapter adapter;
    private CheckBox selectAllCar;
    private TextView mSelectWarnType;
    private Dialog seletorWarnTypeDialog;
    private ListView mSelectWarnTypeListView;
    private TextView mWarnTypeCancel;
    private TextView mWarnTypeSelect;
    private TextView mWarnTypeCheckAll;
    private TextView mWarnTypeInvertSelection;
    private WarningCountWarningTypeAdapter mWarningTypeAdapter;
    private List<WarningCountWarnTypeEntity> mSelectedWarnType = new ArrayList<>();//所有已选择的预警类型

    //私有内部类

    private WarnTypeItemClick warnTypeItemClick;
    private WarningTypeDialogClick warningTypeDialogClick;
    /**
     * Each entry pairs a label with a numeric code; the dialog list adapter is built on this exact
     * list, so list order is also row order.
     */
    private List<WarningCountWarnTypeEntity> warnTypeEntities = new ArrayList<>();
    /**
     * Holds the cars currently shown in the grid; the search watcher replaces this reference, and
     * the lambdas below look it up each time they run.
     */
    private List<CarListEntities> carListEntities = new ArrayList<>();

    /**
     * Runs at instantiation, before setUpView, so both lists are already filled when the adapters
     * are created from them.
     */
    public SearchWarnFilterActivity() {
        //在构造方法中读取所有的车辆
        carListEntities.addAll(CarListEntitiesController.queryAll());
        //所有的报警
        warnTypeEntities.add(new WarningCountWarnTypeEntity("超速报警",3));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("终端主电源掉线",4));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("疲劳驾驶",11));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("进区域报警",12));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("出区域报警",13));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("路线偏离报警",27));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("禁驶时间内行驶报警",31));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("当天累计驾驶超时",36));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("进线路报警",39));
        warnTypeEntities.add(new WarningCountWarnTypeEntity("出线路报警",40));
    }


    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_warn_filter);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        findViewById(R.id.iv_backs).setOnClickListener((View v) -> finish());
        //完成按钮
        findViewById(R.id.warn_bt_new_search).setOnClickListener((View v) -> {
            // Collects cert ids of checked cars in list order; if none are checked, a toast is
            // shown and no activity is started.
            List<String> selectedCertid = new ArrayList<>();
            for (CarListEntities carListEntity : this.carListEntities) {
                if (carListEntity.isChecked()) {
                    selectedCertid.add(carListEntity.getCertId());
                }
            }
            if (selectedCertid.size() > 0) {
                Intent intent = new Intent(this, WarningCountActivity.class);

                // The cast holds because selectedCertid is created as an ArrayList above; only the
                // car ids travel in the intent, under the key "certids".
                intent.putStringArrayListExtra("certids", (ArrayList<String>) selectedCertid);

                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "请先选择车辆", Toast.LENGTH_SHORT).show();
            }

        });
        selectAllCar = findViewById(R.id.select_all_carbt);
        // Checking sets every car in the current list and shows the total, e.g. 12 cars gives
        // "已选择12台车"; unchecking clears every car and restores "全选".
        selectAllCar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                for (int i = 0; i < carListEntities.size(); i++) {
                    CarListEntities carListEntity = carListEntities.get(i);
                    if (carListEntity.isChecked() != true) {
                        carListEntity.setChecked(true);
                    }
                }
                // The flags changed only on the entities, so the adapter must be told to redraw
                // the grid.
                adapter.notifyDataSetChanged();
                this.selectAllCar.setText("已选择" + this.carListEntities.size() + "台车");
            } else {
                for (int i = 0; i < carListEntities.size(); i++) {
                    CarListEntities carListEntity = carListEntities.get(i);
                    if (carListEntity.isChecked()) {
                        carListEntity.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
                this.selectAllCar.setText("全选");
            }


        });
        selectCarRecyclerView = this.findViewById(R.id.select_car_recyclerView);
        // Four cars per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        selectCarRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new NewSelectCarRecyclerAdapter(carListEntities, this);
        selectCarRecyclerView.setAdapter(adapter);

        //车辆的点击开关
        adapter.setOnItemClickListener((holder, position) -> {
            // Toggles one car and swaps its plate background straight on the holder, without
            // notifying the adapter.
            CarListEntities carListEntity = carListEntities.get(position);
            carListEntity.setChecked(!carListEntity.isChecked());
            if (carListEntity.isChecked()) {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bgs).into(holder.selectCarImage);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bg).into(holder.selectCarImage);

            }
            // Recounts the whole list rather than tracking a running total, e.g. 3 checked cars
            // give "已选择3台车" and 0 restores "全选"; the select-all checkbox state itself is not
            // changed here.
            int count = 0;
            for (int i = 0; i < carListEntities.size(); i++) {
                if(carListEntities.get(i).isChecked()){
                    count++;
                }
            }
            if (count==0){
                this.selectAllCar.setText("全选");
            }else {
                this.selectAllCar.setText("已选择" + count + "台车");
            }


        });
        //搜索车辆
        EditText carQueryEdit = this.findViewById(R.id.warn_car_query);
        carQueryEdit.addTextChangedListener(new NewFuzzyQueryTextChangeListener());
        // Returning true consumes the keyboard action, so it only hides the keyboard; filtering is
        // already done by the text watcher.
        carQueryEdit.setOnEditorActionListener((v, actionId, event) -> {

            hideKeyboard(carQueryEdit);

            return true;
        });

        //报警类型选择
        mSelectWarnType = findViewById(R.id.tv_select_warn_type);
        // Must exist before initWarnTypeDialogView runs, since that method attaches this instance
        // to the dialog buttons.
        warningTypeDialogClick = new WarningTypeDialogClick();
        mSelectWarnType.setOnClickListener((View v) -> {

        });
        // The dialog and its content view must be built first, because initWarnTypeDialogView
        // looks up its views inside that content.
        this.initWarnTypeDialog();

        this.initWarnTypeDialogView();
    }

    /**
     * A non-empty result is handed to the adapter; an empty one only hides the grid and leaves the
     * adapter's data as it was.
     */
    private void NewshowViewByVehicalData(List<CarListEntities> result) {
        if (result.size() > 0) {
            selectCarRecyclerView.setVisibility(View.VISIBLE);
            adapter.onDataSetChanged(result);
        } else {
            selectCarRecyclerView.setVisibility(View.GONE);
        }

    }


    @Override
    protected void setUpData(Bundle savedInstanceState) {


    }

    /**
     * Builds a cancelable, title-less dialog anchored to the bottom and stretched to the screen
     * width from PhoneInfoUtils.
     */
    private void initWarnTypeDialog() {
        seletorWarnTypeDialog = new Dialog(this,
                R.style.translucence_dialog);
        seletorWarnTypeDialog.setCancelable(true);
        seletorWarnTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seletorWarnTypeDialog.setContentView(R.layout.dialog_warning_type_select);

        Window window = seletorWarnTypeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = PhoneInfoUtils.getScreenWidth(this);
        window.setAttributes(wl);
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the keyboard to
     * close.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    /**
     * All five views come from the dialog's content, not the activity layout; the four buttons
     * share one listener that branches on view id.
     */
    private void initWarnTypeDialogView() {
        mWarnTypeCancel = seletorWarnTypeDialog.findViewById(R.id.tv_select_warning_cancle);
        mWarnTypeSelect = seletorWarnTypeDialog.findViewById(R.id.tv_select_warning_select);
        mSelectWarnTypeListView = seletorWarnTypeDialog.findViewById(R.id.lv_select_warning);
        mWarnTypeCheckAll = seletorWarnTypeDialog.findViewById(R.id.tv_select_warning_check_all);
        mWarnTypeInvertSelection = seletorWarnTypeDialog.findViewById(R.id.tv_select_warning_invert_selection);

        mWarnTypeCancel.setOnClickListener(warningTypeDialogClick);
        mWarnTypeSelect.setOnClickListener(warningTypeDialogClick);
        mWarnTypeCheckAll.setOnClickListener(warningTypeDialogClick);
        mWarnTypeInvertSelection.setOnClickListener(warningTypeDialogClick);

        mWarningTypeAdapter = new WarningCountWarningTypeAdapter(this, this.warnTypeEntities);

        mSelectWarnTypeListView.setAdapter(mWarningTypeAdapter);
        warnTypeItemClick = new WarnTypeItemClick();
        mSelectWarnTypeListView.setOnItemClickListener(warnTypeItemClick);
    }

    /**
     * The clicked position indexes warnTypeEntities directly, which matches because the adapter
     * was built on that same list.
     */
    private final class WarnTypeItemClick implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            WarningCountWarnTypeEntity entity = warnTypeEntities.get(position);
            entity.setChecked(!entity.isChecked());
            mWarningTypeAdapter.notifyDataSetChanged();
        }
    }

    private final class WarningTypeDialogClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Cancel only dismisses, leaving any toggles made in the dialog on the entities, so
            // they still show next time it opens.
            switch (view.getId()) {
                case R.id.tv_select_warning_cancle:
                    //取消选择,什么都不操作
                    seletorWarnTypeDialog.dismiss();
                    break;
                case R.id.tv_select_warning_select:
                    //统计已选择的类型并显示数量
                    getWarnTypeSelected();
                    // Zero selected types clears the label instead of showing a count of 0; e.g. 2
                    // types give "已选择2种报警类型".
                    if(mSelectedWarnType.size()==0) {
                        mSelectWarnType.setText("");
                    }else{
                        mSelectWarnType.setText("已选择" + mSelectedWarnType.size() + "种报警类型");
                    }
                    seletorWarnTypeDialog.dismiss();
                    break;
                case R.id.tv_select_warning_check_all:
                    //当前全部全选
                    warnTypeSelectAll();
                    break;
                case R.id.tv_select_warning_invert_selection:
                    //反选
                    warnTypeInvertSelection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flips each type, e.g. with 3 of 10 checked the other 7 end up checked.
     */
    private void warnTypeInvertSelection() {
        for (WarningCountWarnTypeEntity item : warnTypeEntities) {
            item.setChecked(!item.isChecked());
        }
        mWarningTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Sets every type checked; pressing it again changes nothing.
     */
    private void warnTypeSelectAll() {
        for (WarningCountWarnTypeEntity item : warnTypeEntities) {
            item.setChecked(true);
        }
        mWarningTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from scratch on each confirm, so repeated confirms never add
     * duplicates.
     */
    private void getWarnTypeSelected() {
        this.mSelectedWarnType.clear();
        for (WarningCountWarnTypeEntity item : warnTypeEntities) {
            if (item.isChecked()) {
                this.mSelectedWarnType.add(item);
            }
        }
    }

    //车辆按照关键字搜索的事件
    private final class NewFuzzyQueryTextChangeListener implements android.text.TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

            // Resets the label and unchecks select-all on every edit; if select-all was checked,
            // its listener fires and unchecks every car in the list still in place.
            selectAllCar.setText("全选");
            selectAllCar.setChecked(false);
            if (!TextUtils.isEmpty(s)) {
                // The old list is emptied before the field is pointed at the new query result.
                carListEntities.clear();
                String key = s.toString();
                // A non-empty key queries by cert id or self id; an empty box reloads every car.
                carListEntities = CarListEntitiesController.queryByCertidOrSelfid(key);
                NewshowViewByVehicalData(carListEntities);

            } else {
                carListEntities.clear();
                carListEntities = CarListEntitiesController.queryAll();
                NewshowViewByVehicalData(carListEntities);

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

}
