/*
 * Fragment with no behavior of its own; newInstance creates it without arguments.
 */
package org.brirelia.presentation.ui.activities.login

import androidx.fragment.app.Fragment

class ResetPasswordFragment : Fragment() {
    companion object {
        fun newInstance() = ResetPasswordFragment()
    }
}
