package org.brirelia.presentation.ui.core

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.brirelia.R

/** An activity whose screens are fragments shown in its view `container`. */
abstract class BaseFragmentActivity : AppCompatActivity(), OnFragmentInteractionListener {

    open fun addFragment(fragment: Fragment, addToBackStack: Boolean, tag: String) {
        val transaction = supportFragmentManager.beginTransaction().add(R.id.container, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }
}
