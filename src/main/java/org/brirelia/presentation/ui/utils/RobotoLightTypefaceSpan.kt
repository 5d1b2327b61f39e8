package org.brirelia.presentation.ui.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/** A TypefaceSpan that draws its text in the given typeface (one loaded from the assets). */
class RobotoLightTypefaceSpan(family: String, private val newType: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        ds.typeface = newType
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = newType
    }
}
