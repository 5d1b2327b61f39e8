/*
 * Lets a fragment pass an id and a Bundle of arguments to its host.
 */
package org.brirelia.presentation.ui.core

import android.os.Bundle

interface OnFragmentInteractionListener {
    fun onFragmentInteraction(fragmentId: Int, args: Bundle)
}
