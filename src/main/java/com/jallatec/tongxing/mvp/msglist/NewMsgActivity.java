/*
 * Hosts MsgFragment under the tag "ONE" and adds a header action that marks every stored
 * notification read. The click saves the read flags through NotificationMsgController, then finds
 * the fragment by that tag and calls newLoadDataFromDB so the unread counts redraw.
 */
package com.jallatec.tongxing.mvp.msglist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.NotificationMsg;

import java.util.List;

public class NewMsgActivity extends BaseAppCompatActivity {

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_msg, getString(R.string.tab_msg), MODE_BACK);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            MsgFragment msgFragment = new MsgFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag "ONE" is how the click handler finds this fragment again, including one
            // restored after recreation.
            transaction.add(R.id.my_frame_layout, msgFragment, "ONE");
            transaction.commit();
        }
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        TextView mRightText = findViewById(R.id.right_tv);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(v -> {
            // Unlike the fragment's queries, this one takes no account, so it reads every stored
            // message.
            List<NotificationMsg> list = NotificationMsgController.queryAll();
            for (NotificationMsg msg: list) {
                if (!msg.isRead())
                    msg.setRead(true);
            }
            // All flags are changed in memory first and saved in one batch.
            NotificationMsgController.addOrUpdate(list);
            MsgFragment msgFragment = (MsgFragment) getSupportFragmentManager().findFragmentByTag("ONE");
            // The fragment reloads by itself only on resume, so it is refreshed here directly.
            msgFragment.newLoadDataFromDB();
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }
}
