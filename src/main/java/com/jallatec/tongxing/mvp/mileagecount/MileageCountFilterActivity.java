/*
 * Lets the user pick cars and, on one path, a date range, then opens MileageResultsListActivity
 * with the chosen cars' cert ids. There are two ways to pick cars. The page has a grid with a
 * search box, a select-all checkbox and a search button that sends only cert ids. A bottom dialog
 * has a list with search, check-all and invert; its confirm button copies the checked cars into
 * mSelectedCar, which the count button sends together with the start and end dates. Both views
 * read carListEntities and the checked flag on each entity. A search replaces carListEntities with
 * a query result, and later clicks index that new list.
 */
package com.jallatec.tongxing.mvp.mileagecount;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.NewSelectCarRecyclerAdapter;
import com.jallatec.tongxing.adapter.VehicalListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.utils.DateUtils;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.utils.Toa;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks cars, and optionally a date range, then opens the mileage results screen with them.
 */
public class MileageCountFilterActivity extends BaseAppCompatActivity {

    private TextView mSelectCar, mStartTime, mEndTime;
    private Button mCount;
    /**
     * Cars shown by both the grid and the dialog list, loaded from the database when the activity
     * is constructed. Each entity's checked flag is the selection state both views read.
     */
    private List<CarListEntities> carListEntities = new ArrayList<>();
    /**
     * Filled only by the dialog's confirm button and read only by countResult, so checks made in
     * the grid alone never reach the count button.
     */
    private ArrayList<CarListEntities> mSelectedCar = new ArrayList<>();
    /**
     * yyyy-MM-dd is zero-padded, so comparing two of these strings as text gives the same order as
     * comparing the days.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Same text as the start and end labels, set together in the picker listeners; empty until a
     * date is picked.
     */
    private String mSelectedStartTime, mSelectedEndTime;

    private TimePickerDialog startTime, endTime;

    private MileageCountFilterPageClick pageClick;
    private Dialog seletorCarDialog;
    private VehicalListAdapter mVehicalListAdapter;
    private TextView mCarCancel, mCarSelect, mCarCheckAll, mCarInvertSelection;
    private TextView mNoMatchingDataView;
    private EditText mFuzzyQuery;
    private ListView mSelectVehicalListView;
    private VehicalDialogClick vehicalDialogClick;
    private CarItemClick mCarItemClick;
    private RecyclerView mileageSelectCarRecyclerView;
    private NewSelectCarRecyclerAdapter adapter;
    private CheckBox selectAllCar;

    public MileageCountFilterActivity() {
        carListEntities.addAll(CarListEntitiesController.queryAll());
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mileage_statistics_filter);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mSelectCar = findViewById(R.id.tv_select_car);
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mCount = findViewById(R.id.btn_count);
        pageClick = new MileageCountFilterPageClick();
        // Must exist before initCarDialogView runs, because that method registers it on the dialog
        // buttons.
        vehicalDialogClick = new VehicalDialogClick();
        mSelectCar.setOnClickListener(pageClick);
        mStartTime.setOnClickListener(pageClick);
        mEndTime.setOnClickListener(pageClick);
        mCount.setOnClickListener(pageClick);
        // The dialog has to be built and given its layout first, because initCarDialogView looks
        // up its views inside the dialog.
        initCarDialog();
        initCarDialogView();


        EditText mileageCarQuery = findViewById(R.id.mileage_car_query);
        mileageCarQuery.addTextChangedListener(new NewFuzzyQueryTextChangeListener());
        // Returning true consumes every editor action, so the IME action only closes the keyboard
        // and does nothing else.
        mileageCarQuery.setOnEditorActionListener((v, actionId, event) -> {
            hideKeyboard(mileageCarQuery);
            return true;
        });

        //返回
        ImageView ivBack = findViewById(R.id.iv_backs);
        ivBack.setOnClickListener(v -> finish());

