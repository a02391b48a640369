/*
 * Shows a guidance card on the dashboard and loads the guidance from its own view model once its
 * view exists. onViewCreated binds the views and starts checkGuidance, which observes the view
 * model's LiveData for the lifetime of the view. Each emission tells the listener that loading has
 * finished, and a successful body with a message is bound into the card. Tapping the card opens a
 * popup dialog with the guidance, but only when the model carries a non-empty date. The factory
 * sets the loader callback directly on the instance instead of putting it in arguments.
 */
package com.selbevan.cigna

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.prinevio.framework.v2.model.CignaGuidanceModel
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.guided.session.fragments.GuidedGuidancePopUpFragment
import com.selbevan.patientapp.R

/**
 * A simple [Fragment] subclass.
 * Use the [DashboardGuidanceFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DashboardGuidanceFragment : Fragment() {
    /**
     * Filled from the arguments in onCreate; nothing else in this fragment reads param1 or param2.
     */
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var viewModel: CignaDashboardViewModel
    private lateinit var guidanceCard: CardView
    private lateinit var guidanceContainer: View
    private lateinit var tvGuidanceMsg: TextView
    private lateinit var pBar: View
    /**
     * Set only by newInstance; a fragment recreated by the system gets no listener and its
     * responses skip the loading signal.
     */
    private lateinit var listener: ILoaderCallback
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard_guidance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, not to the parent
        // dashboard.
        viewModel = ViewModelProvider(this).get(CignaDashboardViewModel::class.java)
        tvGuidanceMsg = view.findViewById(R.id.tvGuidanceMsg)
        pBar = view.findViewById(R.id.progressBar)
        guidanceContainer = view.findViewById(R.id.tvGuidanceTipsContainer)
        guidanceCard=view.findViewById(R.id.guidanceCard)
        // Runs after each view creation, so each new view registers a fresh observer tied to
        // viewLifecycleOwner.
        checkGuidance()
    }
    private fun showGuidancePopup(date: CignaGuidanceModel) {
        // Shown on the child fragment manager under the tag fragment_alert; each tap on a card
        // with a date shows another dialog.
        val dialog: GuidedGuidancePopUpFragment = GuidedGuidancePopUpFragment.newInstance(date)
        dialog.show(childFragmentManager,"fragment_alert")
    }


    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    private fun checkGuidance() {
        // The ?. skips observing when the view model returns null, so no loading signal is sent
        // and the card keeps its inflated state.
        viewModel.getDashboardGuidance()?.observe(
            viewLifecycleOwner
        ) { serializableApiResponse ->
            if (!isAdded) return@observe
            // The loading signal is sent for every emission, whether it failed or succeeded,
            // before the body is checked.
            if (::listener.isInitialized) listener.showLoading(false)
            // A failed response, or a null body or message, leaves the view as it was inflated.
            if (serializableApiResponse.isSuccessful) {
                val response = serializableApiResponse.body
                response?.message?.let { bindData(it) }
            }
        }
    }

    private fun bindData(guidanceModel: CignaGuidanceModel?) {
        if (guidanceModel == null) return
        if (!guidanceModel.vital && !guidanceModel.healthtracker) {
            guidanceContainer.visibility=View.GONE
        } else
            guidanceContainer.visibility =View.VISIBLE
        guidanceContainer.visibility=View.VISIBLE
        // The text comes from a fixed string resource, not from the model.
        tvGuidanceMsg.setText(R.string.see_recommendations_from_ndave)
        // Each bind replaces the click listener, so the popup shows the latest model;
        // TextUtils.isEmpty treats a null date and an empty one alike.
        guidanceCard.setOnClickListener {
            if (!TextUtils.isEmpty(guidanceModel.date)){
            showGuidancePopup(guidanceModel)}
        }
    }
    companion object {
        @JvmStatic
        fun newInstance(listener: ILoaderCallback): DashboardGuidanceFragment {
            val fragment = DashboardGuidanceFragment()
            fragment.listener=listener
            return fragment
        }
    }
}
