/*
 * Shows one of two agreement texts, chosen by the int extra "Type". A value of 1 shows the privacy
 * policy and 2 shows the user service agreement. Any other value, including the default 0 when the
 * extra is missing, leaves both views with their layout contents.
 */
package com.jallatec.tongxing.mvp.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallatec.tongxing.R;

public class PrivacypolicyActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        TextView privacypolicy_title = findViewById(R.id.title_privacy);
        TextView privacypolicy_tv= findViewById(R.id.privacypolicy_tvs);
        // LoginAppActivity sends 1; 2 is the only other value handled here.
        int type = getIntent().getIntExtra("Type", 0);
        if(type==1){
            privacypolicy_title.setText("隐私政策");
            privacypolicy_tv.setText(getString(R.string.privacypolicy));
        }else if(type==2){
            privacypolicy_title.setText("用户服务协议");
            privacypolicy_tv.setText(getString(R.string.privacypolicy1));
        }

    }
}
