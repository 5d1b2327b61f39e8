/*
 * Reports that a code step succeeded and toggles a loading indicator.
 */
package org.brirelia.presentation.ui.activities.login

interface OnSuccessCodeListener {
    fun onSuccessCode()

    fun showLoading(loading: Boolean)
}
