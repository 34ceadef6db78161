// Stand-in for the live video SDK's TXLiveConstants (not served here): the play event codes the app
// checks (errors are negative) and the bundle key of an event's message.
package com.tencent.rtmp;

public class TXLiveConstants {

    /**
     * The SDK gives this event 2004, not 1.
     */
    public static final int PLAY_EVT_PLAY_BEGIN = 1;        // 开始播放
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2; // 收到首帧
    public static final int PLAY_EVT_PLAY_LOADING = 3;      // 加载中
    public static final int PLAY_EVT_PLAY_END = 4;          // 播放结束

    public static final int PLAY_ERR_NET_DISCONNECT = -1;   // 网络断开

    public static final String EVT_MSG = "EVT_MSG";
}
