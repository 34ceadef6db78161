/*
 * Lets the user pick cars from a tree of vehicle groups and opens DepartureCountActivity with the
 * chosen group ids, car names and a time range. All groups and cars are read through
 * CarListGroupController and CarListEntitiesController when the activity object is built, and
 * shown as one tree in a four-column grid. The search button scans the tree's visible checked
 * leaves to build the request. Two bottom-anchored dialogs, one over carListGroups and one over
 * carListEntities, flip the checked flag on those shared entity objects. The car dialog can also
 * narrow its list by a typed query within the selected group ids.
 */
package com.jallatec.tongxing.mvp.departurecount;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.OwnerListAdapter;
import com.jallatec.tongxing.adapter.VehicalListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.CarListGroup;
import com.jallatec.tongxing.utils.DateUtils;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.widgets.treeview.Node;
import com.jallatec.tongxing.widgets.treeview.adapter.TreeRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DepartureCountFilterActivity extends BaseAppCompatActivity {

    /**
     * The search button reads checked state from this adapter's mVisibleNodes, not from the two
     * entity lists the dialogs edit.
     */
    TreeRecyclerViewAdapter adapter;
    private Dialog selectOwnerDialog ;
    private TextView mOwnerCancel ;
    private TextView mOwnerSelect ;
    private ListView mSelectOwnerListView ;
    private TextView mOwnerCheckAll ;
    private TextView mOwnerInvertSelection ;

    private Dialog selectVehicalDialog ;
    private TextView mVehicalCancel ;
    private TextView mVehicalSelect ;
    private ListView mSelectVehicalListView ;
    private TextView mVehicalCheckAll ;
    private TextView mVehicalInvertSelection ;
    private TextView mNoMatchingDataView ;
    private EditText mFuzzyQuery ;

    private DepartureCountPageClick departureCountPageClick ;
    private OwnerDialogClick ownerDialogClick ;
    private VehicalDialogClick vehicalDialogClick ;
    private OwnerItemClick mOwnerItemClick ;
    private OwnerListAdapter mOwnerListAdapter ;
    private VehicalListAdapter mVehicalListAdapter ;
    private VehicalItemClick mVehicalItemClick ;


    /**
     * mSelectedGroups scopes findDataByOwner and mSelectedGroupids scopes the fuzzy car query;
     * getOwnerSelected refills both from the groups' checked flags.
     */
    private List<CarListGroup> mSelectedGroups = new ArrayList<CarListGroup>() ;
    private List<CarListEntities> mSelectedCarEntites = new ArrayList<CarListEntities>() ;
    private List<String> mSelectedGroupids = new ArrayList<String>() ;
    /**
     * carListGroups and carListEntities hold the rows the owner and car dialogs show; item clicks
     * index into them by position and change the entity objects themselves.
     */
    private List<CarListGroup> carListGroups = new ArrayList<CarListGroup>() ;
    private List<CarListEntities> carListEntities = new ArrayList<CarListEntities>() ;

    /**
     * Routes the car dialog's buttons by view id: cancel dismisses the dialog, check-all and
     * invert act on every row in carListEntities, and any other id does nothing.
     */
    private final class VehicalDialogClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select_vehical_cancle:
                    selectVehicalDialog.dismiss();
                    break;
                case R.id.tv_select_vehical_check_all:
                    vehicalSelectAll();
                    break;
                case R.id.tv_select_vehical_invert_selection:
                    vehicalInvertSelection();
                    break;
                default:
                    break;
            }
        }
    }
    private final class VehicalItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes carListEntities, so this relies on that list holding the rows the
            // adapter currently shows; the flag is flipped on the entity and the adapter redraws.
            CarListEntities carListEntity = DepartureCountFilterActivity.this.carListEntities.get(position) ;
            boolean checked = carListEntity.isChecked() ;
            carListEntity.setChecked(!checked) ;
            mVehicalListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same routing as the car dialog, for the owner dialog's buttons over carListGroups.
     */
    private final class OwnerDialogClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.tv_select_owner_cancle:
                    selectOwnerDialog.dismiss();
                    break;
                case R.id.tv_select_owner_check_all:
                    ownerSelectAll();
                    break;
                case R.id.tv_select_owner_invert_selection:
                    ownerInvertSelection();
                    break;
                default:
                    break;
            }

        }
    }
    private final class OwnerItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the same row twice leaves that group's flag as it started, since each tap
            // inverts it.
            CarListGroup carListGroup = DepartureCountFilterActivity.this.carListGroups.get(position) ;
            boolean checked = carListGroup.isChecked() ;
            carListGroup.setChecked(!checked) ;
            mOwnerListAdapter.notifyDataSetChanged();
        }
    }
    private final class DepartureCountPageClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            v.getId() ;
        }
    }
    /**
     * Runs when the activity object is created, before any lifecycle hook, so the rows exist when
     * setUpView builds the tree. Java runs field initializers before this body, so the initialized
     * lists are ready for addAll; mDatas has no initializer, so the list assigned here is the one
     * that stays. mDatas receives every group first and then every car.
     */
    public DepartureCountFilterActivity(){
        carListGroups.addAll(CarListGroupController.queryAll()) ;
        carListEntities.addAll(CarListEntitiesController.queryAll()) ;
        mDatas = new ArrayList<>();
        mDatas.addAll(CarListGroupController.queryAll()) ;
        mDatas.addAll(CarListEntitiesController.queryAll()) ;
    }
    /**
     * Mixed list of CarListGroup and CarListEntities objects for the tree adapter, typed Object
     * because it holds both kinds.
     */
    private  List<Object> mDatas;
    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_departure_count_filter);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {

        RecyclerView rv = findViewById(R.id.departure_select_car_recyclerView);
        rv.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        try {
            // The constructor declares IllegalAccessException, which is only printed here.
            adapter = new TreeRecyclerViewAdapter<>(this, mDatas,
                    0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        rv.setAdapter(adapter);

        //返回键
        ImageView iv_backs= findViewById(R.id.iv_backs);
        iv_backs.setOnClickListener(v -> finish());

        //查询内容
        EditText departure_car_query=findViewById(R.id.departure_car_query);

        ImageView departure_bt_new_search=findViewById(R.id.departure_bt_new_search);
        departure_bt_new_search.setOnClickListener(v -> {
            // Begin time comes from DateUtils.getDayDifferMillis(-1) and end time is the current
            // moment, both formatted as yyyy-MM-dd HH:mm in the device's default time zone.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String begeinTime=sdf.format(new Date(DateUtils.getDayDifferMillis(-1)));
            String arrivalsTime = sdf.format(new Date(System.currentTimeMillis()));
            final ArrayList<String> selectedGroupIds = new ArrayList<>();
            final ArrayList<String> selectedCars = new ArrayList<>();
            // Only nodes in mVisibleNodes are scanned and only checked leaves count, so a checked
            // group node adds nothing by itself; a car is sent by its node name and its group by
            // the parent node's id.
            for (Node node:adapter.mVisibleNodes) {
                if (node.isLeaf()){
                    if (node.isChecked()){
                        selectedCars.add(node.getName());
                        Node parent = node.getParent();
                        // Both branches add a parent id that is not yet listed, so the list holds
                        // distinct group ids in first-seen order. Example: checked cars A and B
                        // under g1 and C under g2 give groups [g1, g2] and cars [A, B, C].
                        if (selectedGroupIds.size() == 0) {
                            selectedGroupIds.add(parent.getId());

                        }else if (!selectedGroupIds.contains(parent.getId())) {
                            selectedGroupIds.add(parent.getId());
                        }

                    }
                }
            }
            // With nothing checked, both lists go out empty and the activity still starts.
            Intent intent =new Intent(DepartureCountFilterActivity.this,DepartureCountActivity.class);
            intent.putStringArrayListExtra("groups",selectedGroupIds);
            intent.putStringArrayListExtra("cars",selectedCars);
            intent.putExtra("beginTime",begeinTime);
            intent.putExtra("arrivalsTime",arrivalsTime);
            startActivity(intent);
        });
        // The listeners must exist before the init*DialogView calls attach them, and each dialog
        // must be built before its views are looked up, which fixes this order.
        departureCountPageClick = new DepartureCountPageClick() ;
        ownerDialogClick  = new OwnerDialogClick();
        vehicalDialogClick = new VehicalDialogClick() ;

        initOwnerDialog();
        initVehicalDialog();

        initOwnerDialogView();
        initVehicalDialogView();
    }
    private void initVehicalDialog(){
        selectVehicalDialog = new Dialog(this ,R.style.translucence_dialog);
        selectVehicalDialog.setCancelable(true);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is set; the window is then pinned to the bottom at the full screen
        // width.
        selectVehicalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectVehicalDialog.setContentView(R.layout.dialog_vehical_select);
        Window window = selectVehicalDialog.getWindow() ;
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes() ;
        layoutParams.width = PhoneInfoUtils.getScreenWidth(this) ;
        window.setAttributes(layoutParams);
    }
    private void initOwnerDialog(){
        selectOwnerDialog = new Dialog(this ,R.style.translucence_dialog);
        selectOwnerDialog.setCancelable(true);
        // Same setup as the car dialog: the feature request comes before the content, and the
        // window is bottom-aligned at screen width.
        selectOwnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectOwnerDialog.setContentView(R.layout.dialog_owner_select);
        Window window = selectOwnerDialog.getWindow() ;
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes() ;
        layoutParams.width = PhoneInfoUtils.getScreenWidth(this) ;
        window.setAttributes(layoutParams);
    }
    private void initVehicalDialogView(){
        mVehicalCancel = selectVehicalDialog.findViewById(R.id.tv_select_vehical_cancle) ;
        mVehicalSelect = selectVehicalDialog.findViewById(R.id.tv_select_vehical_select) ;
        mFuzzyQuery = selectVehicalDialog.findViewById(R.id.et_fuzzy_query) ;
        mSelectVehicalListView = selectVehicalDialog.findViewById(R.id.lv_select_vehical) ;
        mVehicalCheckAll = selectVehicalDialog.findViewById(R.id.tv_select_vehical_check_all) ;
        mVehicalInvertSelection = selectVehicalDialog.findViewById(R.id.tv_select_vehical_invert_selection) ;
        mNoMatchingDataView = selectVehicalDialog.findViewById(R.id.no_matching_data_view) ;

        mVehicalCancel.setOnClickListener(vehicalDialogClick);
        mVehicalSelect.setOnClickListener(vehicalDialogClick);
        mVehicalCheckAll.setOnClickListener(vehicalDialogClick);
        mVehicalInvertSelection.setOnClickListener(vehicalDialogClick);
        // Every text change reloads the car rows; see FuzzyQueryTextChangeListener.
        mFuzzyQuery.addTextChangedListener(new FuzzyQueryTextChangeListener());
        // Any editor action, such as the keyboard's search or done key, only hides the keyboard;
        // returning true marks the action as handled.
        mFuzzyQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard(mFuzzyQuery);
                return true;
            }
        });
        // The adapter starts on carListEntities, the same list VehicalItemClick indexes by
        // position.
        mVehicalListAdapter = new VehicalListAdapter(this ,carListEntities) ;
        mSelectVehicalListView.setAdapter(mVehicalListAdapter);
        mVehicalItemClick = new VehicalItemClick();
        mSelectVehicalListView.setOnItemClickListener(mVehicalItemClick);
    }
    private void initOwnerDialogView(){
        mOwnerCancel = selectOwnerDialog.findViewById(R.id.tv_select_owner_cancle) ;
        mOwnerSelect = selectOwnerDialog.findViewById(R.id.tv_select_owner_select) ;
        mSelectOwnerListView = selectOwnerDialog.findViewById(R.id.lv_select_owner) ;
        mOwnerCheckAll = selectOwnerDialog.findViewById(R.id.tv_select_owner_check_all) ;
        mOwnerInvertSelection = selectOwnerDialog.findViewById(R.id.tv_select_owner_invert_selection) ;

        mOwnerCancel.setOnClickListener(ownerDialogClick);
        mOwnerSelect.setOnClickListener(ownerDialogClick);
        mOwnerCheckAll.setOnClickListener(ownerDialogClick);
        mOwnerInvertSelection.setOnClickListener(ownerDialogClick);

        // The adapter starts on carListGroups, the same list OwnerItemClick indexes by position.
        mOwnerListAdapter = new OwnerListAdapter(this ,carListGroups) ;
        mSelectOwnerListView.setAdapter(mOwnerListAdapter);
        mOwnerItemClick = new OwnerItemClick();
        mSelectOwnerListView.setOnItemClickListener(mOwnerItemClick);
    }
    /**
     * Refills carListEntities in place. With no selected groups it reloads every car; otherwise it
     * appends each selected group's cars in mSelectedGroups order. Example: g1 with 2 cars and g2
     * with 3 give 5 rows, g1's first.
     */
    private void findDataByOwner(){
        carListEntities.clear();
        if(mSelectedGroups.size() == 0){
            carListEntities.addAll(CarListEntitiesController.queryAll()) ;
        }else{
            for (int i=0;i<mSelectedGroups.size();i++){
                CarListGroup carListGroup = mSelectedGroups.get(i) ;
                String id = carListGroup.getId() ;
                carListEntities.addAll(CarListEntitiesController.queryByGroupId(id)) ;
            }
        }
    }
    /**
     * Unchecks every group and empties mSelectedGroups, so the next findDataByOwner falls back to
     * all cars; mSelectedGroupids is left unchanged.
     */
    private void cancelSelectOwner(){
        for(CarListGroup carListGroup : carListGroups){
            carListGroup.setChecked(false);
        }
        mOwnerListAdapter.notifyDataSetChanged();
        mSelectedGroups.clear();
    }
    /**
     * Rebuilds both selection lists in carListGroups order. Example: flags false, true, true on
     * g1, g2, g3 give groups [g2, g3] and the matching two ids.
     */
    private void getOwnerSelected() {
        mSelectedGroups.clear() ;
        mSelectedGroupids.clear();
        for (CarListGroup carListGroup : carListGroups) {
            boolean checked = carListGroup.isChecked();
            if (checked) {
                mSelectedGroups.add(carListGroup);
                mSelectedGroupids.add(carListGroup.getId()) ;
            }
        }
    }
    /**
     * Flips each flag independently. Example: true, false, false becomes false, true, true.
     */
    private void ownerInvertSelection(){
        for (CarListGroup carListGroup : carListGroups) {
            boolean checked = carListGroup.isChecked();
            carListGroup.setChecked(!checked);
        }
        mOwnerListAdapter.notifyDataSetChanged();
    }
    private void ownerSelectAll(){
        for (CarListGroup carListGroup : carListGroups) {
            carListGroup.setChecked(true);
        }
        mOwnerListAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks only the rows currently in carListEntities, then empties mSelectedCarEntites.
     */
    private void cancelSelectVehical(){
        for(CarListEntities carListEntity : carListEntities){
            carListEntity.setChecked(false);
        }
        mVehicalListAdapter.notifyDataSetChanged();
        mSelectedCarEntites.clear();
    }
    /**
     * Collects the checked cars in list order; rows filtered out of carListEntities are not looked
     * at.
     */
    private void getVehicalSelected(){
        mSelectedCarEntites.clear() ;
        for (CarListEntities carListEntity : carListEntities) {
            boolean checked = carListEntity.isChecked();
            if (checked) {
                mSelectedCarEntites.add(carListEntity);
            }
        }
    }
    private void vehicalInvertSelection(){
        for (CarListEntities carListEntity : carListEntities) {
            boolean checked = carListEntity.isChecked();
            carListEntity.setChecked(!checked);
        }
        mVehicalListAdapter.notifyDataSetChanged();
    }
    private void vehicalSelectAll(){
        for (CarListEntities carListEntity : carListEntities) {
            carListEntity.setChecked(true);
        }
        mVehicalListAdapter.notifyDataSetChanged();
    }
    private final class FuzzyQueryTextChangeListener implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {

            // Non-empty text replaces carListEntities with the query result, limited to
            // mSelectedGroupids. Emptying the field restores the owner-scoped rows through
            // findDataByOwner, so typing and then deleting back to empty ends on the same rows
            // findDataByOwner gives.
            if(!TextUtils.isEmpty(s)){
                carListEntities.clear();
                String tempStr = s.toString() ;
                carListEntities = CarListEntitiesController.queryByCertidOrSelfidInGroupCondition(mSelectedGroupids , tempStr) ;
                showViewByVehicalData(carListEntities) ;
            }else{
                findDataByOwner() ;
                showViewByVehicalData(carListEntities) ;
            }
        }
    }

    /**
     * An empty list shows the no-match view and is not passed to the adapter, so the adapter keeps
     * its previous rows behind the hidden list view.
     */
    private void showViewByVehicalData(List<CarListEntities> list){

        if(list.size() > 0 ){
            mSelectVehicalListView.setVisibility(View.VISIBLE);
            mNoMatchingDataView.setVisibility(View.GONE);
            mVehicalListAdapter.onDataSetChanged(list);
        }else{
            mSelectVehicalListView.setVisibility(View.GONE);
            mNoMatchingDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses v's window token, so v has to be attached to a window for the keyboard to close; flag 0
     * asks for no special hide condition.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }
}
