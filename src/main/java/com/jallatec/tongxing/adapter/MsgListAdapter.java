/*
 * Shows notification messages in a ListView through BaseAdapter, one row per NotificationMsg.
 * getView reuses row views through a ViewHolder kept in the view's tag, then fills the alarm type,
 * relative time, count and vehicle text of the message at that position. The alarm type name comes
 * from a lookup in AlarmTypeController by the message's sub-code.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.utils.DataUtils;
import com.jallatec.tongxing.utils.DateUtils;

import java.util.ArrayList;

public class MsgListAdapter extends BaseAdapter {
    private ArrayList<NotificationMsg> mNotificationMsgList;
    private Context mContext;

    public MsgListAdapter(ArrayList<NotificationMsg> notificationMsgList, Context context) {
        mNotificationMsgList = notificationMsgList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mNotificationMsgList != null ? mNotificationMsgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mNotificationMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    /**
     * Each call binds the message at position into either a reused view or a newly inflated one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a tag is inflated again rather than cast, since getTag holds the
        // ViewHolder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the layout's root layout parameters are not applied from
            // the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_notification_msg, null);
            holder = new ViewHolder();
            holder.mLogRead = convertView.findViewById(R.id.iv_log_read);
            holder.mMsgType = convertView.findViewById(R.id.tv_msg_type);
            holder.msgTime = convertView.findViewById(R.id.msg_time_tv);
            holder.msgLogRead = convertView.findViewById(R.id.new_log_read);
            holder.mMsgContent = convertView.findViewById(R.id.tv_msg_content);
            convertView.setTag(holder);
        }
        NotificationMsg msg = mNotificationMsgList.get(position);
        AlarmType alarmType = null;
        // The type is looked up only when a sub-code is present. Otherwise the type text is
        // cleared, as are the time and content texts a message lacks.
        if (msg.getSUBCODE() != null) {
            alarmType = AlarmTypeController.queryById(msg.getSUBCODE());
        }

        // The time is passed through DateUtils.changeDates and DataUtils.getTimeStateNew before
        // display; an empty time clears the text so a reused row does not keep old content.
        String alarmTime = msg.getTIME();
        if (!TextUtils.isEmpty(alarmTime)) {
            String formatDate = String.valueOf(DateUtils.changeDates(alarmTime));
            String timeState = DataUtils.getTimeStateNew(formatDate);
            holder.msgTime.setText(timeState);
        } else {
            holder.msgTime.setText("");
        }
        if (alarmType != null) {
            holder.mMsgType.setText(alarmType.getAlarmName());
        } else {
            holder.mMsgType.setText("");
        }
        // The size string is parsed as an integer; for example "3" shows the count view with "3",
        // while "0" hides it with GONE.
        if (Integer.valueOf(msg.getSize()) > 0) {
            holder.msgLogRead.setVisibility(View.VISIBLE);
            holder.msgLogRead.setText(msg.getSize());
        } else {
            holder.msgLogRead.setVisibility(View.GONE);
        }

        // Vehicle plate and number are shown only for messages with details
        if (!TextUtils.isEmpty(msg.getDETAIL())) {
            // Shows certid then selfid in parentheses, for example "A1(7)".
            holder.mMsgContent.setText(msg.getCERTID() + "(" + msg.getSELFID() + ")");
        } else {
            holder.mMsgContent.setText("");
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up views so getView can skip findViewById on reused rows.
     */
    private class ViewHolder {
        TextView msgTime;
        ImageView mLogRead;
        TextView msgLogRead;
        TextView mMsgType, mMsgContent;
    }
}
