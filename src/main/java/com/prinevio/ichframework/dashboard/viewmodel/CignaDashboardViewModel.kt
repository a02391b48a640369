/*
 * Exposes dashboard data from an injected DashboardRepository as LiveData and reshapes vitals for
 * display. The repository is filled by apiComponent.inject when the view model is constructed.
 * Each fetch method returns null instead of LiveData when the repository is missing or the call
 * throws, so callers must check for null. getFilteredVitals works on an already fetched list,
 * merging the systolic and diastolic readings into one blood pressure entry.
 */
package com.prinevio.ichframework.dashboard.viewmodel

import androidx.lifecycle.LiveData
import com.prinevio.framework.v2.model.CignaGuidanceModel
import com.prinevio.framework.v2.model.DashboardCardModel
import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.Utills.LogUtils.LOGE
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ApiWrapperResponse
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.network_new.repository.DashboardRepository
import com.prinevio.vitals.model.VitalsDataModel
import javax.inject.Inject

class CignaDashboardViewModel : BaseViewModel() {

    /**
     * Stays null if injection did not supply it, which every getter checks before use.
     */
    @Inject
    @JvmField
    var repository: DashboardRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }

    /**
     * BP_SYS and BP_DIS are matched against each vital's name; TAG_BLOODPRESSURE names the merged
     * entry.
     */
    companion object {
        const val TAG = "CignaDashboardViewModel"
        const val TAG_BLOODPRESSURE = "BloodPressure"
        const val BP_SYS= "BloodPressure_Systolic"
        const val BP_DIS = "BloodPressure_Diastolic"
    }

    fun getInspirationalMsg(): LiveData<ApiResponse<ApiWrapperResponse<String>>>? {
        try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            return repository!!.getInspirationalMsg()

        } catch (e: Exception) {
            LOGE(TAG, "getPlanOfCare() " + e.message)
            return null
        }
    }

    fun getDashboardVitals(): LiveData<ApiResponse<ApiWrapperResponse<List<VitalsDataModel>>>>? {
        try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            return repository!!.getDashboardVitals()

        } catch (e: Exception) {
            LOGE(TAG, "getPlanOfCare() " + e.message)
            return null
        }
    }

    /**
     * Merges only when both readings exist, e.g. [Weight, BP_SYS 120, BP_DIS 80] gives [Weight,
     * BloodPressure "120/80"]: date and unit come from the diastolic reading, sort from the
     * systolic one, and the merged entry goes last.
     */
    fun getFilteredVitals(vitals: List<VitalsDataModel>) : List<VitalsDataModel> {
        val filteredVitals: MutableList<VitalsDataModel> = arrayListOf()

        val bpSysDetails = vitals.find { it.vital == BP_SYS } // Find Systolic details
        val bpDisDetails = vitals.find { it.vital == BP_DIS }// Find Diastolic details

        // If either reading is missing, the input is copied unchanged, including the lone reading.
        if(bpSysDetails != null && bpDisDetails != null) {

            val bpDetails = VitalsDataModel()  // Construct the BloodPressure vitals manually
            bpDetails.vital = TAG_BLOODPRESSURE
            bpDetails.value = "${bpSysDetails.value}/${bpDisDetails.value}"
            bpDetails.date = bpDisDetails.date
            bpDetails.unit = bpDisDetails.unit
            bpDetails.sort = bpSysDetails.sort

            // Removes every systolic and diastolic record, even duplicates, although find above
            // used only the first of each.
            val filterVitals = vitals.filter { it.vital != BP_SYS && it.vital != BP_DIS } // Filter Systolic & Diastolic details
            filteredVitals.addAll(filterVitals)  // Add filter records

            filteredVitals.add(bpDetails)// Add manually concatenated BP details details
        }else{
            filteredVitals.addAll(vitals)
        }

        return filteredVitals
    }

    fun getDashboardCards(): LiveData<ApiResponse<ApiWrapperResponse<DashboardCardModel>>>? {
        try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            return repository!!.getDashboardCards()
        } catch (e: Exception) {
            LOGE(TAG, "getPlanOfCare() " + e.message)
            return null
        }
    }

    fun getDashboardGuidance(): LiveData<ApiResponse<ApiWrapperResponse<CignaGuidanceModel>>>? {
        try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            return repository!!.getGuidanceTips()
        } catch (e: Exception) {
            LOGE(TAG, "getPlanOfCare() " + e.message)
            return null
        }
    }
}
