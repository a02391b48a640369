/*
 * Shows the user's latest vitals as a grid on the dashboard. onViewCreated binds the views, spaces
 * the grid for phone or tablet and starts a vitals lookup. The lookup callback stores a map of
 * vital name to model and only then asks the view model for the dashboard vitals. Each successful,
 * non-empty response is filtered, given titles and units from the lookup map, converted to the
 * user's preferred units, sorted newest first and handed to a new adapter. The host's loader is
 * hidden through the listener that only newInstance sets.
 */
package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.Utills.Utility
import com.prinevio.ichframework.Utills.Utils
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.db.AppSharedPref
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ApiWrapperResponse
import com.prinevio.ichframework.recylerview_utils.SpaceItemDecoration
import com.prinevio.vitals.model.VitalLookupContainer
import com.prinevio.vitals.model.VitalsDataModel
import com.selbevan.cigna.adapter.VitalListAdapter
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.patientapp.R
import com.selbevan.vitals.belnovel.model.UserData
import com.belnovel.mobile.record.Unit
import java.util.LinkedHashMap
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DashboardVitalFragment : Fragment() {
    /**
     * Read from the fragment arguments in onCreate; null when no arguments were supplied.
     */
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var  viewModel: CignaDashboardViewModel
    private lateinit var  viewLogData: View
    private lateinit var  rvVitalList: RecyclerView
    private lateinit var  pBar: View
    private lateinit var  dashboardVitalContainer: View

    /**
     * Lookup data keyed by vital name, such as "Weight" or "BloodSugar"; bindData copies unit and
     * title from it.
     */
    private lateinit var  vitalDataHashMap: LinkedHashMap<String, VitalsDataModel>

    /**
     * Used only to hide the host's loader once a dashboard response arrives.
     */
    private lateinit var listener: ILoaderCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard_vital_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        viewModel = ViewModelProvider(this).get(CignaDashboardViewModel::class.java)

        viewLogData = view.findViewById(R.id.rlViewLogDataContainer)
        rvVitalList = view.findViewById(R.id.rvVitals)
        pBar = view.findViewById(R.id.progressBar)
        dashboardVitalContainer = view.findViewById(R.id.dashboardVitalContainer)


        // Phones get two-column spacing; tablets get three columns, with the layout manager set
        // here. Both use 15dp gaps, converted to pixels first.
        if (!Utils.isTablet(requireContext())) {
            val dpToPx = Utils.dpToPx(15f)
            rvVitalList.addItemDecoration(SpaceItemDecoration(2, dpToPx, true))
        } else {
            val dpToPx = Utils.dpToPx(15f)
            rvVitalList.layoutManager = GridLayoutManager(context, 3)
            rvVitalList.addItemDecoration(SpaceItemDecoration(3, dpToPx, true))
        }


        viewLogData.setOnClickListener {
            // Asks the host, through a broadcast, to act on its navigation drawer; the code 100 is
            // passed as it stands.
            Utility.navigationDrawerActionBroadcast(requireContext(), 100)


        }

        // Starts the map empty so the lateinit property is set before the lookup callback replaces
        // it.
        vitalDataHashMap = java.util.LinkedHashMap()
        callVitalsLookup()



    }

    /**
     * Replaces the map and then fetches vitals, so bindData always sees the lookup result. If the
     * lookup never calls back, no vitals load.
     */
    private val vitalCallback = object : VitalLookupContainer.VitalCallback {
        override fun vitalLinkedMap(vitalHashMapData: LinkedHashMap<String, VitalsDataModel>) {
            vitalDataHashMap = vitalHashMapData
            getVitals()

        }
    }


    private fun getVitals() {

        // The observer is tied to the fragment's lifecycle, and every emitted response is handled
        // again.
        viewModel.getDashboardVitals()?.observe(this) { response: ApiResponse<ApiWrapperResponse<List<VitalsDataModel>>> ->

            if (isAdded) {
                // Hides the loader for any response, successful or not, but only when a listener
                // was given.
                if (::listener.isInitialized) listener.showLoading(false)
                if (response.isSuccessful) {

                    // A null body or message leaves the container as it was; an empty list hides
                    // it.
                    response.body?.message?.let { vitals ->
                        if (vitals.isNotEmpty()) {
                            dashboardVitalContainer.visibility = View.VISIBLE
                            bindData(vitals)

                        } else {
                            dashboardVitalContainer.visibility = View.GONE
                        }
                    }
                }

            }
        }

    }


    private fun bindData(list: List<VitalsDataModel>) {

        val filterList = viewModel.getFilteredVitals(list)
        filterList.forEach {
            // Only vitals known to the lookup get its unit, title and unit conversion; the others
            // keep the values from the response.
            if (vitalDataHashMap.containsKey(it.vital)) {
                val model = vitalDataHashMap[it.vital]
                it.unit = model?.unit
                it.title = model?.title

                // The shared unit setting decides weight and temperature. Blood sugar instead
                // follows the user's glucose unit.
                converUnitMeasureMent(
                    it,
                    AppSharedPref.getUnitMeasurement(context)
                )

            }

        }

        // A fresh adapter replaces the old one on each response, with items sorted by date in
        // descending order.
        rvVitalList.adapter =
            VitalListAdapter(filterList.sortedByDescending { it.date }, requireContext())

    }


    override fun onResume() {
        super.onResume()
    }


    private fun showLoading(isShow: Boolean) {
        if (isShow) {
            pBar.visibility = View.VISIBLE
        } else {
            pBar.visibility = View.GONE
        }
    }


    private fun converUnitMeasureMent(model: VitalsDataModel, metricUnit: String) {


        // For example, vital "weight" with setting "STANDARD" matches here, since both checks
        // ignore case. The value is passed through convertKgtoLB and the standard weight unit is
        // saved as Pounds.
        if ((model.vital != null) && model.vital.equals("Weight", ignoreCase = true)) {
            if (metricUnit.equals("standard", ignoreCase = true)) {
                if (model.value != null) {
                    // The converted number is turned into a string and parsed back before
                    // convertToSingleFraction is applied.
                    val poundValue =
                        ("" + Utils.convertKgtoLB(model.value?.toDouble()!!)).toDouble()
                    model.value =
                        "" + Utils.convertToSingleFraction(poundValue)
                }
                model.unit = resources.getString(R.string.vital_weight_standard_unit)
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Pounds)
            } else {
                // Any other setting keeps the number as it is and passes it only through
                // convertToSingleFraction.
                if (model.value != null) {
                    val matrixValue = model.value?.toDouble()!!
                    model.value =
                        "" + Utils.convertToSingleFraction(matrixValue)
                }
                model.unit = resources.getString(R.string.vital_weight_matric_unit)


                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Kilograms)
            }
        } else if ((model.vital != null) && ((model.vital.equals("Temperature", ignoreCase = true)
                    || model.vital.equals("SkinTemperature", ignoreCase = true)))
        ) {
            // The standard branch passes the value through convertCelicusToFahrenheit and uses
            // that result without convertToSingleFraction.
            if (metricUnit.equals("standard", ignoreCase = true)) {
                model.unit = resources.getString(R.string.vital_temp_statndard_unit)
                if (model.value != null) {
                    val fehrenTermperature =
                        Utils.convertCelicusToFahrenheit(model.value?.toDouble()!!)
                    model.value = "" + fehrenTermperature
                }
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Fahrenheit)
            } else {
                if (model.value != null) {
                    val matrixValue = model.value?.toDouble()!!
                    model.value =
                        "" + Utils.convertToSingleFraction(matrixValue)
                }
                model.unit = resources.getString(R.string.vital_temp_matric_unit)
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Celsius)
            }
        } else if ((model.vital != null) && model.vital.equals("BloodSugar", ignoreCase = true)
        ) {
            val userData = UserPreference.getUserData(requireContext())
            // When the user's glucose unit is mg/dL, the number is only passed through
            // convertToSingleFraction. Any other setting converts it with
            // convertMiliGramToMiliMoles and labels it mmol/L.
            if (userData.glucoseUnit.equals(
                    "mg/dL",
                    ignoreCase = true
                )
            ) {
                // Values may hold the literal text "null"; both the mg/dL and mmol/L branches
                // skip it.
                if (model.value != null && !model.value.equals("null", ignoreCase = true)) {
                    val sugarValue = model.value?.toDouble()!!
                    model.value =
                        "" + Utils.convertToSingleFraction(sugarValue)
                }
                model.unit = "mg/dL"

                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MGDL)
            } else {
                model.unit = "mmol/L"
                if (model.value != null && !model.value.equals("null", ignoreCase = true)) {
                    val matrixvalue = model.value?.toDouble()!!
                    model.value =
                        "" + Utils.convertMiliGramToMiliMoles(matrixvalue)
                }
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MMOLL)
            }
        }

    }


    private fun callVitalsLookup() {
        // The lookup answers through vitalCallback, which then starts the dashboard fetch.
        VitalLookupContainer().getVitalLookUp(context, vitalCallback)
    }


    companion object {
        /**
         * Only this factory sets listener; an instance created any other way (including a system
         * re-creation after process death) leaves it uninitialized, and the loader is then not
         * hidden by this fragment.
         */
        @JvmStatic
        fun newInstance(listener: ILoaderCallback): DashboardVitalFragment {
            val fragment = DashboardVitalFragment()
            // Set before the fragment is attached, so it is in place when the first response is
            // observed.
            fragment.listener = listener
            return fragment
        }

    }
}
