/*
 * Keeps the signed-in user's profile in memory and as Gson JSON in private shared preferences
 * named after NAME, and loads the saved copy when it is constructed.
 */
package org.brirelia.presentation.ui.profile.model

import android.content.Context
import org.brirelia.presentation.ui.model.IProxy
import org.brirelia.presentation.ui.utils.GsonUtils

/** The signed-in user's profile; a saved one is read back at the next start. */
class ProfileProxy(context: Context) : IProxy {
    private val prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * Read once at construction; assigning this property does not persist it.
     */
    var profile: Profile? = prefs.getString(KEY_PROFILE, null)?.let {
        GsonUtils.getGson().fromJson(it, Profile::class.java)
    }

    fun saveProfile(profile: Profile?) {
        // saveProfile writes storage only and leaves the profile property unchanged; a null
        // profile stores null, which removes the key, so the next start has no profile.
        prefs.edit().putString(KEY_PROFILE, profile?.let { GsonUtils.getGson().toJson(it) }).apply()
    }

    override fun getProxyName() = NAME

    companion object {
        const val NAME = "profile.proxy"
        private const val KEY_PROFILE = "profile"
    }
}
