/*
 * Shows each scheduled car as a row: the building address, the mileage, a state bar with the car's
 * status and plate badge, and an HTML summary of dispatched, planned and delivered amounts with a
 * progress percent. Tapping the car indicator requests a route by dasher id and building id, then
 * opens the roll-call map with the car and the route. Tapping the station or the construction site
 * resolves a building, first from the local store and otherwise from the server, which also caches
 * it, then opens the unscheduled map. Both success paths start the WebSocket connection before
 * opening a screen.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.RouteEntity;
import com.jallatec.tongxing.entities.ScheduleCarState;
import com.jallatec.tongxing.mvp.schedule.CallTheRollMarkerActivity;
import com.jallatec.tongxing.mvp.schedule.UnScheduleMarkerActivity;
import com.jallatec.tongxing.mvp.schedule.model.GetBuildingByIdModelImpl;
import com.jallatec.tongxing.mvp.schedule.model.GetRouteModelImpl;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.utils.DataUtils;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.carstatebar.CarStateBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleListAdapter extends BaseListAdapter {
    /**
     * Held by reference, so the caller's edits show on the next bind.
     */
    private List<ScheduleCarState> mData;
    private Context mContext;

    public ScheduleListAdapter(Context context, List<ScheduleCarState> data) {
        mContext = context;
        mData = data;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schedule_carstate_list, parent, false);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends BaseViewHolder
            implements CarStateBar.OnCarIndicateClicked, CarStateBar.OnStationClicked,
            CarStateBar.OnConstructionSiteClicked, GetRouteModelImpl.OnRouteGetListener,GetBuildingByIdModelImpl.OnGetBuildingListener {
        public CarStateBar carStateBar;
        public TextView miles;
        public TextView address;
        public TextView msgContent;
        /**
         * The car whose indicator was tapped last. It is set before the route request and read by
         * onRouteGetSuccess to fill the intent.
         */
        private ScheduleCarState scheduleCarState;

        public ItemViewHolder(View itemview) {
            super(itemview);
            address = itemview.findViewById(R.id.tv_address);
            miles = itemview.findViewById(R.id.tv_miles);
            carStateBar = itemview.findViewById(R.id.car_state_bar);
            msgContent = itemview.findViewById(R.id.tv_msg_content);

            // The holder registers itself as all three click listeners once, at creation. Each
            // callback then acts on the ScheduleCarState it is handed, not on a stored position.
            carStateBar.setOnCarIndicateClicked(this);
            carStateBar.setOnStationClicked(this);
            carStateBar.setOnConstructionSiteClicked(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            ScheduleCarState item = mData.get(position);
            if (item == null) {
                return;
            }

            String building_Name = item.getBuilding_Name();
            String posStatus = item.getPosStatus();
            String outCount = item.getOutCount() + "";
            int planCount = item.getPlanCount();
            int endCount = item.getEndCount();
            StringBuffer endInfo = new StringBuffer();

            // Clearing first means an empty or null building name on a recycled row shows blank,
            // not the previous car's address.
            address.setText("");
            if (!TextUtils.isEmpty(building_Name)) {
                address.setText(building_Name);
            }

            Logger.e("@@" + item.getBeaterStatus() + "车辆类型" + item.getCarType());

            String totalmile = item.getTotalmile();
            // A value such as "12.5" is shown as "12.5 km". A null or empty value shows the
            // no-mileage placeholder text.
            if (!TextUtils.isEmpty(totalmile)) {
                miles.setText(totalmile + " km");
            } else {
                miles.setText("暂无里程数据");
            }

            carStateBar.setScheduleCarState(item);
            if (posStatus != null) {
                // posStatus must be a decimal integer string, or parseInt throws
                // NumberFormatException. When posStatus is null, both the state and the plate
                // badge updates are skipped.
                int status = Integer.parseInt(posStatus);
                String selfId = item.getSelfId();
                // The bar's label uses the self id and falls back to the cert id when the self id
                // is null or empty.
                if (!TextUtils.isEmpty(selfId)) {
                    carStateBar.setCarState(status, selfId);
                } else {
                    carStateBar.setCarState(status, item.getCertId());
                }
                // 设置车牌标识
                carStateBar.setLicencePlateDrawable(status,
                        ParChange.scheduleCarStatus2Color(item),
                        ParChange.scheduleCarStatusText(item));
            }

            if (!TextUtils.isEmpty(outCount)) {
                endInfo.append("已发：<font color='#6495ed'>" + outCount + " </font>车  ");
            } else {
                endInfo.append("已发：<font color='#6495ed'> </font>车  ");
            }

            // For example, outCount 3, planCount 120 and endCount 30 give the highlighted counts
            // 3, 120 and 30, followed by a progress built from 0.25.
            endInfo.append("预计：<font color='#6495ed'>" + planCount + " </font>方  ")
                    .append("交付：<font color='#6495ed'>" + endCount + " </font>方  ");

            // Casting before dividing matters: 30 delivered of 120 planned gives 0.25, not the
            // integer result 0. Without a planned count the progress is 0.
            double p = planCount == 0 ? 0 : (double) endCount / planCount;
            endInfo.append("进度：<font color='#6495ed'>" +
                    DataUtils.decimals2Percent(p) + " </font>");
            // Html.fromHtml turns the font tags into colored spans, so only the numbers take the
            // highlight color.
            msgContent.setText(Html.fromHtml(endInfo.toString()));
        }

        @Override
        public void onCarIndicateClickedListener(ScheduleCarState item) {
            // Stored first because the route reply arrives later through onRouteGetSuccess, which
            // builds the intent from this field.
            scheduleCarState=item;
            GetRouteModelImpl getRouteModel = new GetRouteModelImpl(mContext);
            Map<String, String> params = new HashMap<>();
            // The route request is keyed by the car's dasher id and building id, and its result
            // comes back to this holder's route callbacks.
            params.put("dasherId", item.getDasher_Id());
            params.put("buildingId", item.getBuilding_Id());

            getRouteModel.getRoute(params, this);
        }

        @Override
        public void onConstructionSiteClickedListener(ScheduleCarState item) {
            String buildingId = item.getBuilding_Id();
            getBuildingById(buildingId);
        }

        @Override
        public void onStationClickedListener(ScheduleCarState item) {
            // A station is resolved through the same building lookup, keyed by the car's dasher id
            // instead of its building id.
            String buildingId = item.getDasher_Id();
            getBuildingById(buildingId);
        }

        private void getBuildingById(String id) {
            // The local store is tried first. On a miss the server is asked, and
            // onGetBuildingSuccess saves the result, so a second tap on the same id opens the
            // screen without a request.
            BuildingAreaEntity building = BuildingAreaEntityController.queryById(id);
            if (building != null) {
                toActivity(building);
            } else {
                GetBuildingByIdModelImpl getBuildingByIdModelImpl =
                        new GetBuildingByIdModelImpl(mContext);
                getBuildingByIdModelImpl.getBuildingAreaById(id,
                        this);
            }
        }

        private void toActivity(BuildingAreaEntity building) {
            Intent intent = new Intent(mContext, UnScheduleMarkerActivity.class);
            Bundle bundle = new Bundle();
            // The building goes to the map screen as a Serializable extra under the key
            // "building".
            bundle.putSerializable("building", building);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        @Override
        public void onGetBuildingSuccess(BuildingAreaEntity entity) {
            WebSocketConnectionManager.getInstance().startWS();
            // Saved before the screen opens, so later lookups by this id are answered locally.
            BuildingAreaEntityController.addOrUpdate(entity);
            toActivity(entity);
        }

        @Override
        public void onGetBuildingFailure(String msg, boolean isFilterError) {
            // Any failure only shows the message as a short toast, whatever isFilterError says,
            // and no screen is opened.
            Toa.showShort(msg);
        }

        @Override
        public void onRouteGetSuccess(RouteEntity entity) {
            WebSocketConnectionManager.getInstance().startWS();
            Intent intent = new Intent(mContext, CallTheRollMarkerActivity.class);
            // Besides the title, the plate and the phone number, the whole car state and the route
            // are passed as Serializable extras under fixed keys.
            intent.putExtra("title", "调度");
            intent.putExtra("certid",scheduleCarState.getCertId());
            intent.putExtra("mobile",scheduleCarState.getMobile());

            Bundle b = new Bundle();
            b.putSerializable("scheduleCarState",scheduleCarState);
            b.putSerializable("routeEntity",entity);
            intent.putExtras(b);
            mContext.startActivity(intent);
        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onRouteGetFailure(String msg, boolean isFilterError) {
            Toa.showShort(msg);
        }

    }

    @Override
    protected int getDataCount() {
        // A null list means no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected int getDataViewType(int sectionIndex) {
        return 0;
    }

    @Override
    public boolean isSectionHeader(int sectionIndex) {
        return false;
    }


    public ScheduleCarState getItem(int position) {
        // Null when there is no list. Otherwise List.get, which throws for a position outside the
        // list.
        return mData == null ? null : mData.get(position);
    }

}
