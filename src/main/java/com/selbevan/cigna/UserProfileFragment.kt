package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.db.UserPreference
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.patientapp.R

/**
 * Greeting section of the Cigna dashboard: the user's first name (the patient's name in caretaker
 * mode) and the inspirational message of the care plan.
 */
class UserProfileFragment : Fragment() {
    private lateinit var listener: ILoaderCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvUserName: TextView = view.findViewById(R.id.tvUserName)
        val tvInspirationalMsg: TextView = view.findViewById(R.id.tvInspirationalMsg)
        val user = UserPreference.getUserData(requireContext())
        tvUserName.text = if (user.isViewingPatient) user.patientName else user.firstName
        val viewModel = ViewModelProvider(this).get(CignaDashboardViewModel::class.java)
        viewModel.getInspirationalMsg()?.observe(viewLifecycleOwner) { response ->
            if (!isAdded) return@observe
            if (::listener.isInitialized) listener.showLoading(false)
            val msg = if (response.isSuccessful) response.body?.message else null
            tvInspirationalMsg.text = msg
            tvInspirationalMsg.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: ILoaderCallback): UserProfileFragment {
            val fragment = UserProfileFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
