/*
 * Hosts four swipeable pages (scheduled, unscheduled, arrivals and departures) under a tab bar,
 * together with a spinner for choosing an area. onCreateView builds the pager and tabs first. It
 * then loads areas from the local database, keeps those whose purpose is "0", and fills the
 * spinner. The spinner restores its last position from preferences. On each selection it stores
 * the new position and passes the chosen area to PushChanger for any listeners. The
 * key_displayschedule preference decides which page opens first.
 */
package com.jallatec.tongxing.mvp.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.GroupIdListAdapter;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.Tab;
import com.jallatec.tongxing.mvp.queue.QueueArrivalsFragment;
import com.jallatec.tongxing.mvp.queue.QueueDepartureFragment;
import com.jallatec.tongxing.push.PushChanger;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.widgets.fragmenttabhost.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

public class NewScheduleParFragment extends BaseFragment {

    private Spinner home_spn;
    /**
     * Page fragments in tab order. The adapter reads them by index, so this order must match
     * mTitles and tabImages.
     */
    List<Fragment> mFragments;
    private FragmentTabHost mTabhost;
    private List<Tab> mTabs = new ArrayList<>();
    private Context mContext;
    /**
     * One label per page. The labels go on each tab's custom view because getPageTitle returns
     * null.
     */
    String[] mTitles;
    private PrefsUtil prefsUtil = PrefsUtil.getInstance(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_new_par, null);
        initTitleBar(view);
        home_spn = view.findViewById(R.id.home_spn);
        List<BuildingAreaEntity> list = BuildingAreaEntityController.queryAll();
        List<BuildingAreaEntity> stationList = new ArrayList<>();
        // A null or empty query result leaves stationList empty, and the spinner then shows no
        // entries.
        if (list != null && list.size() > 0) {
            for (BuildingAreaEntity areaEntity : list) {
                // Only areas whose purpose is "0" reach the spinner, so the saved index refers to
                // positions in this filtered list.
                if ("0".equals(areaEntity.getPurpose())){
                    stationList.add(areaEntity);
                }
            }
        }
        initSpn(stationList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Spinner getHome_spn(){
        return home_spn;
    }

    /**
     * 初始化Spinner，显示所有记录
     */
    public void initSpn(final List<BuildingAreaEntity> buildingAreaEntities) {
        GroupIdListAdapter adapter = new GroupIdListAdapter(buildingAreaEntities, getActivity());
        home_spn.setAdapter(adapter);
        // The index is the last position saved by the listener below, stored as a string. The
        // default "0", or a position past the end of this list, selects the first entry.
        int currentIndex = Integer.valueOf(PrefsUtil.getInstance(getActivity()).getString("key_title_select","0"));
        home_spn.setSelection(currentIndex < buildingAreaEntities.size() ? currentIndex : 0);

        // Android also reports the selection made by setSelection above once the spinner is laid
        // out, so the restored area is re-saved and broadcast.
        home_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                buildingAreaEntities.get(position).getAreaName();
                // Saved as a string because initSpn reads it back with Integer.valueOf.
                prefsUtil.saveString("key_title_select", String.valueOf(position));

                // Passes the full entity, not just its position, so listeners get the area
                // directly.
                PushChanger.getInstance().notifyCallTheMixingStationChanged(buildingAreaEntities.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void initTitleBar(View view) {


        final TabLayout tablayout = view.findViewById(R.id.tablayout);
        final ViewPager viewpager = view.findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();
        mFragments.add(new ScheduleFragment());
        mFragments.add(new UnscheduleFragment());
        mFragments.add(new QueueArrivalsFragment());
        mFragments.add(new QueueDepartureFragment());
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));

        // With four pages, a limit of 4 keeps every page alive instead of recreating the ones
        // swiped away.
        viewpager.setOffscreenPageLimit(4);
        // Creates one tab per adapter page. It must therefore follow setAdapter and come before
        // the getTabAt calls below.
        tablayout.setupWithViewPager(viewpager,true);
        mTitles = new String[]{getString(R.string.schedule), getString(R.string.unschedule),
                getString(R.string.arrivals), getString(R.string.departure)};
        int[] tabImages = new int[]{R.drawable.selector_tab_msg, R.drawable.selector_tab_unschedule,
                R.drawable.selector_tab_departure, R.drawable.selector_tab_more};
        // Index i pairs a title, an icon and a tab, so all three arrays and mFragments must have
        // the same length (four here).
        for (int i = 0; i < mTitles.length; i++) {
            View tab_view = LayoutInflater.from(getActivity()).inflate(R.layout.new_tab_view, null);
            ImageView iv_tab_img =  tab_view.findViewById(R.id.iv_tab_img);
            TextView tv_tab_des =  tab_view.findViewById(R.id.tv_tab_des);
            iv_tab_img.setBackgroundResource(tabImages[i]);
            tv_tab_des.setText(mTitles[i]);
            tablayout.getTabAt(i).setCustomView(tab_view);
        }

        // A true value opens page 0. A false or missing value opens page 1; for example, on a
        // fresh install the key is absent, reads as false, and the second tab shows.
        if (PrefsUtil.getInstance(mContext).getBoolean("key_displayschedule", false)) {
            viewpager.setCurrentItem(0);
        } else {
            viewpager.setCurrentItem(1);
        }
    }
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt instance from mFragments instead of creating a new one.
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
