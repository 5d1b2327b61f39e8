/*
 * Callback receiving a dialog's message, about and interests texts, each of which may be null.
 */
package org.brirelia.presentation.ui.activities.event.checkin.dialog

interface CheckinDialogListener {
    fun onFinishEditDialog(message: String?, about: String?, interests: String?)
}
