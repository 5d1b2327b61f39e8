/*
 * Email-and-password sign-in screen. A login click checks that both fields are filled, builds a
 * RegisterRequest with hashed credentials, shows a progress dialog and queues a Volley POST.
 * Either listener hides the dialog; success hands the returned data to the host activity, and
 * failure maps the server's error text to toasts. The reset-password link opens
 * ResetPasswordFragment with the typed email. The host activity must implement OnAuthSuccess and
 * INavigationFragments, because both are reached by casting activity.
 */
package org.brirelia.presentation.ui.activities.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.android.volley.VolleyError

import java.io.Serializable

import kotlin.text.Charsets

import org.json.JSONObject
import org.brirelia.R
import org.brirelia.data.entity.authenticate.AuthResponse
import org.brirelia.presentation.ui.auth.RegisterRequest
import org.brirelia.presentation.ui.core.BaseFragment
import org.brirelia.presentation.ui.core.EncryptUtils
import org.brirelia.presentation.ui.core.VolleyErrorListener
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST
import org.brirelia.presentation.ui.fabricanalytics.FabricAnalytics
import org.brirelia.presentation.ui.listeners.INavigationFragments
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.L

class EmailLoginFragment : BaseFragment(), View.OnClickListener, Serializable {
    override fun getContentView(): Int {
        return R.layout.fragment_email_login_layout
    }

    /**
     * Each lookup uses requireView(), so this must run after the layout exists; the fragment
     * itself listens for clicks on the login button, the reset link and the toolbar.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val mButtonLogin = requireView().findViewById<AppCompatButton>(R.id.loginButton)
        mButtonLogin.setOnClickListener(this)
        val mResetPassword = requireView().findViewById<TextView>(R.id.resetPassword)
        mResetPassword.setOnClickListener(this)

        val mToolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setOnClickListener(this)
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_white)

        // The navigation arrow delegates to the activity's back handling and does nothing if the
        // fragment is detached and activity is null.
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }
        })
    }

    override fun onClick(v: View) {
        // Only the two ids below act, so toolbar clicks fall through and are ignored.
        when (v.id) {
            book.forum.R.id.loginButton -> login()
            book.forum.R.id.resetPassword -> resetPassword()
        }
    }

    /**
     * This method check fields for nonempty
     *
     * @return boolean result
     */
    private fun checkFields(): Boolean {
        // This is a length check only, so a field holding just spaces counts as filled, and the
        // email format is not validated here.
        val mEmailEditText = requireView().findViewById<EditText>(R.id.email_field)
        if (mEmailEditText.text.length > 0) {
            val mPasswordEditText = requireView().findViewById<EditText>(R.id.password_field)
            if (mPasswordEditText.text.length > 0) {
                return true
            }
        }
        return false
    }

    /**
     * This method makes login if fields is nonempty
     */
    private fun login() {
        if (checkFields()) {
            val mEmailEditText = requireView().findViewById<EditText>(R.id.email_field)
            val mEmail = mEmailEditText.text.toString()
            val mPasswordEditText = requireView().findViewById<EditText>(R.id.password_field)
            val mPassword = mPasswordEditText.text.toString()
            FabricAnalytics.loginAttemptEmail()
            val mRequestParams = RegisterRequest()
            // The secret is md5Custom of "eventapp" + email + md5Custom(password), so it changes
            // whenever either the email or the password changes.
            mRequestParams.secret = EncryptUtils.md5Custom("eventapp" + mEmail + EncryptUtils.md5Custom(mPassword))
            mRequestParams.deviceType = RegisterRequest.DEVICE_TYPE_ANDROID
            mRequestParams.appName = resources.getString(R.string.app_name)
            mRequestParams.email = mEmail
            mRequestParams.password = EncryptUtils.md5Custom(mPassword)
            // The dialog stays up until one of the two listeners runs, and each of them calls
            // hideProgressDialog first.
            showProgressDialog("Loading")
            loginRequest(mRequestParams)
        } else {
            showToast(R.string.empty_email_and_password)
        }
    }

    /**
     * This method makes api call to log the user in by email
     *
     * @param requestParams login request parameters
     */
    private fun loginRequest(requestParams: RegisterRequest) {
        // The endpoint is fixed, so every login goes to this one address.
        val registerUrl = "https://eventapp.example/api/user/auth-email"
        val myReq = JSONObjectRequestPOST(
            registerUrl, requestParams, volleySuccessListener(),
            volleyErrorListener()
        )
        // requireActivity throws if the fragment is already detached when the request is queued.
        RequestQueueUtil.addRequest(requireActivity(), myReq)
    }

    private fun volleySuccessListener(): VolleySuccessListener<AuthResponse, JSONObject> {
        return object : VolleySuccessListener<AuthResponse, JSONObject>() {
            override fun onResult(result: AuthResponse) {
                L.d(result.toString())
                hideProgressDialog()
                // A response with null data leaves the user on this screen. Otherwise the data
                // goes to the host with 4, the same value that is passed to getLoginType on
                // failure.
                if (result.data == null) {
                    showToast("Empty data response")
                } else {
                    (activity as OnAuthSuccess).onAuthSuccess(result.data, 4)
                }
            }
        }
    }

    private fun volleyErrorListener(): VolleyErrorListener {
        return object : VolleyErrorListener() {
            override fun onErrorResponse(error: VolleyError?) {
                hideProgressDialog()
                // With a body, each of the three patterns is tested in turn, so a body containing
                // two of them shows two toasts and one containing none shows nothing. Only a
                // failure with no body is reported to analytics.
                if (error?.networkResponse?.data != null) {
                    val body = String(error.networkResponse.data, Charsets.UTF_8)
                    showErrorToast(body, "User not found", getString(R.string.user_not_found))
                    showErrorToast(body, "Wrong password", getString(R.string.wrong_password))
                    showErrorToast(body, "Secret not valid", getString(R.string.wrong_message))
                } else {
                    FabricAnalytics.loginError(FabricAnalytics.getLoginType(4))
                }
            }
        }
    }

    /**
     * The match is a case-sensitive substring test, so "wrong password" in lower case would not
     * match "Wrong password".
     */
    private fun showErrorToast(error: String, patternMessage: String, toastMessage: String) {
        if (!error.contains(patternMessage)) {
            return
        }
        showToast(toastMessage)
    }

    /**
     * This method opens the reset password screen with the entered email
     */
    private fun resetPassword() {
        val mResetPasswordFragment = ResetPasswordFragment.newInstance()
        val mResetPassBundle = Bundle()
        val mEmailEditText = requireView().findViewById<EditText>(R.id.email_field)
        // The value is stored under "email" even when empty, so the reset screen receives whatever
        // was typed.
        mResetPassBundle.putString("email", mEmailEditText.text.toString())
        mResetPasswordFragment.arguments = mResetPassBundle
        (activity as INavigationFragments).replaceFragment(mResetPasswordFragment, true)
    }

    companion object {
        fun newInstance(): EmailLoginFragment {
            return EmailLoginFragment()
        }

        /**
         * The bundle becomes the fragment's arguments, which Android keeps across recreation.
         */
        fun newInstance(bundle: Bundle): EmailLoginFragment {
            val mEmailLoginFragment = EmailLoginFragment()
            mEmailLoginFragment.arguments = bundle
            return mEmailLoginFragment
        }
    }
}
