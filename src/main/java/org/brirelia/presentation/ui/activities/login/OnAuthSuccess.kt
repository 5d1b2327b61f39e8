/*
 * Callback handed the authentication response data and the numeric login type.
 */
package org.brirelia.presentation.ui.activities.login

import org.brirelia.data.entity.authenticate.AuthResponse

interface OnAuthSuccess {
    fun onAuthSuccess(data: AuthResponse.Data, loginType: Int)
}
