/*
 * A full-screen transparent dialog shows the loader layout while it fetches one dashboard message
 * through InboxHelper, then routes the user to it. onCreateView starts the request, and the shared
 * callback dismisses the dialog before acting on the reply. An empty chatId only fires the
 * navigation drawer broadcast. On tablets a deep link broadcast follows after a delay, and on
 * phones the message thread activity opens with the participants joined into one string. An error
 * shows a toast and closes the dialog.
 */
package com.prinevio.ichframework.dashboard.coachmsg

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.prinevio.ichframework.R
import com.prinevio.ichframework.Utills.Utility
import com.prinevio.ichframework.Utills.Utils
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.inbox.helper.InboxHelper
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity

class CoachMessageHelperFragment : DialogFragment() {
    private var mContext: Context? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Starts from the window's current attributes so only size, gravity and background
            // change, letting the transparent dialog cover the whole screen.
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(dialog.window?.attributes)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.TOP or Gravity.TOP
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes = lp
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.TransparentStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.loader, container, false)
        mContext = activity
        // Window features have to be requested before content is set on the dialog, so this runs
        // before the view is returned.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        callDashboardApi()
        return view
    }

    private val callback = object : InboxHelper.InboxMessageCallback {

        override fun onResponseRecieved(msgs: Any?) {

            // A reply arriving after the fragment is detached is ignored entirely: the dialog is
            // not dismissed and nothing is launched.
            if (isAdded) {
                dismiss()
                if (msgs != null) {
                    // Any non-null reply is cast directly, so a value of another type throws
                    // ClassCastException here.
                    val msgModel = msgs as MsgModel
                    val chatId = msgModel.chatId
                    if (chatId.isNullOrEmpty()) {
                        //when msg id is empty, we are calling only navdrawer broadcast to show on phn nd tablet
                        Utility.navigationDrawerActionBroadcast(context, 113)
                    } else if (Utils.isTablet(context)) {
                        // On tablets the chat opens through a deep link broadcast sent 4000 ms
                        // after the drawer broadcast; the delayed lambda uses the application
                        // context taken beforehand, so it stays valid after the dialog closes.
                        Utility.navigationDrawerActionBroadcast(context, 113)
                        val appContext = context?.applicationContext
                        // Send the chat deep link broadcast after 4 seconds
                        Handler().postDelayed({
                            Utility.sendDeepLinkMsgBroadcast(appContext, chatId)
                        }, 4000)
                    } else {
                        Utility.navigationDrawerActionBroadcast(context, 113)
                        // The participants list is flattened first, e.g. [A, B] becomes "A,B".
                        goToMsgChat(chatId, msgModel.subject, convertUsingStringBuilder(msgModel.participants))
                    }
                }
            }
        }

        override fun onError(error: String?) {
            if (isAdded) {
                showToastMessage(error)
                dismiss()
            }
        }
    }

    private fun callDashboardApi() {
        InboxHelper.getInboxHelperInstance(context).getDashboardMsg(callback)
    }

    /**
     * Builds the intent read by the thread screen: the message id, the current user id under
     * "from", the subject, the participant string and a flag marking the launch as coming from
     * another module.
     */
    fun goToMsgChat(chatId: String?, msgSubject: String?, msgParticipants: String) {
        val inboxDetailIntent = Intent(context, InboxMessageThreadActivity::class.java)
        inboxDetailIntent.putExtra("msg_id", chatId)
        inboxDetailIntent.putExtra("from", UserPreference.getUserId(context))
        inboxDetailIntent.putExtra("msg_subject", msgSubject)
        inboxDetailIntent.putExtra("msgCallFromOtherModule", true)
        inboxDetailIntent.putExtra("msg_participants", msgParticipants)
        inboxDetailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(inboxDetailIntent)
    }

    /**
     * This is to convert the ArrayList object to a concatenated string value
     */
    fun convertUsingStringBuilder(participants: ArrayList<String>?): String {
        //In case of empty or null return the empty string
        if (participants.isNullOrEmpty())
            return ""

        val stringBuilder = StringBuilder()

        // The separator is added whenever the builder already holds text, so [A, B, C] gives
        // "A,B,C", while an empty first entry adds no comma: ["", B] gives "B".
        for (particpant in participants) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(",")
                stringBuilder.append(particpant)
            } else {
                stringBuilder.append(particpant)
            }
        }
        return stringBuilder.toString()
    }

    fun showToastMessage(msg: String?) {
        // Does nothing when there is no message or the fragment has no context, such as after
        // detaching.
        if (msg == null || context == null) return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
