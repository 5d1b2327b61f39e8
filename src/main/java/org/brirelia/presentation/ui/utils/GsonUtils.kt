/*
 * Hands out one Gson instance, built once when the object first loads.
 */
package org.brirelia.presentation.ui.utils

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson
}
