/*
 * Feeds the drawer's RecyclerView a single row, the header inflated from main_menu_header. Each
 * bind is handed to DrawerHeaderView together with the profile and the click listener.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.presentation.ui.profile.model.Profile

/** The drawer's menu; its first row is the user header. */
class MainMenuAdapter(
    private val context: Context,
    private val profile: Profile?,
    private val onDrawItemClickListener: OnDrawItemClickListener?
) : RecyclerView.Adapter<MainMenuAdapter.MainMenuHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MainMenuHolder(LayoutInflater.from(context).inflate(R.layout.main_menu_header, parent, false))

    override fun onBindViewHolder(holder: MainMenuHolder, position: Int) {
        // The instance is not kept; a new one is made on every bind.
        DrawerHeaderView(context, profile, holder, onDrawItemClickListener)
    }

    /**
     * There is exactly one row, so onBindViewHolder only ever sees position 0.
     */
    override fun getItemCount() = 1

    class MainMenuHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnDrawItemClickListener {
        fun onQrClick()

        fun onCloseClick()
    }
}
