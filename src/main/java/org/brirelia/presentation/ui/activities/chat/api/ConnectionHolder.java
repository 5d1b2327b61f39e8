package org.brirelia.presentation.ui.activities.chat.api;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/** The app's one XMPP connection, shared between the chat service and the screens. */
public class ConnectionHolder {
    private static volatile XMPPConnection connection;

    public static XMPPConnection getConnection() {
        return connection;
    }

    public static void initConnection(ConnectionConfiguration configuration) {
        connection = new XMPPConnection(configuration);
    }

    public static void clearConnection() {
        connection = null;
    }
}
