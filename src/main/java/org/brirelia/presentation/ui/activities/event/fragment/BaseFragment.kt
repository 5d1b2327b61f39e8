/*
 * Base for event screens: onCreateView inflates the layout id in contentView, then onViewCreated
 * calls initView. The ORMLite helper is taken in onAttach and released in onDetach, so helper is
 * non-null from attach to detach, which covers initView.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

/** A screen of the event area: inflates [contentView], then [initView]; holds the database while attached. */
abstract class BaseFragment : Fragment() {

    abstract val contentView: Int

    var helper: DatabaseHelper? = null
        private set

    /** Logs a failed request. */
    protected val errorListener = Response.ErrorListener { L.e(it.toString()) }

    /**
     * Runs after inflation, so the views of contentView can be looked up here.
     */
    abstract fun initView(savedInstanceState: Bundle?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(contentView, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
    }

    override fun onDetach() {
        // Cleared before the release so the field never points at a helper already given back;
        // this one release matches the getHelper in onAttach.
        helper = null
        OpenHelperManager.releaseHelper()
        super.onDetach()
    }
}
