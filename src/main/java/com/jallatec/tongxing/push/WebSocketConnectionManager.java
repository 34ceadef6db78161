/*
 * Holds the one WebSocket connection that delivers push messages. startWS replaces any existing
 * connection. It authenticates by sending the account's random key as soon as the socket opens,
 * and it forwards every text frame to PushManager.handlePush.
 */
package com.jallatec.tongxing.push;

import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.Urls;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

public class WebSocketConnectionManager {

    private static WebSocketConnectionManager manager = new WebSocketConnectionManager();
    private WebSocketConnection conn;

    private WebSocketConnectionManager(){}

    public static WebSocketConnectionManager getInstance(){
        return manager;
    }

    public void startWS(){
        if (conn != null) {
            conn.disconnect();//先关闭已打开的连接，避免重复连接
        }
        conn = new WebSocketConnection();
        // The key is read each time startWS runs, so a restart uses the account's current key.
        final String randomKey = CustomApplication.getAccountConfig().getRandomKey();
        try {
            conn.connect(Urls.WEBSOCKET, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    conn.sendTextMessage(randomKey);
                }

                @Override
                public void onTextMessage(String payload) {
                    PushManager.getInstance(CustomApplication.gContext).handlePush(payload);
                }
                @Override
                public void onClose(int code, String reason) {

                }
            });
        } catch (WebSocketException e) {
            // If connect throws, conn stays a new but unconnected object, and isConnected returns
            // false.
            e.printStackTrace();
        }
    }

    public void closeConnection(){
        if(conn != null && conn.isConnected()){
            conn.disconnect();
            conn = null;
        }
    }

    public boolean isConnected(){
        return conn == null ? false : conn.isConnected();
    }
}
