/*
 * The main window shows a drawer whose menu is a one-row list built from the profile passed in the
 * intent. The activity is itself the menu's click listener: the QR action opens the camera screen
 * and the close action closes the drawer from its start edge.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.profile.model.Profile

/** The main window; "PROFILE_TAG" holds the signed-in user's profile, or nothing. */
class MainActivity : BaseMainActivity(), MainMenuAdapter.OnDrawItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A missing extra gives null, and the menu adapter accepts a null profile.
        val profile = intent.getSerializableExtra("PROFILE_TAG") as Profile?
        val menu = findViewById<RecyclerView>(R.id.main_menu)
        menu.layoutManager = LinearLayoutManager(this)
        menu.adapter = MainMenuAdapter(this, profile, this)
    }

    override fun onQrClick() {
        startActivity(Intent(this, CameraActivity::class.java))
    }

    override fun onCloseClick() {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
    }

    override fun onFragmentInteraction(fragmentId: Int, args: Bundle) {}
}
