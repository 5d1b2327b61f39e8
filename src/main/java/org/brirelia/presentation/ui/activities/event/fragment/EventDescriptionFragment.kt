/*
 * Shows an event's description, rendered from HTML, in a white scrolling text view; the event
 * comes from the arguments that newInstance stores under KEY_EVENT.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event

/** An event's description, over its details. */
class EventDescriptionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        text.setPadding(32, 32, 32, 32)
        // A missing event or a missing description renders as empty text instead of failing.
        text.text = Html.fromHtml(arguments?.getParcelable<Event>("KEY_EVENT")?.description ?: "", Html.FROM_HTML_MODE_LEGACY)
        return ScrollView(inflater.context).apply {
            setBackgroundColor(Color.WHITE)
            // A clickable view consumes touches, so taps do not reach the details screen beneath
            // it.
            isClickable = true
            addView(text)
        }
    }

    companion object {
        fun newInstance(event: Event?) = EventDescriptionFragment().apply {
            arguments = Bundle().apply { putParcelable("KEY_EVENT", event) }
        }
    }
}
