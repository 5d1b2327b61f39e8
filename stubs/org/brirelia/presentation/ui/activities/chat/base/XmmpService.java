// Build placeholder, not a stand-in for outside code: SplashActivity starts XmmpService, whose real source
// (src/main/java, chat area) is still left out of the build. Delete this file when the chat area's
// XmmpService builds.
package org.brirelia.presentation.ui.activities.chat.base;

import android.app.IntentService;
import android.content.Intent;

public class XmmpService extends IntentService {
    public XmmpService() {
        super("Xmpp");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
