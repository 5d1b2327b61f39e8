package org.brirelia.presentation.ui.utils

import android.widget.ImageView
import com.squareup.picasso.Picasso
import org.brirelia.R

/** Loads the app's remote pictures; a missing address shows the placeholder. */
object PicassoLoader {
    private var picasso: Picasso? = null

    private fun picasso(view: ImageView): Picasso =
        picasso ?: Picasso.Builder(view.context.applicationContext).build().also { picasso = it }

    /** A user's avatar, resized to [size] pixels when given; the names describe it. */
    @JvmStatic
    @JvmOverloads
    fun loadBigAvatar(view: ImageView, url: String?, firstName: String?, lastName: String?, size: Int = 0) {
        view.contentDescription = listOfNotNull(firstName, lastName).joinToString(" ")
        load(view, url, R.drawable.ic_avatar_placeholder, size)
    }

    @JvmStatic
    fun loadEventImg(view: ImageView, url: String?) = load(view, url, R.drawable.ic_event_placeholder, 0)

    private fun load(view: ImageView, url: String?, placeholder: Int, size: Int) {
        if (url.isNullOrBlank()) {
            view.setImageResource(placeholder)
            return
        }
        val request = picasso(view).load(url).placeholder(placeholder).error(placeholder)
        if (size > 0) request.resize(size, size).centerCrop()
        request.into(view)
    }
}
