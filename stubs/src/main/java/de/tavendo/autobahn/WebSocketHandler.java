// Stand-in for autobahn's WebSocketHandler (library not served here): the hooks the connection
// calls on the main thread; the app overrides the ones it needs.
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    /** code: the close code the peer sent, or 1006 when the connection failed or was lost. */
    public void onClose(int code, String reason) {
    }
}
