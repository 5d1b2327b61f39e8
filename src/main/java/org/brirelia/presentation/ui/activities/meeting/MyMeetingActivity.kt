/*
 * Activity with only AppCompatActivity's default behavior.
 */
package org.brirelia.presentation.ui.activities.meeting

import androidx.appcompat.app.AppCompatActivity

class MyMeetingActivity : AppCompatActivity()
