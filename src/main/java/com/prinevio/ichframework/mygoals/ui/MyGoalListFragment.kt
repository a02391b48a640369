/*
 * Shows one type of goal tasks in a list, loaded through MyGoalsViewModel. newInstance stores the
 * type in the arguments and onCreate reads it back. onViewCreated binds an adapter to the shared
 * tasks list and calls getGoals. When the care plan response succeeds, filteredTasks refills that
 * list and bindData switches between the list and the empty message. Tapping an item opens a
 * details dialog, and the done or not-done actions post a status update. A successful update
 * rewrites the status in viewModel.allTasks.
 */
package com.prinevio.ichframework.mygoals.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.prinevio.ichframework.R
import com.prinevio.ichframework.careplan2.utils.SimpleDividerItemDecoration
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ApiWrapperResponse
import com.prinevio.ichframework.mygoals.adapter.MyGoalListAdapter
import com.prinevio.ichframework.mygoals.callback.IGoalStatusUpdateListener
import com.prinevio.ichframework.mygoals.callback.IMyGoalClickListener
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse
import com.prinevio.ichframework.planofcare.model.CarePlan
import com.prinevio.ichframework.planofcare.model.Task

import kotlinx.android.synthetic.main.fragment_my_goal_list.view.*

private const val ARG_PARAM1 = "param1"

class MyGoalListFragment : Fragment() {
    /**
     * Used through string templates, so a missing argument reaches the adapter and the view model
     * as the text "null".
     */
    private var goalsType: String? = null
    private var goalListAdapter: MyGoalListAdapter? = null
    private lateinit var viewModel: MyGoalsViewModel
    /**
     * The adapter holds this same list instance, so the list is only cleared and refilled and
     * never reassigned.
     */
    private var tasks: ArrayList<Task> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            goalsType = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_goal_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model outlives a view rebuild while the fragment
        // stays alive.
        viewModel = ViewModelProvider(this).get(MyGoalsViewModel::class.java)
        requireView().rcv.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().rcv.addItemDecoration(SimpleDividerItemDecoration(requireContext()))
        // The fragment can keep its fields when only its view is rebuilt, so old tasks are dropped
        // before the new adapter is attached.
        tasks.clear()
        goalListAdapter =
            MyGoalListAdapter(requireContext(), tasks, goalItemClickListener, "$goalsType")
        requireView().rcv.adapter = goalListAdapter
        getGoals()
    }

    private fun getGoals() {
        try {
            showLoading(true)
            // A null LiveData means nothing is observed for this request.
            val progressObserver = viewModel.getGoals("$goalsType")
            progressObserver?.observe(viewLifecycleOwner, object : Observer<ApiResponse<CarePlanListApiResponse>> {
                override fun onChanged(response: ApiResponse<CarePlanListApiResponse>?) {
                    // Stops requireView from running after the fragment is detached.
                    if (isAdded) {
                        showLoading(false)
                        // A null or failed response only hides the loader and leaves the current
                        // list on screen.
                        if (response != null && response.isSuccessful) {
                            response.body?.let { carePlanListApiResponse ->
                                filteredTasks(carePlanListApiResponse.msg)

                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindData() {
        goalListAdapter?.notifyDataSetChanged()
        // A non-empty list shows the container and hides the empty text; an empty list does the
        // reverse.
        if (tasks.isNotEmpty()) {
            requireView().progressContainer.isVisible = false
            requireView().container.isVisible = true
            requireView().tvNoGoalsAvailable.isVisible = false
        } else {
            requireView().container.isVisible = false
            requireView().tvNoGoalsAvailable.isVisible = true
            // Every branch gives the same string, so the goal type does not change the message.
            requireView().tvNoGoalsAvailable.text = when (goalsType) {
                "laterGoals" -> getString(R.string.no_goals_found)
                "CompletedGoals" -> getString(R.string.no_goals_found)
                else -> getString(R.string.no_goals_found)
            }
        }

    }

    private fun filteredTasks(goals: Map<String, ArrayList<CarePlan>>) {
        // Each emission replaces the whole contents of tasks before the adapter is refreshed.
        viewModel.getTasksWithFilter(goals, "$goalsType").observe(viewLifecycleOwner, Observer {
            tasks.clear()
            tasks.addAll(it)
            bindData()
        })
    }

    /**
     * The list changes only when the HTTP call succeeds and the body reports success == 1; a body
     * with 0 just hides the loader.
     */
    fun updateStatus(status: String, task: Task) {
        showLoading(true)
        val commentResponseObserver = viewModel.updateGoalStatus(status, task)
        commentResponseObserver?.observe(viewLifecycleOwner, object :Observer<ApiResponse<ApiWrapperResponse<String>>>{
            override fun onChanged(response: ApiResponse<ApiWrapperResponse<String>>){
                if (isAdded) {
                    showLoading(false)
                    if (response.isSuccessful){
                        if(response.body?.success == 1){
                            updateGoalList(task, status)
                        }
                    }
                }
            }
        })
    }

    // Gives the matching task the status sent and republishes the full task list.
    private fun updateGoalList(task: Task, status: String) {
        // Every task whose _id matches gets the new status. Writing the same list back makes
        // LiveData notify its observers. A null value is written back as null.
        viewModel.allTasks.value.let {
                tasksList ->
            tasksList?.forEach {
                if (it._id == task._id)
                    it.status = status
            }
            viewModel.allTasks.value = tasksList
        }
    }

    /**
     * Listener callbacks run only after construction, so statusUpdateListener, declared below, is
     * already set when a click uses it.
     */
    private val goalItemClickListener = object : IMyGoalClickListener {
        override fun onItemClick(task: Task) {
            MyGoalDetailsFragment.newInstance(
                task,
                task.status,
                statusUpdateListener
            ).let { it.show(childFragmentManager, it.tag) }
        }

        // Sends the status "inactive" for the tapped task.
        override fun onNoYetDoneClick(task: Task) {
            updateStatus("inactive",task)
        }

        // Sends the status "complete" for the tapped task.
        override fun onDoneClick(task: Task) {
            updateStatus("complete",task)

        }

    }
    private val statusUpdateListener = object : IGoalStatusUpdateListener{
        // After the dialog reports a change, the whole list is fetched from the server again
        // instead of being patched locally.
        override fun onStatusUpdated(task: Task) {
            getGoals()
        }
    }

    /**
     * Needs a created view, because requireView throws when there is none.
     */
    private fun showLoading(isShow: Boolean) {
        if (isShow) {
            requireView().pbar.visibility = View.VISIBLE
        } else {
            requireView().pbar.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Creates a new instance of this fragment for the given goal type.
         */
        @JvmStatic
        fun newInstance(goalTypes: String) =
            MyGoalListFragment().apply {
                // The arguments bundle outlives fragment recreation, so onCreate can read the type
                // again.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, goalTypes)
                }
            }
    }
}
