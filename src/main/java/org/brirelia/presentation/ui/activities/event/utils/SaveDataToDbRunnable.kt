/*
 * Background job that parses a JSON array of QR records into QrEntity objects with the shared Gson
 * instance and writes each one, plus its attached User, into the ORMLite database. The Context is
 * held only weakly, so if it has been collected before saving, nothing is written and no refresh
 * fires. A listener set through setOnRefreshFragment before run is notified once all rows are
 * written. Parse and database errors are only logged, and in those cases the listener is not
 * called.
 */
package org.brirelia.presentation.ui.activities.event.utils

import android.content.Context
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.brirelia.presentation.ui.activities.event.entity.qr.QrEntity
import org.brirelia.presentation.ui.activities.event.entity.qr.User
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

class SaveDataToDbRunnable(
    private val mResponse: JSONArray, context: Context,
    private val mEventId: Long
) : Runnable {
    /**
     * Held weakly so that a queued runnable does not keep an Activity alive.
     */
    private val mWeakReference: WeakReference<Context> = WeakReference<Context>(context)
    private var mOnRefreshFragment: OnRefreshFragment? = null

    fun setOnRefreshFragment(onRefreshFragment: OnRefreshFragment) {
        mOnRefreshFragment = onRefreshFragment
    }

    override fun run() {
        try {
            // The whole array is parsed before any write, so malformed JSON leaves the database
            // untouched.
            val qrsList: List<QrEntity> = GsonUtils.getGson().fromJson<List<QrEntity>>(
                mResponse.toString(),
                object : TypeToken<List<QrEntity>>() {}.type
            )
            saveQrs(qrsList)
        } catch (e: JsonSyntaxException) {
            L.e(e.message)
        }
    }

    private fun saveQrs(qrsList: List<QrEntity>) {
        var helper: DatabaseHelper? = null
        try {
            if (mWeakReference.get() == null) {
                return
            }
            helper = OpenHelperManager.getHelper<DatabaseHelper>(
                mWeakReference.get(),
                DatabaseHelper::class.java
            )
            val qrDao: Dao<QrEntity, Double> = helper.getDao<Dao<QrEntity, Double>, QrEntity>(QrEntity::class.java)
            val userDao = helper.getDao<Dao<User, String>, User>(
                User::class.java
            )
            for (i in qrsList.indices) {
                val qrEntity: QrEntity = qrsList[i]
                // createOrUpdate replaces a row with the same id, so saving the same response
                // twice updates rows instead of duplicating them.
                qrDao.createOrUpdate(qrEntity)
                val user: User? = qrEntity.getUser()
                // A QR without a user is still saved; only the user write is skipped.
                if (user != null) {
                    userDao.createOrUpdate(user)
                }
            }
            if (mOnRefreshFragment != null) {
                // Called on whatever thread runs this runnable, after the last write.
                mOnRefreshFragment!!.onRefresh()
            }
        } catch (e: Exception) {
            Log.e(SaveDataToDbRunnable::class.java.simpleName, e.message)
        } finally {
            // Release is paired with getHelper and skipped when getHelper never ran because the
            // context was gone, which keeps acquire and release balanced.
            if (helper != null) OpenHelperManager.releaseHelper()
        }
    }
}
