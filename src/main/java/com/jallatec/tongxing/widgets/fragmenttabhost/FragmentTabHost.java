package com.jallatec.tongxing.widgets.fragmenttabhost;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部标签栏（@android:id/tabhost），每个标签对应一个Fragment
 * androidx's FragmentTabHost has the API the home screens call (setup, newTabSpec, addTab,
 * getTabWidget, setCurrentTab, setOnTabChangedListener), so this only hands on to it.
 */
@SuppressWarnings("deprecation")
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
