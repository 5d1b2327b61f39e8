package org.brirelia.presentation.ui.core;

import com.android.volley.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * A Volley listener that hands {@link #onResult} the response parsed into T, the type its subclass names.
 * Java, so that Kotlin subclasses may take the result as nullable or not.
 */
public abstract class VolleySuccessListener<T, R> implements Response.Listener<R> {

    public abstract void onResult(T result);

    @Override
    public void onResponse(R response) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        onResult(GsonUtils.getGson().<T>fromJson(response.toString(), type));
    }
}
