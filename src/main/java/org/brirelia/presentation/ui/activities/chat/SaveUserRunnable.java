/*
 * Writes the users from a group list into the local database on the calling thread. New ids are
 * inserted and rows with an already stored id are overwritten, while users stored earlier but
 * absent from the map are kept. A collected weak context makes the run a no-op.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Map;

import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

/** Stores the users of the group list (keyed by user id), updating those already stored. */
public class SaveUserRunnable implements Runnable {
    private final Map<String, NewChatUser> users;
    private final WeakReference<Context> context;

    public SaveUserRunnable(Map<String, NewChatUser> users, Context context) {
        this.users = users;
        this.context = new WeakReference<>(context);
    }

    @Override
    public void run() {
        Context context = this.context.get();
        if (context == null) {
            return;
        }
        // Paired with releaseHelper in finally, so the helper's use count stays balanced on
        // failure.
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<NewChatUser, String> dao = helper.getDao(NewChatUser.class);
            for (NewChatUser user : users.values()) {
                dao.createOrUpdate(user);
            }
        } catch (SQLException e) {
            L.e(e.toString());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
