package org.brirelia.presentation.ui.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Observable
import java.util.Observer
import org.brirelia.R

/** One action of an event: icon, title and a bubble with the count that ActionViewObservable sends for its title. */
class ActionEventView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), Observer {

    /** The icon's resource id, which tells the actions apart. */
    var actionViewId = 0
        private set
    private val icon: ImageView
    private val title: TextView
    private val bubble: TextView

    init {
        View.inflate(context, R.layout.action_event_view, this)
        icon = findViewById(R.id.actionIcon)
        title = findViewById(R.id.actionTitle)
        bubble = findViewById(R.id.actionBubble)
    }

    fun setData(title: String, iconRes: Int) {
        this.title.text = title
        actionViewId = iconRes
        icon.setImageResource(iconRes)
        bubble.visibility = View.GONE
    }

    override fun update(observable: Observable?, arg: Any?) {
        val (count, title) = arg as Pair<*, *>
        if (title != this.title.text.toString()) return
        bubble.text = if (count == -2) "" else count.toString()
        bubble.visibility = if (count == -2 || (count as Int) > 0) View.VISIBLE else View.GONE
    }
}
