/*
 * Fragment navigation for activities whose layout has a view with id container. addFragment puts a
 * fragment over the current ones under a tag the caller gives, while replaceFragment swaps it in,
 * tagged with its class name.
 */
package org.brirelia.presentation.ui.core

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.brirelia.R
import org.brirelia.presentation.ui.listeners.INavigationFragments

/** An activity whose screens are fragments shown in its view `container`. */
abstract class BaseFragmentActivity : AppCompatActivity(), OnFragmentInteractionListener, INavigationFragments {

    override fun addFragment(fragment: Fragment, addToBackStack: Boolean, tag: String) {
        val transaction = supportFragmentManager.beginTransaction().add(R.id.container, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        // commitAllowingStateLoss also works after state is saved, but then the change may be lost
        // if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, fragment.javaClass.name)
        // Back-stack entry without a name, unlike addFragment, which names its entry by the tag.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }
}
