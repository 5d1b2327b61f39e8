/*
 * Camera screen class with nothing beyond what AppCompatActivity gives.
 */
package org.brirelia.presentation.ui.activities.camera

import androidx.appcompat.app.AppCompatActivity

class CameraActivity : AppCompatActivity()
