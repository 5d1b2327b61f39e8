/*
 * Activity that keeps AppCompatActivity's default behavior unchanged.
 */
package org.brirelia.presentation.ui.features.about.impl

import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity()
