/*
 * Parses the sponsors array through SponsorDeserializer, deletes the event's stored sponsors, then
 * inserts each parsed sponsor with the event id.
 */
package org.brirelia.presentation.ui.activities.event.utils

import android.app.Activity
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors
import org.brirelia.presentation.ui.activities.event.sponsor.SponsorDeserializer
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L
import org.json.JSONArray
import java.sql.SQLException

/** Replaces the stored sponsors of an event with those of the answer. */
class SaveSponsorsRunnable(activity: Activity?, private val response: JSONArray, private val eventId: Long) : Runnable {
    /**
     * Only the application context is kept, so a queued task holds no reference to the activity;
     * with no activity, run does nothing.
     */
    private val context = activity?.applicationContext

    override fun run() {
        context ?: return
        val type = TypeToken.getParameterized(List::class.java, Sponsors::class.java).type
        val helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            // Parsing happens before the delete, so a JSON error leaves the stored sponsors in
            // place.
            val sponsors: List<Sponsors> = GsonBuilder().registerTypeAdapter(type, SponsorDeserializer()).create()
                .fromJson(response.toString(), type)
            val dao = helper.getDao<Dao<Sponsors, *>, Sponsors>(Sponsors::class.java)
            dao.deleteBuilder().apply { where().eq("event_id", SelectArg(eventId)) }.delete()
            // Sponsors has no id field, so each create adds a new row, and the delete above keeps
            // a second run from doubling the list. If an insert fails here, the old rows are
            // already gone.
            sponsors.forEach { it.eventId = eventId; dao.create(it) }
        } catch (e: JsonParseException) {
            L.e(e.message)
        } catch (e: SQLException) {
            L.e(e.toString())
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }
}
