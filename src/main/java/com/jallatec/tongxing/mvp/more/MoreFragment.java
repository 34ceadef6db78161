/*
 * Menu fragment for the more page. It inflates a layout of text entries, registers itself as the
 * click listener for all seven, and opens a separate activity for each. Clicks are dispatched by
 * view id in onClick. A new entry therefore needs a field, a findViewById, a listener registration
 * and a case here; an entry whose registration is left out never reaches onClick.
 */
package com.jallatec.tongxing.mvp.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.mvp.departurecount.DepartureCountFilterActivity;
import com.jallatec.tongxing.mvp.disunloadcount.DisUnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.mileagecount.MileageCountFilterActivity;
import com.jallatec.tongxing.mvp.searchwarn.SearchWarnFilterActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceSelectCarActivity;
import com.jallatec.tongxing.mvp.unloadcount.UnloadCountFilterActivity;

/**
 * 类描述:更多页面
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private TextView mLocus;

    private TextView mMileage;

    private TextView mAlarmHistory;

    private TextView mDepartureCount;

    private TextView mUnloadCount;

    private TextView mDisunloadCount;

    private TextView mDisplaySchedule;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // Views are bound before the view is returned, so the listeners exist as soon as the
        // fragment shows.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        mLocus = view.findViewById(R.id.tv_locus);
        mMileage = view.findViewById(R.id.tv_mileage);
        mAlarmHistory = view.findViewById(R.id.tv_alarm_history);
        mDepartureCount = view.findViewById(R.id.tv_departure_count);
        mUnloadCount = view.findViewById(R.id.tv_unload_count);
        mDisunloadCount = view.findViewById(R.id.tv_dis_unload_count);
        mDisplaySchedule = view.findViewById(R.id.tv_default_display_settings);

        // One listener serves every entry; the shared onClick tells them apart by id.
        mLocus.setOnClickListener(this);
        mMileage.setOnClickListener(this);
        mAlarmHistory.setOnClickListener(this);
        mDepartureCount.setOnClickListener(this);
        mUnloadCount.setOnClickListener(this);
        mDisunloadCount.setOnClickListener(this);
        mDisplaySchedule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts its screen from the hosting activity with an Intent that carries no
        // extras, so the target screens receive nothing from this menu.
        switch (v.getId()) {
            case R.id.tv_alarm_history:
                startActivity(new Intent(getActivity(), SearchWarnFilterActivity.class));
                break;
            // This entry opens DisplaySettingsActivity, the screen with both switches and the
            // alarm list, not ScheduleShowSetActivity.
            case R.id.tv_default_display_settings:
                startActivity(new Intent(getActivity(), DisplaySettingsActivity.class));
                break;
            case R.id.tv_departure_count:
                startActivity(new Intent(getActivity(), DepartureCountFilterActivity.class));
                break;
            case R.id.tv_dis_unload_count:
                startActivity(new Intent(getActivity(), DisUnloadCountFilterActivity.class));
                break;
            case R.id.tv_locus:
                startActivity(new Intent(getActivity(), TraceSelectCarActivity.class));
                break;
            case R.id.tv_mileage:
                startActivity(new Intent(getActivity(), MileageCountFilterActivity.class));
                break;
            case R.id.tv_unload_count:
                startActivity(new Intent(getActivity(), UnloadCountFilterActivity.class));
                break;
            // Views without a matching id are ignored.
            default:
                break;
        }
    }
}
