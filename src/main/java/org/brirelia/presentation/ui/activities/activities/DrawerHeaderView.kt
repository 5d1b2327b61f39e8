/*
 * Fills the navigation drawer header's holder once, at construction, choosing a logged-in layout
 * or a login prompt from AppPreferences.isUserLoggedIn. For a logged-in user it shows the info
 * fields and the QR and close buttons, sends their clicks to the optional listener, and fills in
 * the avatar, name, position and company. The avatar prefers Profile values and falls back to
 * stored preferences, while the name prefers preferences and falls back to the Profile. For a
 * guest it shows a prompt and a login button that opens LoginFragmentActivity.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.PicassoLoader

class DrawerHeaderView(
        private val context: Context?,
        private val profile: Profile?,
        private val headerView: MainMenuAdapter.MainMenuHolder,
        private val onDrawItemClickListener: MainMenuAdapter.OnDrawItemClickListener?) {

    /**
     * All setup runs here and nothing in the class refreshes the views later, so the header
     * reflects login state as it was at construction.
     */
    init {
        this.initWidget()
    }

    private fun initWidget() {
        val itemView = headerView.itemView
        if (AppPreferences.isUserLoggedIn) {
            showLoggedInUser(itemView)
        } else {
            showLoginPrompt(itemView)
        }
    }

    private fun showLoggedInUser(itemView: View) {
        itemView.findViewById<LinearLayout>(R.id.infoFields).visibility =  View.VISIBLE

        itemView.findViewById<AppCompatImageView>(R.id.closeDrawer).visibility =  View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.openQr).visibility =  View.VISIBLE

        itemView.findViewById<AppCompatButton>(R.id.loginButton).visibility =  View.GONE
        itemView.findViewById<TextView>(R.id.needLoginText).visibility =  View.GONE

        itemView.findViewById<AppCompatImageView>(R.id.openQr).setOnClickListener {
            onDrawItemClickListener?.onQrClick()
        }

        itemView.findViewById<AppCompatImageView>(R.id.closeDrawer).setOnClickListener {
            onDrawItemClickListener?.onCloseClick()
        }

        loadAvatar(profile, itemView.findViewById<RoundedImageView>(R.id.imgUserAvatarDrawer))
        initUserName()
        initUserPosition(profile)
        initUserCompany(profile)
    }

    private fun showLoginPrompt(itemView: View) {
        itemView.findViewById<TextView>(R.id.needLoginText).visibility =  View.VISIBLE
        itemView.findViewById<AppCompatButton>(R.id.loginButton).visibility =  View.VISIBLE
        // The close button is visible in both states; only the QR button depends on login.
        itemView.findViewById<AppCompatImageView>(R.id.closeDrawer).visibility =  View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.openQr).visibility =  View.GONE


        itemView.findViewById<AppCompatButton>(R.id.loginButton).setOnClickListener {
            // If context is null, tapping the button does nothing.
            context?.startActivity(Intent(context, LoginFragmentActivity::class.java))
        }
    }

    private fun loadAvatar(profile: Profile?, imageView: ImageView) {
        // Each field takes the profile value unless it is null or blank, and otherwise the stored
        // preference. For example, a profile with a blank avatarUrl and firstName "Ann" yields the
        // stored avatar URL and "Ann".
        val avatarUrl = if (profile?.avatarUrl.isNullOrBlank()) AppPreferences.userAvatarUrl else profile?.avatarUrl
        val firstName = if (profile?.firstName.isNullOrBlank()) AppPreferences.userFirstName else profile?.firstName
        val lastName = if (profile?.lastName.isNullOrBlank()) AppPreferences.userLastName else profile?.lastName
        // The dimension in pixels is truncated to an Int.
        val size = imageView.context.resources.getDimension(R.dimen.sixty_eight_dp).toInt()
        PicassoLoader.loadBigAvatar(imageView, avatarUrl, firstName, lastName, size)
    }


    private fun initUserName() {
        var firstName: String? = AppPreferences.userFirstName
        var lastName: String? = AppPreferences.userLastName



        // The profile replaces both parts whenever either stored part is null or empty. A stored
        // first name with no stored last name is therefore dropped. With a null profile, the
        // stored values stay.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            profile?.let {
                firstName = it.firstName
                lastName = it.lastName
            }
        }

        // Null parts become empty strings and trim removes the leftover space, so first "Ann" with
        // last null gives "Ann".
        val name : String? = String.format("%s %s", firstName ?: "", lastName ?: "").trim()

        // The view is left unchanged only when both parts are null; two empty strings still write
        // an empty name.
        if (firstName != null || lastName != null) {
            val itemView = headerView.itemView
            val userNameView = itemView.findViewById<TextView>(R.id.textViewUserName)
            userNameView.text = name
        }
    }

    private fun initUserPosition(profile: Profile?) {
        val itemView = headerView.itemView
        val positionView = itemView.findViewById<TextView>(R.id.textViewUserPosition)
        // TextUtils.isEmpty covers both null and "", and there is no preference fallback here, so
        // a missing profile or position hides the row.
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.position)) {
                positionView.visibility = View.VISIBLE
                positionView.text = profile.position
            } else {
                positionView.visibility = View.GONE
            }
        } else {
            positionView.visibility = View.GONE
        }
    }

    private fun initUserCompany(profile: Profile?) {
        val itemView = headerView.itemView
        val companyView = itemView.findViewById<TextView>(R.id.textViewUserCompany)
        // Company follows the same rule: it is hidden unless the profile exists and has a
        // non-empty company.
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.company)) {
                companyView.visibility = View.VISIBLE
                companyView.text = profile.company
            } else {
                companyView.visibility = View.GONE
            }
        } else {
            companyView.visibility = View.GONE
        }
    }
}
