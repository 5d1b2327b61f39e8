package org.brirelia.presentation.ui.core

import com.android.volley.Response
import java.lang.reflect.ParameterizedType
import org.brirelia.presentation.ui.utils.GsonUtils

/**
 * A Volley listener that hands [onResult] the response parsed into T, the type its subclass names.
 */
abstract class VolleySuccessListener<T, R> : Response.Listener<R> {

    abstract fun onResult(result: T)

    override fun onResponse(response: R) {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        onResult(GsonUtils.getGson().fromJson<T>(response.toString(), type))
    }
}
