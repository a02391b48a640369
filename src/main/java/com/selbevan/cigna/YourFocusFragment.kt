package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.selbevan.cigna.adapter.YourFocusListAdapter
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.patientapp.R

/**
 * "Your focus" section of the Cigna dashboard: lists the dashboard cards of v2/dashboard_v2; a tap
 * on a card opens its module (YourFocusListAdapter). The section hides when there are no cards.
 */
class YourFocusFragment : Fragment() {
    private lateinit var listener: ILoaderCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_your_focus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container: View = view.findViewById(R.id.yourFocusContainer)
        val rvYourFocus: RecyclerView = view.findViewById(R.id.rvYourFocus)
        rvYourFocus.layoutManager = LinearLayoutManager(context)
        val viewModel = ViewModelProvider(this).get(CignaDashboardViewModel::class.java)
        viewModel.getDashboardCards()?.observe(viewLifecycleOwner) { response ->
            if (!isAdded) return@observe
            if (::listener.isInitialized) listener.showLoading(false)
            val cards = if (response.isSuccessful) response.body?.message?.cards else null
            if (cards.isNullOrEmpty()) {
                container.visibility = View.GONE
            } else {
                container.visibility = View.VISIBLE
                rvYourFocus.adapter = YourFocusListAdapter(cards, requireContext())
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: ILoaderCallback): YourFocusFragment {
            val fragment = YourFocusFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
