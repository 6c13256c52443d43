package com.telteren.core.config;

import io.socket.client.Socket;

/**
 * Keeps the realtime (socket.io) connection that PingService opens in step with the screens: a
 * screen connects it when it resumes and lets it go when it pauses. While no screen holds it,
 * pushes are shown as notifications instead of being posted to the open screens.
 */
public class SocketManager {
    /**
     * Address of the realtime server PingService connects to.
     */
    public static String socketUrl = "https://realtime.example";

    private static Socket socket;
    /**
     * Set only by connect and cleared only by disconnect; isConnected needs it true as well as a
     * live socket.
     */
    private static boolean screenActive;

    /**
     * Called by PingService with the socket it opened.
     */
    public static void setSocket(Socket openedSocket) {
        socket = openedSocket;
    }

    /**
     * A screen came to the front: reconnects the socket if it dropped meanwhile.
     */
    public static void connect() {
        screenActive = true;
        // Until PingService calls setSocket there is no socket, so a screen resuming before that
        // connects nothing.
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }

    /**
     * The screen went to the back. PingService keeps the socket itself while the driver is
     * online, so it is not closed here.
     */
    public static void disconnect() {
        screenActive = false;
    }

    /**
     * True while a screen holds the connection and the socket is connected.
     */
    public static boolean isConnected() {
        // A screen going to the back makes this false even though the socket stays connected.
        return screenActive && socket != null && socket.connected();
    }
}
