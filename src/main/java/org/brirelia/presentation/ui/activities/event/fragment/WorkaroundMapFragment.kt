/*
 * Wraps the map's view in a FrameLayout that reports touch starts and moves to the listener set by
 * setListener before passing each event on, so the map itself still receives every touch.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.SupportMapFragment

/** A map inside a scroll view: tells [setListener]'s listener when a touch starts on it, so the scroll view can let go. */
class WorkaroundMapFragment : SupportMapFragment() {
    private var listener: OnTouchListener? = null

    interface OnTouchListener {
        fun onTouch()
    }

    fun setListener(listener: OnTouchListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = super.onCreateView(inflater, container, savedInstanceState)
        return object : FrameLayout(inflater.context) {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                // Fires on every move as well as on the first down, so the listener may be called
                // many times per gesture; with no listener set, nothing is called.
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    listener?.onTouch()
                }
                return super.dispatchTouchEvent(event)
            }
        }.apply { addView(map) }
    }
}
