/*
 * newInstance creates this fragment with the title and the is_from_menu flag in its arguments,
 * which the system keeps across re-creation.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

class TaxiBeforeEventFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(title: String, isFromMenu: Boolean) =
            TaxiBeforeEventFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putBoolean("is_from_menu", isFromMenu)
                }
            }
    }
}
