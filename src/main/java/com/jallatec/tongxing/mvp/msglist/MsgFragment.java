/*
 * Lists one row per vehicle, with that vehicle's first visible notification and its unread count,
 * and lets the user open a vehicle's messages or swipe a row to delete them all. onResume
 * registers a push watcher and reloads from the database, and onPause unregisters it, so pushes
 * reach the fragment only between those calls. mNotificationList is the adapter's backing list, so
 * every load clears and refills it in place and then notifies the adapter. The "no messages" label
 * follows whether that list is empty.
 */
package com.jallatec.tongxing.mvp.msglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.MsgListAdapter;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.push.PushManager;
import com.jallatec.tongxing.push.PushWatcher;
import com.jallatec.tongxing.utils.DisplayUtil;
import com.jallatec.tongxing.widgets.swipemenu.SwipeMenu;
import com.jallatec.tongxing.widgets.swipemenu.SwipeMenuCreator;
import com.jallatec.tongxing.widgets.swipemenu.SwipeMenuItem;
import com.jallatec.tongxing.widgets.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView mMsgListView;
    private TextView mNoMsgNotify;
    private MsgListAdapter mMsgListAdapter;
    private Vibrator vibrator;

    private ArrayList<NotificationMsg> mNotificationList = new ArrayList<>();

    /**
     * A push of a shown or unknown alarm type makes the device vibrate and updates the empty label
     * from the current list; the list itself is not reloaded here.
     */
    private PushWatcher watcher = new PushWatcher() {
        @Override
        public void onNotificationMsgReceived(NotificationMsg mPushMessage) {
            AlarmType alarmType  = AlarmTypeController.queryById(mPushMessage.getSUBCODE());
            if (alarmType != null && !alarmType.isShow()) {
                return;
            }

            vibrate();
            if (mNotificationList.size() == 0) {
                mNoMsgNotify.setVisibility(View.VISIBLE);
            } else {
                mNoMsgNotify.setVisibility(View.GONE);
            }
        }
    };

    private void vibrate() {
        if (vibrator != null) {
            // Pattern {0, 300} means no delay and then 300 ms of vibration; repeat index -1 plays
            // it once.
            vibrator.vibrate(new long[]{0, 300}, -1);
        }
    }

    // 侧滑删除
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        // Builds a single item, so it is menu index 0, which onMenuItemClick treats as delete.
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0x99, 0x99,
                    0x99)));
            // set item width
            deleteItem.setWidth(DisplayUtil.dp2px(getContext(), 60));
            // set a icon
            deleteItem.setIcon(R.drawable.ic_delete_band);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        initView(view);
        // initialize runs after initView because it binds the adapter and listeners to
        // mMsgListView.
        initialize();
        return view;
    }

    private void initialize() {
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The adapter receives mNotificationList itself, so later loads must change this list
        // rather than replace the field.
        mMsgListAdapter = new MsgListAdapter(mNotificationList, getActivity());
        mMsgListView.setAdapter(mMsgListAdapter);
        mMsgListView.setMenuCreator(creator);
        mMsgListView.setOnItemClickListener(this);
        mMsgListView.setOnMenuItemClickListener(this);
    }

    private void initView(View view) {
        mMsgListView = view.findViewById(R.id.lv_msg_list);
        mNoMsgNotify = view.findViewById(R.id.tv_no_msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        PushManager.getInstance(getContext()).addObserver(watcher);
        // Reloading on every resume lets unread counts change after returning from the detail
        // screen, where messages are marked read.
        newLoadDataFromDB();
    }

    /**
     * Groups by vehicle: for each message from queryAllAtPointedCarByTimeDesc it fetches that
     * vehicle's full list, drops hidden types and counts unread messages. The first remaining
     * message becomes the row, with the count stored as text via setSize. For example, three shown
     * messages with two unread plus one hidden one give a row whose size is "2". Public so
     * NewMsgActivity can call it after marking everything read.
     */
    public void newLoadDataFromDB() {
        mNotificationList.clear();
        //按车辆聚合
        List<NotificationMsg> msgList= NotificationMsgController
                .queryAllAtPointedCarByTimeDesc(CustomApplication
                        .getAccountConfig().getAccount());
        for (NotificationMsg msg: msgList) {
            List<NotificationMsg> list = NotificationMsgController.queryAllAtPointedCarList(
                    CustomApplication.getAccountConfig().getAccount(), msg.getCERTID());
            int unreadCount = 0;
            // Messages with no alarm type stay in the list but are never counted as unread, and
            // i-- offsets the shift after a removal.
            for (int i = 0; i < list.size(); i++) {
                AlarmType alarmType = AlarmTypeController.queryById(list.get(i).getSUBCODE());
                if (alarmType != null) {
                    if (alarmType != null && !alarmType.isShow()) {
                        list.remove(list.get(i));
                        i--;
                    } else {
                        if (!list.get(i).isRead()) unreadCount++;
                    }
                }
            }
            // A vehicle whose messages are all hidden gets no row.
            if (list.size() > 0) {
                NotificationMsg msgNew = list.get(0);
                msgNew.setSize(String.valueOf(unreadCount));
                mNotificationList.add(msgNew);
            }
        }
        if (mNotificationList.size() == 0) {
            mNoMsgNotify.setVisibility(View.VISIBLE);
        } else {
            mNoMsgNotify.setVisibility(View.GONE);
        }
        mMsgListAdapter.notifyDataSetChanged();
    }

    /**
     * Flat form of the list: every shown message of the account, newest first, without grouping or
     * unread counts.
     */
    private void loadDataFromDB() {
        mNotificationList.clear();
        List<NotificationMsg> pushMsgList = NotificationMsgController
                .queryAllAtPointedAccountByTimeDesc(CustomApplication
                        .getAccountConfig().getAccount());
        for (NotificationMsg notificationMsg : pushMsgList) {
            AlarmType alarmType  = AlarmTypeController.queryById(notificationMsg.getSUBCODE());
            if (alarmType != null && !alarmType.isShow()) {
                continue;
            }

            mNotificationList.add(notificationMsg);
        }
        if (mNotificationList.size() == 0) {
            mNoMsgNotify.setVisibility(View.VISIBLE);
        } else {
            mNoMsgNotify.setVisibility(View.GONE);
        }
        mMsgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the watcher added in onResume.
        PushManager.getInstance(getContext()).removeObserver(watcher);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
        // i maps straight into mNotificationList because the adapter is backed by it.
        NotificationMsg notificationMsg = mNotificationList.get(i);
        intent.putExtra("certId", notificationMsg.getCERTID());
        intent.putExtra("selfId", notificationMsg.getSELFID());
        startActivity(intent);
    }


    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                List<NotificationMsg> list= NotificationMsgController.queryAllAtPointedCarList(
                        CustomApplication.getAccountConfig().getAccount(), mNotificationList.get(position).getCERTID());
                for (int i = 0; i < list.size(); i++)
                    NotificationMsgController.delete(list.get(i));
                mNotificationList.remove(mNotificationList.get(position));
                mMsgListAdapter.notifyDataSetChanged();
                if (mNotificationList.size() == 0) {
                    mNoMsgNotify.setVisibility(View.VISIBLE);
                } else {
                    mNoMsgNotify.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
