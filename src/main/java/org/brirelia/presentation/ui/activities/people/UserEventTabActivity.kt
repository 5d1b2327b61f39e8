/*
 * Activity with no behavior beyond what AppCompatActivity provides.
 */
package org.brirelia.presentation.ui.activities.people

import androidx.appcompat.app.AppCompatActivity

class UserEventTabActivity : AppCompatActivity()
