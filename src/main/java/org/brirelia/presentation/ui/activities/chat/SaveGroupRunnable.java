/*
 * Replaces the stored chat groups with a fresh list on whatever thread runs it: the table is
 * emptied, then each group is inserted. The context is held weakly, so if it has been collected
 * the run does nothing.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.ui.activities.chat.entity.Group;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

/** Stores the group list in place of the stored one. */
public class SaveGroupRunnable implements Runnable {
    private final List<Group> groups;
    private final WeakReference<Context> context;

    public SaveGroupRunnable(List<Group> groups, Context context) {
        this.groups = groups;
        this.context = new WeakReference<>(context);
    }

    @Override
    public void run() {
        Context context = this.context.get();
        if (context == null) {
            return;
        }
        // Each getHelper is matched by releaseHelper in finally, which keeps the helper's use
        // count balanced even when a database call fails.
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<Group, Long> dao = helper.getDao(Group.class);
            // Clearing first removes groups that are no longer in the list. It also lets plain
            // create succeed, since create would fail on an id that is still stored.
            TableUtils.clearTable(helper.getConnectionSource(), Group.class);
            for (Group group : groups) {
                dao.create(group);
            }
        } catch (SQLException e) {
            L.e(e.toString());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
