/*
 * Fragment navigation contract: replace the shown fragment, or add one under a tag.
 */
package org.brirelia.presentation.ui.listeners

import androidx.fragment.app.Fragment

interface INavigationFragments {
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean)

    fun addFragment(fragment: Fragment, addToBackStack: Boolean, tag: String)
}
