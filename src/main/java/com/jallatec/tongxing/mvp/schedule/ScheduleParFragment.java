/*
 * Switches between the scheduled and unscheduled lists inside one container, driven by the
 * activity's ExtendToolbar. On creation it reads key_displayschedule, sets the toolbar's default,
 * and adds only the matching child fragment. Later toolbar clicks create the other child on demand
 * and swap it in by hiding the current one. Children are tagged with their class name so that ones
 * restored after recreation are found instead of added twice.
 */
package com.jallatec.tongxing.mvp.schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.widgets.toolbar.ExtendToolbar;

public class ScheduleParFragment extends BaseFragment implements ExtendToolbar.OnScheduleSwitchClicked {

    private Context mContext;
    private ExtendToolbar mExtendToolbar;
    /**
     * The child that is currently visible. switchFragment hides it and compares it with the
     * target.
     */
    private BaseFragment mCurFragment;
    private ScheduleFragment mScheduleFragment;
    private UnscheduleFragment mUnscheduleFragment;
    private boolean showSchedule;//控制调度计划中的已调度与未调度界面的切换

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        View viewShell = inflater.inflate(R.layout.fragment_par_schedule, null);
        initTitleBar();
        return viewShell;
    }

    private void initTitleBar() {
        // The toolbar belongs to the activity, so mContext must already be set to the hosting
        // activity.
        mExtendToolbar = ((Activity) mContext).findViewById(R.id.toolbar);
        mExtendToolbar.setOnScheduleSwitchClicked(this);
        showSchedule = PrefsUtil.getInstance(mContext).getBoolean("key_displayschedule",false);
        mExtendToolbar.setScheduleDefaultSelected(showSchedule);
        // Children live in this fragment's own manager; those it restored after a recreation are
        // taken up again instead of being added a second time.
        mScheduleFragment = (ScheduleFragment) getChildFragmentManager().findFragmentByTag(ScheduleFragment.class.getName());
        mUnscheduleFragment = (UnscheduleFragment) getChildFragmentManager().findFragmentByTag(UnscheduleFragment.class.getName());
        if (showSchedule) {
            if (mScheduleFragment == null) {
                mScheduleFragment = new ScheduleFragment();
                addFragment(mScheduleFragment);
            }
            mCurFragment = mScheduleFragment;
        } else {
            if (mUnscheduleFragment == null) {
                mUnscheduleFragment = new UnscheduleFragment();
                addFragment(mUnscheduleFragment);
            }
            mCurFragment = mUnscheduleFragment;
        }
    }

    @Override
    public void leftClicked() {
        // The left button shows the unscheduled list, creating it the first time it is needed.
        if (mUnscheduleFragment == null) {
            mUnscheduleFragment = new UnscheduleFragment();
        }
        switchFragment(mCurFragment, mUnscheduleFragment);
    }

    @Override
    public void rightClicked() {
        // The right button shows the scheduled list, creating it the first time it is needed.
        if (mScheduleFragment == null) {
            mScheduleFragment = new ScheduleFragment();
        }
        switchFragment(mCurFragment, mScheduleFragment);
    }

    private void switchFragment(BaseFragment from, BaseFragment to) {
        // Clicking the button for the list already shown does nothing.
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                // The class-name tag is what initTitleBar uses to find this child after a
                // recreation.
                ft.hide(from).add(R.id.fragment_par_schedule, to, to.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到本页的容器中
            } else {
                ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    private void addFragment(BaseFragment toFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Skips the add if the fragment is already attached, so it is never placed in the
        // container twice.
        if (!toFragment.isAdded()) {    // 先判断是否被add过
            ft.add(R.id.fragment_par_schedule, toFragment, toFragment.getClass().getName()).commit();
        }
    }
}
