// Stand-in for autobahn's WebSocketConnection (library not served here): hands on to OkHttp's
// WebSocket on OkGo's shared client; the handler is called on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection {

    private static final int CLOSE_ABNORMAL = 1006;

    private WebSocket socket;
    private volatile boolean connected;

    /**
     * A second connect replaces the socket without closing the first, while autobahn throws
     * WebSocketException when already connected.
     */
    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (wsUri == null || !(wsUri.startsWith("ws://") || wsUri.startsWith("wss://"))) {
            throw new WebSocketException("unsupported WebSocket address: " + wsUri);
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSocket address: " + wsUri);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        socket = OkGo.getInstance().getOkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(handler, main, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(handler, main, CLOSE_ABNORMAL, t.getMessage());
            }
        });
    }

    /**
     * The handler gets the WebSocket close code itself, such as 1000 or 1006, where autobahn
     * passes its own constants such as CLOSE_CONNECTION_LOST.
     */
    private void closed(final WebSocketHandler handler, Handler main, final int code, final String reason) {
        connected = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onClose(code, reason);
            }
        });
    }

    public void sendTextMessage(String payload) {
        if (socket != null) {
            socket.send(payload);
        }
    }

    public void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
