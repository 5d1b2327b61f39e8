/*
 * An AppCompat activity that adds nothing to its base class.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import androidx.appcompat.app.AppCompatActivity

class TwitterWallActivity : AppCompatActivity()
