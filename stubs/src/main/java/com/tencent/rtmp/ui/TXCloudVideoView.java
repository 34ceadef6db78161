// Stand-in for the live video SDK's TXCloudVideoView (not served here; no video renderer runs here):
// a FrameLayout with a TextView showing the stream address being played.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The SDK's view draws video frames and has no showPlayUrl; this one only shows the address as
 * text.
 */
public class TXCloudVideoView extends FrameLayout {

    private TextView mUrlView;

    public TXCloudVideoView(Context context) {
        super(context);
        init(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mUrlView = new TextView(context);
        mUrlView.setTextColor(Color.WHITE);
        mUrlView.setGravity(Gravity.CENTER);
        addView(mUrlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示正在播放的地址，null 时清空
     */
    public void showPlayUrl(String url) {
        mUrlView.setText(url == null ? "" : url);
    }
}
