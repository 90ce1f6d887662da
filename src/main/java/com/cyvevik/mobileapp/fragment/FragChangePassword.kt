/*
 * Lets the signed-in user change their password. The update button reads the stored user record
 * from Prefs and checks the three fields in order. It then md5-hashes both passwords and sends
 * them with the user id to the changePassword endpoint from a background coroutine. A true flag in
 * the reply starts ActMain and finishes the host activity, and a false flag shows the server's
 * message. HTTP errors and exceptions are only logged, and the close icon finishes the host
 * activity.
 */
package com.cyvevik.mobileapp.fragment

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.ChangePasswordRequest
import com.cyvevik.mobileapp.model.LoginData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.frag_change_password.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragChangePassword : FragBase() {


    override fun setupView() {

        initListeners()

    }

    private fun initListeners() {

        requireView().imgCloseChangePass?.apply {
            setOnClickListener {
                // Closing finishes the whole host activity, not only this fragment.
                baseContext?.finish()
            }
        }

        requireView().btnUpdatePassword.setOnClickListener {


            // USER_DATA holds the saved LoginData as JSON and is the only source of the userId
            // sent with the request.
            val data = Prefs.getString("USER_DATA", "")
            val loginData = Gson().fromJson(data, LoginData::class.java)


            Log.d("data_changePass", data)
            val curr_Password = requireView().edtCurrentPassword?.text.toString()
            val new_Password = requireView().edtNewPassword?.text.toString()
            val confirm_Password = requireView().edtConfirmPassword?.text.toString()
            val userId = loginData.userId

            // Checks stop at the first failure: empty current, empty new, empty confirm, then a
            // mismatch. For example, new "abc" with confirm "abd" shows the mismatch toast and
            // sends nothing.
            if (curr_Password.isEmpty()) {
                Toast.makeText(
                    activity,
                    "Por favor, introduzca la contraseña actual",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            } else if (new_Password.isEmpty()) {
                IroidAppHelper.showToast(activity, "Por favor, introduzca una nueva contraseña")
                return@setOnClickListener
            } else if (confirm_Password.isEmpty()) {
                IroidAppHelper.showToast(activity, "Por favor, ingrese Confirmar contraseña")
                return@setOnClickListener
            }
            else if(confirm_Password != new_Password)
            {
                IroidAppHelper.showToast(activity, "Contraseña no coincide")
            }

            else {
                callApiChangePassword(curr_Password, new_Password, userId)

            }
        }

    }

    private fun callApiChangePassword(curr_Password: String,
                                      new_Password: String,
                                      userId: String) {
        // Only the md5 hashes of the two passwords go into the request, and the userId is sent as
        // given.
        val curr_Password = IroidAppHelper.md5(curr_Password)
        val new_Password = IroidAppHelper.md5(new_Password)


        val request = ChangePasswordRequest(curr_Password, new_Password, userId)
        // The network call is started on the IO dispatcher, so the click handler returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            val call = WebAPIClient.getInstance(
                activity?.baseContext!!
            ).changePassword(request)
            Log.d("Loggg ", call.toString())
            withContext(Dispatchers.Default) {
                try {
                    // await suspends until the reply arrives. A network failure throws here and
                    // lands in the catch below, where it is only logged.
                    val response = call.await()
                    if (response.isSuccessful) {
                        val resource = response.body()
                        // The flag is compared with "true" ignoring case, so "TRUE" also counts. A
                        // null body or a null flag falls to the else branch.
                        if (resource?.flag.equals("true", true)) {
                            Log.d("loginresponse", response.body().toString())
                            val intent = Intent(activity, ActMain::class.java)
                            startActivity(intent)
                            activity?.finish()
                        } else {
                            // A refusal (such as a wrong current password) shows the server's message.
                            IroidAppHelper.showToast(activity, resource?.msg.toString())
                            Log.d("Error", response.body().toString())
                        }
                    } else {
                        // A non-2xx response is only logged, and the user sees no message.
                        Log.d("Result", "Fail")
                    }
                } catch (e: Exception) {
                    Log.d("Error", e.message.toString())
                }


            }
        }

    }


    override fun getResourceLayout(): Int {

        return R.layout.frag_change_password
    }

}
