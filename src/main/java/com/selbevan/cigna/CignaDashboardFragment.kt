/*
 * Hosts a dashboard built from child fragments, each placed in its own container, plus a floating
 * coach button that opens the message module. onCreateView inflates the layout, and initViews
 * binds the views, resets the loader counter, labels the coach button with the stored provider
 * name and adds the children; the view model is fetched only afterward, in onViewCreated. Children
 * given this fragment as their ILoaderCallback report through showLoading, and the shared progress
 * bar hides once the count reaches five. Scrolling up or staying still expands the coach button to
 * show its label, and scrolling down shrinks it to a round icon.
 */
package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.prinevio.ichframework.Utills.LogUtils
import com.prinevio.ichframework.Utills.Utils
import com.prinevio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.model.UserModel
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.patientapp.R
import com.selbevan.safepassdashboard.resource.ResourceItemFragment

class CignaDashboardFragment : Fragment(), ILoaderCallback {
    private lateinit var viewModel: CignaDashboardViewModel
    /**
     * Counts showLoading calls since the views were last built; initViews resets it, so a rebuilt
     * view waits for a fresh set of reports.
     */
    private  var loaderCount=0;
    private lateinit var scrollViewDashboard: NestedScrollView
    /**
     * scrollY <= oldScrollY covers both scrolling up and no vertical change: scrollY 120 from 200
     * expands, 300 from 200 shrinks, and each event rebuilds the layout params even when the state
     * has not changed.
     */
    private val nestedScrollListener =
        NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY <= oldScrollY) {
                setWidth(true)
            } else {
                setWidth(false)
            }
        }
    private lateinit var btnCoachContainer: LinearLayout
    private lateinit var pBar: View
    private lateinit var buttonCoach: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.LOGD(TAG, "onCreate ,CignaDashboardFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_cigna_dashboard,
            container,
            false
        )
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so children that call ViewModelProvider(this) get their own
        // instances, not this one.
        viewModel = ViewModelProvider(this)[CignaDashboardViewModel::class.java]
    }


    private fun initViews(v: View?) {
        // v!! throws on a null view; onCreateView always passes the one it just inflated.
        scrollViewDashboard = v!!.findViewById(R.id.scrollViewDashboard)
        btnCoachContainer = v.findViewById(R.id.btnCoachContainer)
        pBar = v.findViewById(R.id.progressBar)
        loaderCount = 0
        buttonCoach = v.findViewById(R.id.btnCoach)
        // The coach label is read from stored user data each time the view is created.
        val userPrefs: UserModel = UserPreference.getUserData(requireContext())
        buttonCoach.text = userPrefs.providerName
        scrollViewDashboard.setOnScrollChangeListener(nestedScrollListener)
        // Children are added on every view creation; addFragment drops an earlier fragment in
        // the same container first.
        initDashboard()
    }

    private fun initDashboard() {

        // The first four sections share TAG; each earlier copy is found by its container and
        // dropped.
        addFragment(
            R.id.container_profile,
            UserProfileFragment.newInstance(this),
            TAG
        )
        addFragment(R.id.containerYourFocus, YourFocusFragment.newInstance(this), TAG)

        addFragment(
            R.id.containerGuidanceTips,
            DashboardGuidanceFragment.newInstance(this),
            TAG
        )
        addFragment(
            R.id.containerVitals,
            DashboardVitalFragment.newInstance(this),
            TAG
        )
        // The resource child gets its callback through setListener instead of its factory, and it
        // uses its own tag.
        val resourceFragment = ResourceItemFragment.newInstance(1)
        resourceFragment.setListener(this)

        addFragment(
            R.id.container_resource,
            resourceFragment,
            RESOURCE_TAG
        )
        // The click listener sits on the container, so a tap navigates in both the expanded and
        // the shrunk state.
        btnCoachContainer.setOnClickListener {
            CoachMessageNavigationHelper.navigateToMsgModule(requireContext())
        }
    }

    /**
     * findFragmentById finds whatever fragment is in the container, whatever its tag. The remove
     * and the add are two separate commits, and only the add goes on the back stack, named by the
     * tag.
     */
    private fun addFragment(container: Int, frag: Fragment, tag: String) {
        val fragByTag = childFragmentManager.findFragmentById(container)
        if (fragByTag != null) {
            // Remove the earlier fragment in this container before adding the new one.
            childFragmentManager.beginTransaction().remove(fragByTag).commit()
        }
        childFragmentManager.beginTransaction().add(container, frag, tag)
            .addToBackStack(tag).commit()
    }

    /**
     * True after a shrink and false after an expand; only setWidth writes it.
     */
    private var isWidthShrink = false
    /**
     * true gives 10dp margins, 26dp horizontal and 16dp vertical padding, a visible label and the
     * rounded background; false keeps the margins, sets zero padding, hides the label and uses the
     * circle background. dpToPx converts dp to pixels, so the sizes scale with screen density.
     */
    private fun setWidth(isExpend: Boolean) {
        if (isExpend) {
            var dpValue: Int = Utils.dpToPx(10f)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = dpValue
            params.rightMargin = dpValue
            params.topMargin = dpValue
            params.bottomMargin = dpValue
            // dpValue is reused: the margins already took the 10dp value, so from here on it holds
            // the 26dp horizontal padding.
            dpValue = Utils.dpToPx(26f)
            val verticalPadding: Int = Utils.dpToPx(16F)
            btnCoachContainer.layoutParams = params
            buttonCoach.visibility = View.VISIBLE
            btnCoachContainer.setPadding(
                dpValue,
                verticalPadding,
                dpValue,
                verticalPadding
            );
            btnCoachContainer.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.cigna_button_background)
            isWidthShrink = false
        } else {
            val dpValue: Int = Utils.dpToPx(10f)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = dpValue
            params.rightMargin = dpValue
            params.topMargin = dpValue
            params.bottomMargin = dpValue
            btnCoachContainer.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.cigna_circle_background)
            btnCoachContainer.layoutParams = params
            val padding: Int = Utils.dpToPx(0f)
            buttonCoach.visibility = View.GONE
            btnCoachContainer.setPadding(padding, padding, padding, padding);
            isWidthShrink = true
        }
    }


    companion object {
        /**
         * Serves as the log tag and as the fragment tag shared by the first four children.
         */
        const val TAG = "CignaDashboardFragment"
        const val RESOURCE_TAG = "resource_frag"

        @JvmStatic
        fun newInstance(): CignaDashboardFragment {
            return CignaDashboardFragment()
        }
    }

    /**
     * Ignores isLoading, so each call counts as one finished loader. The bar hides only when the
     * count is exactly five, the number of children given this fragment as their callback; fewer
     * calls leave it showing.
     */
    override fun showLoading(isLoading: Boolean) {
        LogUtils.LOGD("loaderCount", "" + ++loaderCount)
        if (loaderCount == 5) pBar.visibility = View.GONE
    }
}