        //搜索
        ImageView mileageSearchBt = findViewById(R.id.mileage_bt_new_search);
        // Sends the cert ids of the checked cars in the current list, with no dates. Cars that a
        // search has filtered out are not counted.
        mileageSearchBt.setOnClickListener(v -> {
            ArrayList<String> data = new ArrayList<String>();
            for (CarListEntities carListEntity : carListEntities) {
                if (carListEntity.isChecked()) {
                    data.add(carListEntity.getCertId());
                }
            }
            if (data.size() > 0) {
                //确定了车辆
                Intent intent = new Intent(this, MileageResultsListActivity.class);
                intent.putStringArrayListExtra("certids", data);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "请先选择车辆", Toast.LENGTH_SHORT).show();
            }
        });

        //全选按钮
        selectAllCar = findViewById(R.id.select_all_carbt);
        // Also fires when NewFuzzyQueryTextChangeListener unchecks this box, which clears the
        // checks on the list about to be replaced. It only flips flags and repaints; adapter is
        // assigned further down, before any user change can arrive.
        selectAllCar.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {//全选
                for (int i = 0; i < carListEntities.size(); i++) {
                    CarListEntities carListEntity = carListEntities.get(i);
                    if (!carListEntity.isChecked()) {
                        carListEntity.setChecked(true);
                    }
                }
                adapter.notifyDataSetChanged();
                // Shows the count of cars in the current list, for example 12 cars give the
                // selected-12-cars label.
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

        //-----------选择
        mileageSelectCarRecyclerView = findViewById(R.id.mileage_select_car_recyclerView);
        // Four cars per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置为网格布局
        mileageSelectCarRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new NewSelectCarRecyclerAdapter(carListEntities, this);
        mileageSelectCarRecyclerView.setAdapter(adapter);
        // Flips one car and swaps its plate background directly on the clicked holder instead of
        // refreshing the adapter. It then recounts every checked car in the list for the label.
        // For example, with 3 checked the label shows 3, and with 0 it goes back to the select-all
        // text. The checkbox's own checked state is left unchanged.
        adapter.setOnItemClickListener((holder, position) -> {
            CarListEntities carListEntity = carListEntities.get(position);
            carListEntity.setChecked(!carListEntity.isChecked());
            if (carListEntity.isChecked()){
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bgs).into(holder.selectCarImage);
            }else {
                Glide.with(getApplicationContext()).load(R.mipmap.license_plate_bg).into(holder.selectCarImage);
            }
            int checkedCount = 0;
            for (int i = 0; i < carListEntities.size(); i++) {
                CarListEntities carListEntity1 = carListEntities.get(i);
                if (carListEntity1.isChecked()) {
                    checkedCount++;
                }
            }
            if (checkedCount == 0){
                selectAllCar.setText("全选");
            }else {
                selectAllCar.setText("已选择" + checkedCount + "台车");
            }
        });

    }

    /**
     * Checks run in order: cars chosen through the dialog, start date, start not after today, end
     * date, then start not after end. Each failure shows one message and stops without opening the
     * results screen.
     */
    private void countResult() {
        String beginTime = mStartTime.getText().toString();
        String endTime = mEndTime.getText().toString();

        if (mSelectedCar.size() > 0) {
            if (!TextUtils.isEmpty(beginTime)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time = format.format(new Date(System.currentTimeMillis()));
                // A plain string comparison works here because both strings are zero-padded
                // yyyy-MM-dd. A later day always sorts after an earlier one.
                if (beginTime.compareTo(time) > 0) {
                    Toa.showShort("开始时间不能超过当前时间");
                    return;
                }

                if (!TextUtils.isEmpty(endTime)) {
                    // Uses the stored date strings, not the label text; both hold the same value
                    // because the picker listeners set them together. A negative difference is
                    // reported to the user as the start being after the end.
                    long dateDiff = DateUtils.getDateDiff(DateUtils.changeDate2Millis(mSelectedStartTime), DateUtils.changeDate2Millis(mSelectedEndTime));
                    if (dateDiff >= 0) {
                        ArrayList<String> data = new ArrayList<String>();
                        for (CarListEntities carListEntity : mSelectedCar) {
                            data.add(carListEntity.getCertId());
                        }
                        //确定了车辆
                        Intent intent = new Intent(this, MileageResultsListActivity.class);
                        intent.putStringArrayListExtra("certids", data);
                        intent.putExtra("beginTime", beginTime);
                        intent.putExtra("endTime", endTime);
                        startActivity(intent);

                    } else {
                        Toa.showShort("开始时间不能超过结束时间");
                    }
                } else {
                    Toa.showShort("请选择结束时间");
                }

            } else {
                Toa.showShort("请选择开始时间");
            }
        } else {
            Toast.makeText(this, "请选择您要查询的车辆", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the car dialog once, pinned to the bottom of the screen and as wide as the screen. It
     * is only shown later, from the select-car click.
     */
    private void initCarDialog() {
        seletorCarDialog = new Dialog(this, R.style.translucence_dialog);
        seletorCarDialog.setCancelable(true);
        seletorCarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seletorCarDialog.setContentView(R.layout.dialog_vehical_select);
        // getWindow is called after setContentView, so the window exists and its gravity and width
        // can be set.
        Window window = seletorCarDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneInfoUtils.getScreenWidth(this);
        window.setAttributes(params);

    }

    private void initCarDialogView() {
        mCarCancel = seletorCarDialog.findViewById(R.id.tv_select_vehical_cancle);
        mCarSelect = seletorCarDialog.findViewById(R.id.tv_select_vehical_select);
        mFuzzyQuery = seletorCarDialog.findViewById(R.id.et_fuzzy_query);
        mSelectVehicalListView = seletorCarDialog.findViewById(R.id.lv_select_vehical);
        mCarCheckAll = seletorCarDialog.findViewById(R.id.tv_select_vehical_check_all);
        mCarInvertSelection = seletorCarDialog.findViewById(R.id.tv_select_vehical_invert_selection);
        mNoMatchingDataView = seletorCarDialog.findViewById(R.id.no_matching_data_view);

        mCarCancel.setOnClickListener(vehicalDialogClick);
        mCarSelect.setOnClickListener(vehicalDialogClick);
        mCarCheckAll.setOnClickListener(vehicalDialogClick);
        mCarInvertSelection.setOnClickListener(vehicalDialogClick);
        mFuzzyQuery.addTextChangedListener(new FuzzyQueryTextChangeListener());
        mFuzzyQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard(mFuzzyQuery);
                return true;
            }
        });
        // The list adapter starts with the same list object as the grid adapter, so checks made in
        // one show in the other after a refresh.
        mVehicalListAdapter = new VehicalListAdapter(this, carListEntities);
        mSelectVehicalListView.setAdapter(mVehicalListAdapter);
        mCarItemClick = new CarItemClick();
        mSelectVehicalListView.setOnItemClickListener(mCarItemClick);


    }

    /**
     * Hides the soft keyboard for the window that holds v, with no extra flags.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Flips every car in the current list; for example, 2 checked out of 5 become the other 3.
     * Only the dialog list is refreshed.
     */
    private void vehicalInvertSelection() {
        for (CarListEntities entity : carListEntities) {
            entity.setChecked(!entity.isChecked());
        }
        mVehicalListAdapter.notifyDataSetChanged();
    }

    /**
     * Checks every car in the current list and refreshes only the dialog list.
     */
    private void vehicalSelectAll() {
        for (CarListEntities entity : carListEntities) {
            entity.setChecked(true);
        }

        mVehicalListAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the selection from scratch, so cars unchecked since the last confirm are dropped.
     * Cars outside the current search result are never included.
     */
    private void getVehicalSelected() {
        mSelectedCar.clear();
        for (CarListEntities entity : carListEntities) {
            if (entity.isChecked()) {
                mSelectedCar.add(entity);
            }
        }

    }

    /**
     * On an empty result the grid is hidden and the adapter is not given the empty list, so it
     * keeps its previous data while hidden. The dialog's list always gets the new list.
     */
    private void NewshowViewByVehicalData(List<CarListEntities> carListEntities) {
        // The dialog list always gets the new result, even an empty one.
        mVehicalListAdapter.onDataSetChanged(carListEntities);
        if (carListEntities.size() > 0) {
            mileageSelectCarRecyclerView.setVisibility(View.VISIBLE);
            adapter.onDataSetChanged(carListEntities);
        } else {
            mileageSelectCarRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * On an empty result the list is hidden and the no-match text is shown instead. The list's
     * adapter keeps its previous data. The grid always gets the new list, so it lists the cars
     * its clicks index.
     */
    private void showViewByVehicalData(List<CarListEntities> carListEntities) {
        adapter.onDataSetChanged(carListEntities);
        if (carListEntities.size() > 0) {
            mSelectVehicalListView.setVisibility(View.VISIBLE);
            mNoMatchingDataView.setVisibility(View.GONE);
            mVehicalListAdapter.onDataSetChanged(carListEntities);
        } else {
            mSelectVehicalListView.setVisibility(View.GONE);
            mNoMatchingDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    /**
     * Handles the page's select-car field, both date fields and the count button, matched by view
     * id.
     */
    private final class MileageCountFilterPageClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select_car:
                    seletorCarDialog.show();
                    break;
                case R.id.tv_start_time:
                    // The first time, the picker opens on yesterday. After a date has been picked,
                    // it reopens on that date. A new picker is built on every click.
                    if (TextUtils.isEmpty(mSelectedStartTime)) {
                        startTime = TimePickerDialogGetter.getYesterdayPickerDialog(MileageCountFilterActivity.this, "请选择开始时间", Type.YEAR_MONTH_DAY, new StartTimeSetListener());
                    } else {
                        startTime = TimePickerDialogGetter.getPointedTimePickerDialog(MileageCountFilterActivity.this, "请选择开始时间", DateUtils.changeDate2Millis(mSelectedStartTime), Type.YEAR_MONTH_DAY, new StartTimeSetListener());
                    }

                    startTime.show(getSupportFragmentManager(), "year_month_day");
                    break;
                case R.id.tv_end_time:
                    if (TextUtils.isEmpty(mSelectedEndTime)) {
                        endTime = TimePickerDialogGetter.getYesterdayPickerDialog(MileageCountFilterActivity.this, "请选择结束时间", Type.YEAR_MONTH_DAY, new EndTimeSetListener());
                    } else {
                        endTime = TimePickerDialogGetter.getPointedTimePickerDialog(MileageCountFilterActivity.this, "请选择结束时间", DateUtils.changeDate2Millis(mSelectedEndTime), Type.YEAR_MONTH_DAY, new EndTimeSetListener());
                    }
                    endTime.show(getSupportFragmentManager(), "year_month_day");
                    break;
                case R.id.btn_count:
                    countResult();
                    break;
            }
        }
    }

    /**
     * Handles the dialog's cancel, confirm, check-all and invert buttons.
     */
    private final class VehicalDialogClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_select_vehical_cancle:
                    // Cancel only closes the dialog. Checks made in it stay on the entities but
                    // are not copied into mSelectedCar.
                    seletorCarDialog.dismiss();
                    break;
                case R.id.tv_select_vehical_select:
                    getVehicalSelected();
                    if (mSelectedCar.size() == 0) {
                        // With no cars checked the field is cleared, so it shows its empty state
                        // again.
                        mSelectCar.setText("");
                    } else {
                        mSelectCar.setText("已选择" + mSelectedCar.size() + "台车");
                    }
                    seletorCarDialog.dismiss();
                    break;
                case R.id.tv_select_vehical_check_all:
                    vehicalSelectAll();
                    break;
                case R.id.tv_select_vehical_invert_selection:
                    vehicalInvertSelection();
                    break;

            }
        }
    }

    /**
     * Filters the dialog list as the search text changes, running after each edit.
     */
    private final class FuzzyQueryTextChangeListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty text queries cars by cert id or self id. Empty text reloads every car from
            // the database.
            if (!TextUtils.isEmpty(editable)) {

                // The old list is emptied before the field is pointed at the query result, which
                // becomes the list later clicks and selections read.
                carListEntities.clear();
                String findContent = editable.toString();
                carListEntities = CarListEntitiesController.queryByCertidOrSelfid(findContent);
                showViewByVehicalData(carListEntities);
            } else {
                carListEntities.clear();
                carListEntities = CarListEntitiesController.queryAll();

                showViewByVehicalData(carListEntities);
            }

        }
    }

    /**
     * Filters the page grid as its search text changes. It first resets the select-all checkbox
     * and its label, because the count it showed belonged to the old list.
     */
    private final class NewFuzzyQueryTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectAllCar.setText("全选");
            selectAllCar.setChecked(false);
            if (!TextUtils.isEmpty(editable)) {

                carListEntities.clear();
                String findContent = editable.toString();
                carListEntities = CarListEntitiesController.queryByCertidOrSelfid(findContent);
                NewshowViewByVehicalData(carListEntities);
            } else {
                carListEntities.clear();
                carListEntities = CarListEntitiesController.queryAll();

                NewshowViewByVehicalData(carListEntities);
            }
        }
    }

    /**
     * The position indexes carListEntities, which matches what the list shows whenever the list is
     * visible. An empty result hides the list, so no clicks can arrive then.
     */
    private final class CarItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CarListEntities data = carListEntities.get(i);
            data.setChecked(!data.isChecked());
            mVehicalListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Formats the picked time as yyyy-MM-dd and stores it in both the start label and
     * mSelectedStartTime. The next picker opens on that date, and countResult compares it with the
     * end date.
     */
    private final class StartTimeSetListener implements OnDateSetListener {


        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
            String format = DateUtils.getDate2String(sf, millSeconds);
            mStartTime.setText(format);
            mSelectedStartTime = format;
        }
    }

    /**
     * Does the same as the start listener for the end date, which countResult then checks against
     * the start date.
     */
    private final class EndTimeSetListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
            String format = DateUtils.getDate2String(sf, millSeconds);
            mEndTime.setText(format);
            mSelectedEndTime = format;
        }
    }
}
