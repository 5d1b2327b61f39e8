/*
 * Keeps an XMPP chat connection for the stored user and turns incoming chat messages into
 * persistent notifications. onCreate calls initConnection when a network is up, and a background
 * thread then connects and logs in through the shared ConnectionHolder and attaches a packet
 * listener. On failure the connection is cleared and a retry is posted on reconnectHandler with a
 * growing delay; each retry runs initConnection again. A receiver registered in onStart only logs
 * connectivity changes.
 */
package org.brirelia.presentation.ui.activities.chat.base;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.brirelia.R;
import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.chat.NotificationUtils;
import org.brirelia.presentation.ui.activities.chat.api.ConnectionHolder;
import org.brirelia.presentation.ui.utils.L;

public class XmmpService extends IntentService {
    /**
     * Counts failed attempts; only maybeStartReconnect reads and raises it.
     */
    private int currentRetryCount = 0;
    /**
     * initConnection sets this before its thread starts, so it is already in place when the thread
     * fails and the retry is scheduled.
     */
    Runnable reconnectRunnable = null;
    /**
     * Built when the service is constructed on the main thread, so posted retries and their toasts
     * run on the main looper.
     */
    Handler reconnectHandler = new Handler();
    private PacketListener packetListener;
    ConnectionDetector mConnectionDetector;
    IntentFilter mIntentFilter;


    public XmmpService() {
        super("Xmpp");
    }

    @Override
    public void onCreate() {

        super.onCreate();
        mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectionDetector = new ConnectionDetector();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // With no active, available network no connection is attempted, and the receiver never
        // starts one later.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            initConnection();
        }
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        L.d("xmpp server on start");
        registerReceiver(mConnectionDetector,mIntentFilter);
    }

    /**
     * Does nothing; the connection work runs on the thread that initConnection starts, not on the
     * IntentService worker.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }


    private void initConnection() {
        // Rebuilt on each call; a retry shows a toast and runs this whole method again, which
        // starts a fresh thread.
        reconnectRunnable = () -> {
            Toast.makeText(this, "Reconnecting", Toast.LENGTH_SHORT).show();
            initConnection();
        };


        new Thread(new Runnable() {
            private XMPPConnection xmppConnection;

            @Override
            public void run() {
                try {
                    XMPPConnection connection = ConnectionHolder.getConnection();

                    if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                        xmppConnection = connection;
                    }

                    // Falls back to the literal Default when no user id is stored; the password
                    // below does the same when no token is stored.
                    String user = "Default";

                    if (AppPreferences.INSTANCE.getUserId() != null) {
                        user = AppPreferences.INSTANCE.getUserId();
                    }

                    String password = "Default";

                    // The chat password is the first 8 characters of the auth token
                    if (AppPreferences.INSTANCE.getToken() != null) {
                        password = AppPreferences.INSTANCE.getToken().substring(0, 8);
                    }

                    // The chat_domain string resource serves as both the host and the XMPP service
                    // name.
                    final String chatDomain = AndroidApplication.Companion.getContext().getString(R.string.chat_domain);
                    L.e("start connection");
                    try {
                        // A connection already held in ConnectionHolder is used as it is, without
                        // another connect or login, and keeps the listener it was given.
                        if (ConnectionHolder.getConnection() == null) {
                            ConnectionConfiguration configuration = new ConnectionConfiguration(chatDomain, 5222,chatDomain);
                            // Required mode makes Smack refuse the session unless TLS is
                            // negotiated.
                            configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                            ConnectionHolder.initConnection(configuration);

                            // connect must come before login; either one throws on failure, which
                            // lands in the catch below.
                            ConnectionHolder.getConnection().connect();
                            ConnectionHolder.getConnection().login(user, password);
                            L.d("connected");
                        } else {
                            L.d("connected not null");
                            return;
                        }
                    } catch (Exception | ExceptionInInitializerError ex) {
                        L.e("connection error: " + ex.getMessage());
                        ex.printStackTrace();
                        // The failed connection is dropped, so the retry builds and logs in a new one.
                        clearConnection();
                        maybeStartReconnect();
                        return;
                    }
                    L.e("end connection");
                    xmppConnection = ConnectionHolder.getConnection();

                    MessageTypeFilter filter = new MessageTypeFilter(Message.Type.chat);

                    packetListener = packet -> {
                        Message message = (Message) packet;
                        L.d("message: " + message.toXML());
                        // Messages without a body are logged but raise no notification.
                        if (message.getBody() != null) {
                            NotificationUtils.sendPersistentNotification(getApplication(), message);
                        }
                    };

                    xmppConnection.addPacketListener(packetListener, filter);
                } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
                    Log.e(XmmpService.class.getSimpleName(), e.toString());
                }
            }
        }).start();
    }

    /**
     * The delay grows by 5000 ms per attempt: counts 1 to 6 wait 5000, 10000 … 30000 ms. Once the
     * count passes 5, the next call gives up and calls onDestroy, on reconnectHandler's thread.
     * Nothing here resets the count.
     */
    private void maybeStartReconnect() {

        if (currentRetryCount > 5) {
            L.d("maybeStartReconnect ran out of retrys");
            reconnectHandler.post(() -> {
                Toast.makeText(this, "Failed to connect.", Toast.LENGTH_SHORT).show();
                // Runs onDestroy directly on the handler's thread, which unregisters the receiver
                // and then runs the superclass cleanup.
                onDestroy();
            });
            return;
        }
        currentRetryCount++;

        // Computed after the increment, so the first retry waits 5000 ms, not zero.
        int reconnectTimeoutMillis = currentRetryCount * 5000;
        L.d("maybeStartReconnect scheduling retry in " + reconnectTimeoutMillis);
        reconnectHandler.postDelayed(reconnectRunnable, reconnectTimeoutMillis);

    }

    private void clearConnection() {

        // Removing a pending retry first stops an older scheduled attempt from firing alongside
        // the one about to be posted.
        if (reconnectRunnable != null) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }

        if (ConnectionHolder.getConnection() != null) {
            if (packetListener != null)
                ConnectionHolder.getConnection().removePacketListener(packetListener);
            if (isConnected())
                ConnectionHolder.getConnection().disconnect();

        }
        // Emptying the holder lets the next initConnection take the connect-and-login branch
        // instead of returning early.
        ConnectionHolder.clearConnection();
        packetListener = null;
    }

    private boolean isConnected() {
        return ConnectionHolder.getConnection() != null && ConnectionHolder.getConnection().isConnected() && ConnectionHolder.getConnection().isAuthenticated();
    }

    @Override
    public void onDestroy() {
        // maybeStartReconnect can call this directly, so the receiver is set to null after
        // unregistering, which keeps a second call from unregistering it again.
        if (mConnectionDetector != null){
            unregisterReceiver(mConnectionDetector);
            mConnectionDetector = null;
        }
        super.onDestroy();
    }

    /**
     * Matches running services by this class's name; Integer.MAX_VALUE asks for the list without a
     * size limit.
     */
    public static boolean isRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (XmmpService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs whether connectivity was lost; it neither reconnects nor clears the connection.
     */
    protected class ConnectionDetector extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean noConnectivity = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            L.d("noConnectivity: " + noConnectivity);
        }

    }
}
