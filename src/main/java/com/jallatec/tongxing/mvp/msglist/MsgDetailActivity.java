/*
 * Shows every stored notification for one vehicle, named by the "certId" and "selfId" intent
 * extras, in a pull-to-refresh list. setUpView fills the header and finds the recycler. setUpData
 * then loads the account's messages for that vehicle, gives each its alarm-type name, marks it
 * read, drops hidden types, binds the list and writes the read flags back. Tapping a row opens
 * MsgWarningMarkerActivity for that message.
 */
package com.jallatec.tongxing.mvp.msglist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.MsgDetailListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;

import java.util.List;

public class MsgDetailActivity extends BaseAppCompatActivity {
    private PullRecycler recycler;
    private MsgDetailListAdapter adapter;
    private TextView mCarid;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_detail, getString(R.string.msg_detail), MODE_BACK);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mCarid = findViewById(R.id.title_certid);
        // The header reads "certId(selfId)", e.g. certId A123 and selfId 7 give "A123(7)"; a
        // missing extra is concatenated as "null".
        mCarid.setText(getIntent().getStringExtra("certId") + "(" + getIntent().getStringExtra("selfId") + ")");
            recycler = findViewById(R.id.msgpullRecycler);

    }
    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

        final List<NotificationMsg> list = NotificationMsgController.queryAllAtPointedCarList(
                CustomApplication.getAccountConfig().getAccount(), getIntent().getStringExtra("certId"));
        for (int i = 0; i < list.size(); i++) {
            AlarmType alarmType  = AlarmTypeController.queryById(list.get(i).getSUBCODE());
            // The alarm name is kept in the message's size field, which MsgWarningMarkerActivity
            // shows after its alarm-type label.
            if (alarmType != null)
                list.get(i).setSize(alarmType.getAlarmName());
            // The read flag only changes in memory here and is saved by the addOrUpdate call at
            // the end.
            if (!list.get(i).isRead())
                list.get(i).setRead(true);
            // Messages whose alarm type exists and is hidden are removed, and i-- keeps the loop
            // from skipping the element that shifts into slot i. A message with no matching type
            // is kept. Since removal follows setRead, hidden messages leave the list and are not
            // written back.
            if (alarmType != null && !alarmType.isShow()) {
                list.remove(list.get(i));
                i--;
            }
        }

            recycler.setLayoutManager(getLayoutManager());
            adapter = new MsgDetailListAdapter(list);
    
        // A pull only ends the refresh indicator; nothing is reloaded.
        recycler.setOnRefreshListener(action -> recycler.onRefreshCompleted());

            recycler.setAdapter(adapter);

        adapter.setOnItemClickListener((view, position) -> {
            // The position indexes the same filtered list the adapter was built from.
            final NotificationMsg msg = list.get(position);
            Intent intent = new Intent(MsgDetailActivity.this, MsgWarningMarkerActivity.class);
            intent.putExtra("msg_info", msg);
            startActivity(intent);
        });

        // Saves the read flags of the messages still in the list.
        NotificationMsgController.addOrUpdate(list);

    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
