/*
 * Builds a vertical stack of live-stream tiles, one per channel id, each holding its own Tencent
 * TXLivePlayer drawn into its own video view. setUpData must run first: it creates the tiles and
 * routes taps on a tile's play icon and on its video to the caller's listener, which decides
 * whether to call startPlay or stopPlay on that tile. Each successful start re-arms one shared
 * 40-second timer on the outer handler, and when it fires pausePlay stops every tile still
 * playing. release stops all players and drops their references.
 */
package com.jallatec.tongxing.widgets.videolist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.Toa;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

/**
 * 描述：腾讯视频播放垂直列表
 *
 */
public class VideoListVertical extends LinearLayout {
    /**
     * Holds the pending auto-pause task so that the next restart or removeCallback can cancel it;
     * only one is queued at a time.
     */
    Runnable runnable;
    Handler mHandler = new Handler();

    public VideoListVertical(Context context) {
        super(context);
        setUpView();
    }

    public VideoListVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public VideoListVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    private void setUpView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Kept so pausePlay and release know how many child tiles to walk; they take child i to be the
     * tile for list index i.
     */
    private List<Integer> channelIds;

    /**
     * A null or empty list throws IllegalArgumentException. Each tile's label is "通道" plus its id,
     * so id 3 gives "通道3", and each tile gets margins of 5 pixels at the sides and 10 at the top
     * and bottom.
     */
    public void setUpData(final List<Integer> channelIds, final OnItemWidgetsClickListener listener) {
        this.channelIds = channelIds;

        if (channelIds != null && channelIds.size() > 0) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 10, 5, 10);

