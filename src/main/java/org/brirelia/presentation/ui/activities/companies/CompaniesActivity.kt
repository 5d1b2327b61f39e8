/*
 * A companies screen class that adds nothing to AppCompatActivity.
 */
package org.brirelia.presentation.ui.activities.companies

import androidx.appcompat.app.AppCompatActivity

class CompaniesActivity : AppCompatActivity()
