/*
 * A screen class with no code of its own beyond AppCompatActivity.
 */
package org.brirelia.presentation.features.schedule.impl

import androidx.appcompat.app.AppCompatActivity

class ScheduleActivity : AppCompatActivity()
