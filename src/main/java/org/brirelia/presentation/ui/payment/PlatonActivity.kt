/*
 * Activity with no behavior of its own beyond AppCompatActivity.
 */
package org.brirelia.presentation.ui.payment

import androidx.appcompat.app.AppCompatActivity

class PlatonActivity : AppCompatActivity()
