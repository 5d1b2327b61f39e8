/*
 * Base fragment that inflates the layout id a subclass returns from getContentView, then calls
 * initView once the view exists. It also keeps at most one progress dialog and shows short toasts.
 */
package org.brirelia.presentation.ui.core

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

/** A fragment that inflates [getContentView] and then sets it up in [initView]. */
abstract class BaseFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null

    abstract fun getContentView(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getContentView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view is created, so getView and the inflated children are available to
        // initView.
        initView(savedInstanceState)
    }

    fun showProgressDialog(message: String) {
        // Dismissing any earlier dialog first keeps at most one on screen, and its reference is
        // not lost.
        hideProgressDialog()
        // Indeterminate and not cancelable, so it stays until hideProgressDialog; requireContext
        // throws if the fragment is not attached.
        progressDialog = ProgressDialog.show(requireContext(), null, message, true, false)
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showToast(messageRes: Int) = showToast(getString(messageRes))

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
