/*
 * The view model gets its repository injected from the application's API component when it is
 * constructed, then hands out LiveData streams from that repository for the plan of care, a test
 * variant and a template. Each getter logs the problem and returns null instead of a stream when
 * the repository is missing or the repository call throws, so callers must handle a null LiveData.
 * Every call passes an empty string as the first argument and, where there is one, null as the
 * second.
 */
package com.prinevio.ichframework.planofcare.viewmodel

import androidx.lifecycle.LiveData

import com.prinevio.framework.v2.network_new.Resource
import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.Utills.LogUtils
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository
import com.prinevio.ichframework.planofcare.model.CarePlan

import javax.inject.Inject

class PlanOfCareViewModel : BaseViewModel() {
    private val TAG = "PlanOfCareViewModel"

    @JvmField
    @Inject
    var repository: PlanOfCareRepository? = null


    private var patientId: String? = null


    /**
     * Injection runs during construction, so the repository is set before any getter can be
     * called, and each getter still checks for null.
     */
    init {
        MainApplication.getInstance().getApiComponent().inject(this)
    }


    /**
     * Returns the repository's LiveData as it is, without mapping it; the try turns any exception
     * thrown while the request starts into a null result.
     */
    fun getPlanOfCare(): LiveData<ApiResponse<CarePlanListApiResponse?>?>? {
        try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            return repository!!.getPlanOfCare("", null)
        } catch (e: Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + e.message)
            return null
        }
    }

    /**
     * Unlike the other getters, this stream wraps its payload in Resource, and the payload maps a
     * string key to a list of care plans.
     */
    fun getPlanOfCareTest(): LiveData<Resource<MutableMap<String, ArrayList<CarePlan>>>>? {
        try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getPlanOfCareTest("",null)
            return repository!!.getPlanOfCareTest("", null)
        } catch (e: Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + e.message)
            return null
        }
    }

    /**
     * Reuses the care-plan list response type for the template, so observers can parse it the same
     * way as getPlanOfCare.
     */
    fun getPlanOfCareTemplate(): LiveData<ApiResponse<CarePlanListApiResponse?>?>? {
        try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            return repository!!.getTemplate("")
        } catch (e: Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + e.message)
            return null
        }
    }
}
