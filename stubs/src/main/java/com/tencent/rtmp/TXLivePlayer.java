// Stand-in for the live video SDK's TXLivePlayer (not served here; its renderer cannot run here):
// keeps the play state, shows the stream address in the player view and reports the start of play
// to the listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mPlayerView;
    private ITXLivePlayListener mListener;
    private int mRenderRotation;
    private int mRenderMode;
    private boolean mPlaying;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    /**
     * @return 0 开始播放；-1 地址为空；-2 地址无效（不是 rtmp://）；-3 类型无效
     */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        // Only RTMP passes; the SDK also takes other types such as FLV live streams.
        if (playType != PLAY_TYPE_LIVE_RTMP) {
            return -3;
        }
        if (!playUrl.startsWith("rtmp://")) {
            return -2;
        }
        mMainHandler.removeCallbacksAndMessages(null);
        mPlaying = true;
        if (mPlayerView != null) {
            mPlayerView.showPlayUrl(playUrl);
        }
        // Begin is posted at once and no other event follows; the SDK reports begin only when the
        // stream plays, plus loading, end and errors.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying && mListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TXLiveConstants.EVT_MSG, "开始播放 " + playUrl);
                    mListener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
                }
            }
        });
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void stopRecord() {
        // 没有录制，无事可做
    }

    public void stopPlay(boolean clearLastFrame) {
        mMainHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        if (mPlayerView != null) {
            mPlayerView.showPlayUrl(null);
        }
    }
}
