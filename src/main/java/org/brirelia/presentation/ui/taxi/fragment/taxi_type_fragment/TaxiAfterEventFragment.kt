/*
 * Fragment built through newInstance, which puts the title and the is_from_menu flag in its
 * arguments Bundle so they survive re-creation.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

class TaxiAfterEventFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(title: String, isFromMenu: Boolean) =
            TaxiAfterEventFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putBoolean("is_from_menu", isFromMenu)
                }
            }
    }
}
