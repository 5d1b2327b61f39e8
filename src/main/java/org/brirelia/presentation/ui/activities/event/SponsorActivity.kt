/*
 * A sponsor screen class with no members beyond AppCompatActivity.
 */
package org.brirelia.presentation.ui.activities.event

import androidx.appcompat.app.AppCompatActivity

class SponsorActivity : AppCompatActivity()
