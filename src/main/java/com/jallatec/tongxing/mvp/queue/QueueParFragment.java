/*
 * Hosts the arrivals and departure queue lists as child fragments in one container and switches
 * between them from the activity's toolbar. initTitleBar, run from onCreateView, hooks this
 * fragment to the toolbar's left and right clicks and adds the arrivals list first. The departure
 * list is created and added only when the right side is first clicked. Switching hides the current
 * child and then shows or adds the other one, tagging each child with its class name.
 */
package com.jallatec.tongxing.mvp.queue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.widgets.toolbar.ExtendToolbar;

/**
 *
 * 队列页面
 *
 */
public class QueueParFragment extends BaseFragment implements ExtendToolbar.OnQueueSwitchClicked {

    /**
     * The child now shown. switchFragment hides it, and compares against it to skip switching to
     * the child already shown.
     */
    private BaseFragment mCurFragment;

    private Context mContext;

    private ExtendToolbar mExtendToolbar;

    private QueueArrivalsFragment mArrivalsFragment;
    private QueueDepartureFragment mDepartureFragment;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated without a parent, so the root's layout params are not applied here; the
        // returned view is attached by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_par_queue, null);
        initTitleBar();
        return view;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The toolbar belongs to the activity, so the activity's layout must contain R.id.toolbar
        // by the time this view is created.
        mExtendToolbar = ((Activity) mContext).findViewById(R.id.toolbar);
        mExtendToolbar.setOnQueueSwitchClicked(this);
        // Children live in this fragment's own manager; those it restored after a recreation are
        // taken up again, and the null check keeps them from being added a second time.
        mArrivalsFragment = (QueueArrivalsFragment) getChildFragmentManager().findFragmentByTag(QueueArrivalsFragment.class.getName());
        mDepartureFragment = (QueueDepartureFragment) getChildFragmentManager().findFragmentByTag(QueueDepartureFragment.class.getName());
        if (mArrivalsFragment == null) {
            mArrivalsFragment = new QueueArrivalsFragment();
            addFragment(mArrivalsFragment);
        }
        mCurFragment = mArrivalsFragment;
    }

    @Override
    public void leftClicked() {
        if (mArrivalsFragment == null) {
            mArrivalsFragment = new QueueArrivalsFragment();
        }
        switchFragment(mCurFragment, mArrivalsFragment);
    }

    @Override
    public void rightClicked() {
        if (mDepartureFragment == null) {
            mDepartureFragment = new QueueDepartureFragment();
        }
        switchFragment(mCurFragment, mDepartureFragment);
    }

    private void switchFragment(BaseFragment hidden, BaseFragment show) {
        // Clicking the side already shown does nothing.
        if (mCurFragment != show) {
            mCurFragment = show;
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (!show.isAdded()) {
                // The class-name tag matches the findFragmentByTag lookup in initTitleBar.
                fragmentTransaction.hide(hidden).add(R.id.fragment_par_queue, show, show.getClass().getName()).commit();
            } else {
                fragmentTransaction.hide(hidden).show(show).commit();
            }
        }
    }

    private void addFragment(BaseFragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // A fragment that is already added is skipped, so it is never added twice.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_par_queue, fragment, fragment.getClass().getName()).commit();
        }
    }
}
