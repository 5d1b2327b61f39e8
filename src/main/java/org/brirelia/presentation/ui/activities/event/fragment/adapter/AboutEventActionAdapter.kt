/*
 * Builds the list of action tiles for an event screen from two parallel lists filled in the
 * constructor: drawable ids for icons and string ids for titles, kept in the same order. A
 * visitors entry is put first in both lists only when the event allows visitors to be shown.
 * Binding reads the title and icon at the row's position into the row's ActionEventView and
 * registers that view with the optional observable. A tap reports the view's own actionViewId to
 * the optional click callback.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.action_event_view_observer.ActionViewObservable
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.utils.views.ActionEventView

class AboutEventActionAdapter(private val mContext: Context,
                              private val mOnActionItemClick: OnActionItemClick?,
                              private val mActionViewObservable: ActionViewObservable?,
                              private val event: Event) :
        RecyclerView.Adapter<AboutEventActionAdapter.ActionViewHolder>() {

    private val mResources: Resources = mContext.resources
    /**
     * Icon drawable ids; entry i belongs with mTitleList[i], so both lists must keep the same
     * length and order.
     */
    private var mTypeAction: MutableList<Int> = mutableListOf()
    private var mTitleList: MutableList<Int> = mutableListOf()

    /**
     * Both lists test isShowVisitors the same way so indexes stay aligned: when it is true there
     * are 10 entries with visitors at 0, and when it is false there are 9 with meetings at 0.
     */
    init {
        if (event.isShowVisitors) {
            mTypeAction.add(R.drawable.ic_visitors)
        }
        mTypeAction.add(R.drawable.ic_meetings)
        mTypeAction.add(R.drawable.ic_messages)
        mTypeAction.add(R.drawable.ic_schedule)
        mTypeAction.add(R.drawable.ic_speakers)
        mTypeAction.add(R.drawable.ic_polls)
        mTypeAction.add(R.drawable.ic_locations)
        mTypeAction.add(R.drawable.ic_description)
        mTypeAction.add(R.drawable.ic_sponsors)
        mTypeAction.add(R.drawable.ic_carpool)

        if (event.isShowVisitors) {
            mTitleList.add(R.string.event_action_title_visitors)
        }
        mTitleList.add(R.string.event_action_title_my_meetings)
        mTitleList.add(R.string.event_action_title_messages)
        mTitleList.add(R.string.event_action_title_agenda)
        mTitleList.add(R.string.event_action_title_speakers)
        mTitleList.add(R.string.event_action_title_surveys)
        mTitleList.add(R.string.event_action_title_locations)
        mTitleList.add(R.string.event_action_title_description)
        mTitleList.add(R.string.event_action_title_sponsors)
        mTitleList.add(R.string.event_action_title_carpool)
    }

    /**
     * Gets the actionViewId of the tapped ActionEventView, not the adapter position.
     */
    interface OnActionItemClick {
        fun actionItemClick(id: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {

        val v = LayoutInflater.from(mContext).inflate(R.layout.about_event_action, parent,
                false)
        return ActionViewHolder(v)
    }

    override fun onBindViewHolder(holder: AboutEventActionAdapter.ActionViewHolder, position: Int) {
        // The same position indexes both lists, which depends on the parallel order set up in
        // init.
        holder.mActionEventView.setData(mResources.getString(mTitleList[position]), mTypeAction[position])
        // When no observable was passed, the view is bound without being registered.
        mActionViewObservable?.addObserver(holder.mActionEventView)
    }

    override fun getItemCount(): Int {
        // The count comes from the title list alone, so a title without a matching icon would go
        // past the end of mTypeAction.
        return mTitleList.size
    }

    //    ActionViewHolder
    inner class ActionViewHolder(
            itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        var mActionEventView: ActionEventView = itemView.findViewById(R.id.actionItem)

        override fun onClick(view: View) {
            mOnActionItemClick?.actionItemClick(mActionEventView.actionViewId)
        }

        /**
         * The listener is attached once when the holder is created and is reused across every
         * later bind of that holder.
         */
        init {
            mActionEventView.setOnClickListener(this)
        }
    }
}
