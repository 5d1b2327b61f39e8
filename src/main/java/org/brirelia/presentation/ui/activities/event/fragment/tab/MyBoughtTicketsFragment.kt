/*
 * A fragment whose newInstance attaches the given bundle, unchanged, as its arguments.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import android.os.Bundle
import androidx.fragment.app.Fragment

class MyBoughtTicketsFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(args: Bundle) = MyBoughtTicketsFragment().apply { arguments = args }
    }
}
