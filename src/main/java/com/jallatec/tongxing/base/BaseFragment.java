/*
 * Fragment base offering relogin, which opens LoginAppActivity from the host activity without
 * closing anything.
 */
package com.jallatec.tongxing.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jallatec.tongxing.mvp.login.LoginAppActivity;

public class BaseFragment extends Fragment {
    public void relogin(){
        Intent intent =new Intent(getActivity(), LoginAppActivity.class);
        startActivity(intent);
    }
}
