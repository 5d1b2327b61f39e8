/*
 * ORMLite SQLite helper for the app's database. On creation it makes a table for each entity class
 * in TABLES. On a version change it drops them all and creates them again, so stored rows do not
 * survive an upgrade. The callers shown get it through OpenHelperManager and release it after use.
 */
package org.brirelia.presentation.ui.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import org.brirelia.presentation.ui.activities.chat.entity.Group
import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.activities.event.entity.qr.QrEntity
import org.brirelia.presentation.ui.activities.event.entity.qr.User
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors
import org.brirelia.presentation.ui.activities.event.api.EventTicket
import org.brirelia.presentation.ui.activities.event.entity.EventLocation
import org.brirelia.presentation.ui.activities.event.entity.Poll
import org.brirelia.presentation.ui.activities.meeting.Meeting

/** The app's database: one table for each entity it stores. */
class DatabaseHelper(context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        // createTableIfNotExists leaves an existing table as it is, so running this again changes
        // nothing.
        TABLES.forEach { TableUtils.createTableIfNotExists(connectionSource, it) }
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // The true flag ignores errors, so a table that was never created does not stop the others
        // from being dropped.
        TABLES.forEach { TableUtils.dropTable<Any, Any>(connectionSource, it, true) }
        onCreate(database, connectionSource)
    }

    /**
     * Typed DAO for tickets, looked up from the helper on every read instead of being held in a
     * field.
     */
    val eventTicketsDao: Dao<EventTicket, Long>
        get() = getDao(EventTicket::class.java)

    companion object {
        private const val DATABASE_NAME = "event_app.db"
        // Raising this makes onUpgrade run on the next open, which empties every table in TABLES.
        private const val DATABASE_VERSION = 1
        // The cast lets each class be passed where ORMLite's table utilities expect a Class of
        // Any; an entity gets a table only if it is listed here.
        @Suppress("UNCHECKED_CAST")
        private val TABLES = listOf<Class<*>>(
            Event::class.java,
            Sponsors::class.java,
            Category::class.java,
            QrEntity::class.java,
            User::class.java,
            Group::class.java,
            NewChatUser::class.java,
            EventTicket::class.java, Poll::class.java, EventLocation::class.java, Meeting::class.java,
        ) as List<Class<Any>>
    }
}
