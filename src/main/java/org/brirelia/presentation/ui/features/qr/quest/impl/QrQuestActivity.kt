/*
 * Activity with nothing beyond AppCompatActivity's defaults.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import androidx.appcompat.app.AppCompatActivity

class QrQuestActivity : AppCompatActivity()
