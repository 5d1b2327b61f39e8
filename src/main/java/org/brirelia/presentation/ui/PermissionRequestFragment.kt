/*
 * Requests one runtime permission from inside a child fragment. onCreate asks for the permission
 * named in the arguments, and the system's answer goes to the parent fragment when that parent
 * implements the listener. The fragment then removes itself. Added under a parent that does not
 * implement the listener, the answer is simply dropped.
 */
package org.brirelia.presentation.ui

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Asks for the permission named in its argument "PERMISSION NAME" and tells the parent fragment (an
 * [OnRequestPermissionsListener]) the answer, then removes itself.
 */
class PermissionRequestFragment : Fragment() {

    interface OnRequestPermissionsListener {
        fun permissionGranted(permissionName: String)
        fun permissionDenied(messageDenied: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when the fragment is recreated, so the request is not asked twice.
        if (savedInstanceState == null) {
            requestPermissions(arrayOf(requireArguments().getString("PERMISSION NAME")), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val listener = parentFragment as? OnRequestPermissionsListener
        // An empty result, as when the request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener?.permissionGranted(permissions[0])
        } else {
            listener?.permissionDenied("${permissions.firstOrNull()} denied")
        }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "PermissionRequestFragment"
        private const val REQUEST_CODE = 7
    }
}