            for (int i = 0; i < channelIds.size(); i++) {

                final ItemView itemView = new ItemView(getContext());
                itemView.tvChannel.setText("通道" + channelIds.get(i));

                // The index is copied into a final local so the click handlers can read the id
                // from the list when tapped.
                final int finalI = i;
                itemView.ivPlay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A start click and a stop click both pass the item's channel id.
                        listener.onStartClick(channelIds.get(finalI), itemView);
                    }
                });

                // Tapping the video surface is the stop gesture; pausePlay also fires it from
                // code.
                itemView.videoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStopClick(channelIds.get(finalI), itemView);
                    }
                });
                addView(itemView,lp);
            }
        } else {
            throw new IllegalArgumentException("channelIds can't be empty");
        }

    }

    /**
     * Goes through the same listener path as a user tap, so the caller's onStartClick decides what
     * to play. setUpData must already have added at least one tile.
     */
    public void setFirstItemPlay() {
        ItemView childAt = (ItemView) getChildAt(0);
        childAt.ivPlay.performClick();
    }

    /**
     * Clicks the video first so the listener gets onStopClick, then stops the player directly, so
     * the tile stops even if the listener does nothing.
     */
    public void pausePlay() {
        for (int i = 0; i < channelIds.size(); i++) {
            ItemView childAt = (ItemView) getChildAt(i);
            boolean playing = childAt.isplaying();
            if (playing) {
                childAt.videoView.performClick();
                childAt.stopPlay();
            }
        }
    }

    /**
     * Afterwards each tile's player is null, so isplaying returns false and stopPlay skips the
     * player part.
     */
    public void release() {
        for (int i = 0; i < channelIds.size(); i++) {
            ItemView childAt = (ItemView) getChildAt(i);
            childAt.stopPlay();
            if (childAt.txLivePlayer != null) {
                childAt.txLivePlayer = null;
            }
        }
    }

    /**
     * Cancels any earlier pending pause and schedules a fresh one 40000 ms out, so auto-pause
     * counts from the latest start. For example, starts at 0 s and at 30 s pause all playing tiles
     * at 70 s.
     */
    private void restartPauseTimer() {
        Logger.e("定时");
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }

         runnable = () -> pausePlay();
        mHandler.postDelayed(runnable, 40000);
    }


    /**
     * 移除定时暂停回调
     */
    public void removeCallback() {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Declared as an inner class rather than a static one, so a tile can re-arm the outer list's
     * shared pause timer.
     */
    public class ItemView extends LinearLayout {

        private ImageView ivPlay;
        private ProgressBar ivLoading;
        private TXCloudVideoView videoView;
        private TextView tvChannel;
        private TXLivePlayer txLivePlayer;

        public ItemView(Context context) {
            super(context);
            setUpView(context);
        }

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setUpView(context);
        }

        public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setUpView(context);
        }

        private void setUpView(Context context) {
            LayoutInflater.from(getContext()).inflate(R.layout.widget_video_list_vertical, this, true);
            setOrientation(LinearLayout.VERTICAL);

            tvChannel = findViewById(R.id.tv_channel);
            videoView = findViewById(R.id.video_view);
            ivLoading = findViewById(R.id.iv_loading);
            ivPlay = findViewById(R.id.iv_play);


            // Each tile owns the single player created here, bound to this tile's video view.
            txLivePlayer = new TXLivePlayer(context);
            txLivePlayer.setPlayerView(videoView);

            txLivePlayer.setPlayListener(new MyITXLivePlayListener());
            //设置了视频画面的显示方向，即图像的角度，0,90,180,270
            txLivePlayer.setRenderRotation(0);
            //fill：全铺满；adjustment：自适应
            txLivePlayer.setRenderMode(1);
        }

        public void startPlay(String info) {
            String[] split = info.split("_@");
            String pushUrl = split[2] + "/" + split[1];
            Logger.e(pushUrl);
            // stopPlay removed the listener, so each start sets it again.
            txLivePlayer.setPlayListener(new MyITXLivePlayListener());
            int result = txLivePlayer.startPlay(pushUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            // Codes -1, -2 and -3 only show a toast and leave the tile idle. Any other result
            // counts as started: the spinner shows, the play icon hides and the pause timer
            // restarts.
            switch (result) {
                case -1:
                    Toa.showShort("播放地址为空");
                    break;
                case -2:
                    Toa.showShort("无效的播放地址");
                    break;
                case -3:
                    Toa.showShort("无效的播放类型");
                    break;
                default:
                    changeLoadingAnimationState(true);
                    if (ivPlay != null)
                        if (ivPlay.getVisibility() != GONE) ivPlay.setVisibility(GONE);
                    //定时暂停回调
                    restartPauseTimer();
                    break;
            }
        }

        private void changeLoadingAnimationState(boolean on) {
            if (ivLoading == null) return;
            if (on) {
                ivLoading.setVisibility(VISIBLE);
            } else {
                ivLoading.setVisibility(GONE);
            }
        }

        public boolean isplaying() {
            //防止空指针
            if (txLivePlayer != null)
                return txLivePlayer.isPlaying();
            return false;
        }

        /**
         * The listener is cleared before stopping so later player events no longer reach this
         * tile. The play icon is shown again so the tile can be restarted.
         */
        public void stopPlay() {
            changeLoadingAnimationState(false);
            if (txLivePlayer != null) {
                txLivePlayer.stopRecord();
                txLivePlayer.setPlayListener(null);
                txLivePlayer.stopPlay(true);
            }

            if (ivPlay!=null)
                if (ivPlay.getVisibility() == GONE) ivPlay.setVisibility(VISIBLE);
        }

        /**
         * Maps player events onto the loading spinner: play begin and the first I-frame hide it,
         * loading shows it, and a disconnect or play end stops the tile.
         */
        class MyITXLivePlayListener implements ITXLivePlayListener {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    changeLoadingAnimationState(false);
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    stopPlay();
                    if (ivPlay.getVisibility() == GONE) ivPlay.setVisibility(VISIBLE);
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                    changeLoadingAnimationState(true);
                } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                    changeLoadingAnimationState(false);
                }

                // Negative event codes are errors, and the message text the bundle carries for
                // them is shown as a toast.
                if (event < 0) {
                    Toa.showShort(bundle.getString(TXLiveConstants.EVT_MSG));
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        }
    }

    /**
     * Both callbacks receive the tile, so the handler can call startPlay or stopPlay on it
     * directly.
     */
    public interface OnItemWidgetsClickListener {
        void onStartClick(int channel, ItemView itemView);

        void onStopClick(int channel, ItemView itemView);
    }

}
