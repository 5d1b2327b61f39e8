package org.brirelia.presentation.ui.activities.activities

import org.brirelia.presentation.ui.core.BaseFragmentActivity

/** The app's main window: its screens are fragments added to its container. */
abstract class BaseMainActivity : BaseFragmentActivity() {

    /** The main window holds no event details screen, so there is no description to open. */
    open fun openEventDetailsDescription() {}
}
