/*
 * Reads a Firebase Dynamic Link from the launching intent and routes the user to LoginActivity. A
 * link is only used when its path is "/create-account" and it has at least one query parameter. In
 * that case its query values are copied into a RegistationModel and passed on with a deep-link
 * flag. Every other outcome (no link, another path, no parameters, or a failed lookup) goes
 * through startLoginActivity. Each branch finishes this activity, so it does not stay in the back
 * stack.
 */
package com.selbevan.firebase

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.prinevio.ichframework.BaseFrameworkActivity
import com.prinevio.ichframework.Utills.Constants
import com.prinevio.ichframework.Utills.LogUtils
import com.prinevio.ichframework.model.RegistationModel
import com.selbevan.patientapp.R
import com.selbevan.patientapp.ui.signin.LoginActivity
import java.io.Serializable

class InAppDeepLinkingActivity : BaseFrameworkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader layout stays on screen while the link lookup runs asynchronously.
        setContentView(R.layout.loader)

        // The listeners are bound to this activity, so they are dropped if it stops before the
        // task completes.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                }

                if (deepLink != null) {
                    val path = deepLink.path
                    // The match is exact and case-sensitive, so "/create-account/" or
                    // "/Create-Account" falls through to plain login.
                    if (!path.isNullOrEmpty() && path.equals(PATH_CREATE_ACCOUNT)) {
                        // A create-account link with no query parameters goes to plain login.
                        if (deepLink.queryParameterNames.size > 0) {
                            val regModel = RegistationModel()

                            deepLink.run {
                                // getQueryParameter returns null for an absent key, so any missing
                                // name stays null in the model.
                                regModel.firstName = getQueryParameter(QUERY_FIRST_NAME)
                                regModel.lastName = getQueryParameter(QUERY_LAST_NAME)

                                // Use Email OR Mobile No. for Username
                                val email = getQueryParameter(QUERY_EMAIL)
                                val mobileNo = getQueryParameter(QUERY_MOBILE_NO)
                                if (!email.isNullOrEmpty()) regModel.username = email
                                else if (!mobileNo.isNullOrEmpty()) regModel.username = mobileNo
                                else regModel.username = ""

                                regModel.affiliationCode = getQueryParameter(QUERY_AFFILIATION_CODE)
                            }

                            // This local intent shadows the activity's launching intent inside
                            // this block.
                            val intent = Intent(this, LoginActivity::class.java)
                            // The cast picks the Serializable putExtra overload; it throws
                            // ClassCastException if RegistationModel is not Serializable.
                            intent.putExtra("userData", regModel as Serializable)
                            intent.putExtra(Constants.KEY_DEEPLINK, true)
                            startActivity(intent)
                            finish()
                        } else {
                            startLoginActivity()
                        }
                    } else {
                        startLoginActivity()
                    }
                } else {
                    LogUtils.LOGD(TAG, "getDynamicLink: no link found")
                    startLoginActivity()
                    finish()
                }

            }
            .addOnFailureListener(this) { e ->
                LogUtils.LOGD(TAG, "getDynamicLink:onFailure")
                // The exception is ignored and the user still reaches login.
                startLoginActivity()
            }
    }

    private fun startLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // With this flag, an existing LoginActivity in the task is brought to the front instead of
        // a new one being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }

    companion object {
        const val TAG = "InAppDeepLinkingActivity"

        const val PATH_CREATE_ACCOUNT = "/create-account"
        const val QUERY_FIRST_NAME = "firstName"
        const val QUERY_LAST_NAME = "lastName"
        const val QUERY_EMAIL = "email"
        /**
         * The mobile number is read from the "cellPhone" key.
         */
        const val QUERY_MOBILE_NO = "cellPhone"
        const val QUERY_AFFILIATION_CODE = "affCode"
    }
}
