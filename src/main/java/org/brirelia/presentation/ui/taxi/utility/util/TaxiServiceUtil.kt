package org.brirelia.presentation.ui.taxi.utility.util

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.presentation.ui.db.DatabaseHelper

object TaxiServiceUtil {

    /** Opens the app's database, creating its tables on the first start. */
    @JvmStatic
    fun initTaxiServiceDb(context: Context) {
        OpenHelperManager.getHelper(context, DatabaseHelper::class.java).writableDatabase
        OpenHelperManager.releaseHelper()
    }
}
