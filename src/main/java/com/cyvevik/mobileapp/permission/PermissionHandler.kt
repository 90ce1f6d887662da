package com.cyvevik.mobileapp.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for a set of permissions and reports the outcome to a PermissionInterface: granted when
 * all are held, else show-dialog when a refused one still allows a rationale, else denied.
 */
class PermissionHandler private constructor(
    private val activity: Activity,
    private val permissions: Array<String>,
    private val callback: PermissionInterface?
) {

    class Builder {
        private var activity: Activity? = null
        private var permissions: Array<String> = arrayOf()
        private var callback: PermissionInterface? = null

        fun setContext(activity: Activity) = apply { this.activity = activity }

        fun setAllPermission(permissions: Array<String>) = apply { this.permissions = permissions }

        fun setPermissionCallback(callback: PermissionInterface) = apply { this.callback = callback }

        /**
         * Reports at once when all are granted; otherwise asks the user. An activity that is not a
         * FragmentActivity gets the result in its own onRequestPermissionsResult.
         */
        fun build(): PermissionHandler {
            // setContext is required. Without it, this throws NullPointerException.
            val handler = PermissionHandler(activity!!, permissions, callback)
            // An empty permission array counts as all granted, so granted is reported at once.
            if (permissions.all { ContextCompat.checkSelfPermission(handler.activity, it) == PackageManager.PERMISSION_GRANTED }) {
                callback?.permissionGranted()
            } else if (handler.activity is FragmentActivity) {
                val fragment = RequestFragment()
                fragment.handler = handler
                handler.activity.supportFragmentManager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss()
            } else {
                // The callback is never called on this path. The activity must handle request code
                // 4102 itself.
                ActivityCompat.requestPermissions(handler.activity, permissions, RequestFragment.REQUEST_CODE)
            }
            return handler
        }
    }

    /**
     * A fragment with no view that asks for the permissions and receives the answer.
     */
    class RequestFragment : Fragment() {
        /**
         * Held only in this field. A fragment recreated by the system has it null and removes
         * itself without asking.
         */
        var handler: PermissionHandler? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val handler = handler ?: return finish()
            requestPermissions(handler.permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            val handler = handler ?: return
            if (requestCode != REQUEST_CODE) return
            finish()
            when {
                // An empty result, as when the request is interrupted, is not a grant and falls to
                // the next branches.
                grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> handler.callback?.permissionGranted()
                // True only for a refused permission the system still lets the app explain. When
                // every refusal is final, the outcome is denied.
                permissions.any { shouldShowRequestPermissionRationale(it) } -> handler.callback?.permissionShowDialog()
                else -> handler.callback?.permissionDenied()
            }
        }

        private fun finish() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "PermissionHandler"
            const val REQUEST_CODE = 4102
        }
    }
}
