/*
 * Activity that adds nothing to AppCompatActivity's default behavior.
 */
package org.brirelia.presentation.ui.activities.news

import androidx.appcompat.app.AppCompatActivity

class NewsActivity : AppCompatActivity()
