/*
 * Activity that adds no behavior to AppCompatActivity's defaults.
 */
package org.brirelia.presentation.ui.how_to_get_to

import androidx.appcompat.app.AppCompatActivity

class HowToGetToActivity : AppCompatActivity()
