/*
 * Declares an activity that adds no behaviour of its own to AppCompatActivity.
 */
package org.brirelia.presentation.ui.event.user_location

import androidx.appcompat.app.AppCompatActivity

class EventUserLocationActivity : AppCompatActivity()
