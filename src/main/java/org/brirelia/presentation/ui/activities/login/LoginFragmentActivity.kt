package org.brirelia.presentation.ui.activities.login

import androidx.appcompat.app.AppCompatActivity

class LoginFragmentActivity : AppCompatActivity()
