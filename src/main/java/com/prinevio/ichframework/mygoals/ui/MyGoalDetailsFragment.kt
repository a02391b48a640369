/*
 * Shows one goal task in a full-screen bottom sheet with its status badge, title, image, resources
 * and notes, and lets the user add a note or move the goal between complete, inactive and open.
 * The task and goal type travel in the arguments bundle and are read in onCreate, while the
 * listener is set straight on the instance. onViewCreated gets the view model, binds the views and
 * then loads the notes. Each server call goes through the view model, shows the progress bar and
 * observes the object it returns. A successful status change rewrites the task status and
 * goalType, redraws the status section and passes the updated task to the listener.
 */
package com.prinevio.ichframework.mygoals.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.Utills.Utils
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.mygoals.adapter.MyGoalNotesListAdapter
import com.prinevio.ichframework.mygoals.adapter.MyGoalResourceListAdapter
import com.prinevio.ichframework.mygoals.base.BaseFullScreenBottomSheetDialogFragment
import com.prinevio.ichframework.mygoals.callback.IAddNoteListener
import com.prinevio.ichframework.mygoals.callback.IGoalStatusUpdateListener
import com.prinevio.ichframework.mygoals.helper.MyGoalsHelper
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Task
import com.squareup.picasso.Picasso

private const val ARG_TASK = "itemTask"
private const val ARG_GOAL_TYPE = "itemGoalType"

class MyGoalDetailsFragment : BaseFullScreenBottomSheetDialogFragment() {

    private lateinit var task: Task
    /**
     * Assigned only in newInstance, outside the arguments bundle, and first read when a status
     * change succeeds.
     */
    private lateinit var listener: IGoalStatusUpdateListener
    /**
     * Holds the status text that picks the badge label, the colors and which button container
     * shows; after a successful status change it is replaced by the new status.
     */
    private lateinit var goalType: String
    /**
     * Assigned in onViewCreated, so every method that reads it may only run once the view exists.
     */
    private lateinit var viewModel: MyGoalsViewModel

    companion object {
        @JvmStatic
        fun newInstance(
            task: Task, goalType: String, listener: IGoalStatusUpdateListener
        ) = MyGoalDetailsFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_TASK, task)
                putString(ARG_GOAL_TYPE, goalType)
            }
            this.listener = listener;
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_goal_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The whole block is skipped when there are no arguments, which leaves task and
            // goalType uninitialized; the cast throws if the task entry is missing.
            task = requireArguments().getSerializable(ARG_TASK) as Task
            // Kotlin's toString on a null String gives the text "null", which matches neither
            // "inactive" nor "complete" in updateUi, so the achieve-goal container shows.
            goalType = requireArguments().getString(ARG_GOAL_TYPE).toString()

        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivCross).setOnClickListener { dismiss() }
        // updateUi, called from bindViews, reads viewModel, so this assignment must come before
        // bindViews.
        viewModel = ViewModelProvider(this).get(MyGoalsViewModel::class.java);

        bindViews();

        getNotesFromApi();
    }

    fun getNotesFromApi() {
        showLoading(true);
        // When getNotes returns null nothing is observed, and the progress bar shown above stays
        // visible.
        val observer = viewModel.getNotes(task);
        observer?.observe(viewLifecycleOwner) {
            showLoading(false);
            if (isAdded) {
                if (it.isSuccessful) {
                    // The message field carries the notes list; a null body or message takes the
                    // hidden branch of bindNotesView.
                    var notes = it.body?.message;
                    bindNotesView(notes);
                }
            }
        }
    }

    private fun bindNotesView(notes: List<PlanOfCareCommentModel>?) {
        // A null list and an empty list are treated alike: the label and the list are both hidden.
        if (!notes.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvNotes).visibility = View.VISIBLE;
            requireView().findViewById<RecyclerView>(R.id.rvNotes).adapter =
                MyGoalNotesListAdapter(requireContext(), notes);
            requireView().findViewById<CustomFontTextView>(R.id.tvGoalNoteLabel).visibility =
                View.VISIBLE;
        } else {
            requireView().findViewById<CustomFontTextView>(R.id.tvGoalNoteLabel).visibility =
                View.GONE;
            requireView().findViewById<RecyclerView>(R.id.rvNotes).visibility = View.GONE;
        }
    }

    private fun bindViews() {
        updateUi();

        // post defers the scroll until after the pending layout pass, so the view returns to the
        // top once its content has been measured.
        requireView().findViewById<NestedScrollView>(R.id.scrollViewContainer).post {
            requireView().findViewById<NestedScrollView>(R.id.scrollViewContainer)
                .scrollTo(0, 0);
        }

        // Resource
        if (task.hasAttachment()) {
            requireView().findViewById<CustomFontTextView>(R.id.tvResourceLabel).visibility =
                View.VISIBLE;
            requireView().findViewById<RecyclerView>(R.id.rvGoalResources).visibility = View.VISIBLE;

            // Copies the attachments so that appending the video entry leaves task.attachments
            // unchanged.
            var attachmentList = ArrayList<Attachment>();
            attachmentList.addAll(task.attachments);

            val videoLink = task.link;

            // The link is added as one more row flagged as a video, with the link as both url and
            // name; two attachments plus a link give three rows. The link is only shown when the
            // task has attachments.
            if (!videoLink.isNullOrEmpty()) {
                var videoAttachment = Attachment()
                videoAttachment.url = videoLink;
                videoAttachment.isHasVideoLink = true;
                videoAttachment.name = videoLink;

                attachmentList.add(videoAttachment);
            }

            requireView().findViewById<RecyclerView>(R.id.rvGoalResources).adapter =
                MyGoalResourceListAdapter(requireContext(), attachmentList);
        } else {
            requireView().findViewById<CustomFontTextView>(R.id.tvResourceLabel).visibility = View.GONE;
            requireView().findViewById<RecyclerView>(R.id.rvGoalResources).visibility = View.GONE;
        }

        // Notes
        requireView().findViewById<CustomFontTextView>(R.id.btnAddNote).setOnClickListener {
            val label = task.taskLabel;

            // The dialog calls addNoteListener with the typed text, and it is shown through
            // childFragmentManager, which ties it to this fragment.
            val bottomSheet = MyGoalAddNoteDialogFragment.newInstance(label, addNoteListener);
            bottomSheet.show(childFragmentManager, bottomSheet.tag);
        }

        // Mark as Done
        requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone).setOnClickListener {
            // The same string is sent to the server and, on success, becomes goalType; "complete"
            // and "inactive" switch the buttons to the reactivate container.
            callStatusChangeApi("complete");
        }

        // Save for Later
        requireView().findViewById<CustomFontTextView>(R.id.btnSaveForLater).setOnClickListener {
            callStatusChangeApi("inactive");
        }

        // Reactivate
        requireView().findViewById<CustomFontTextView>(R.id.btnReactivateGoal).setOnClickListener {
            callStatusChangeApi("open");
        }
    }

    /**
     * Observes with the fragment itself as owner rather than the view lifecycle. A note counts as
     * added only when the response is successful and body.success is 1, and the notes list is then
     * fetched again.
     */
    private val addNoteListener = object : IAddNoteListener {
        override fun addNote(text: String) {
            showLoading(true);

            val observer = viewModel.postNote(task, text);
            observer?.observe(this@MyGoalDetailsFragment) {
                if(isAdded) {
                    // The progress bar is only hidden while the fragment is added; on a failed
                    // post no toast shows and the list stays as it was.
                    showLoading(false);
                    if (it.isSuccessful && it.body?.success == 1) {
                        Toast.makeText(requireContext(), "Note Added", Toast.LENGTH_LONG).show();
                        // Refresh Notes
                        getNotesFromApi();
                    }
                }
            }
        }
    }

    private fun updateUi() {

        requireView().findViewById<CustomFontTextView>(R.id.tvGoalStatus).text =
            Utils.getString(requireContext(), viewModel.getGoalTypeLabel(goalType));
        // Gives a background drawable id, a background color id and a text color id, where 0 means
        // none.
        var bg = viewModel.getStatusBackground(goalType);


        if (bg.background != 0) {
            requireView().findViewById<CustomFontTextView>(R.id.tvGoalStatus).background =
                Utils.getDrawables(
                    bg.background, requireContext()
                )
        } else {
            requireView().findViewById<CustomFontTextView>(R.id.tvGoalStatus).background = null
        }

        // setBackgroundColor replaces the whole background, so when both ids are non-zero the
        // color wins over the drawable set above.
        if (bg.backgroundColor != 0) {
            requireView().findViewById<CustomFontTextView>(R.id.tvGoalStatus)
                .setBackgroundColor(Utils.getColor(requireContext(), bg.backgroundColor))
        }

        requireView().findViewById<CustomFontTextView>(R.id.tvGoalStatus)
            .setTextColor(Utils.getColor(requireContext(), bg.textColor))

        requireView().findViewById<CustomFontTextView>(R.id.tvTitle).text = task.taskLabel;

        var goalImageUrl = MyGoalsHelper.getFirstImageUrl(task);

        // For example, "complete" shows the reactivate container and hides the achieve container,
        // while "open" or any other value does the reverse.
        if (goalType == "inactive" || goalType == "complete") {
            requireView().findViewById<LinearLayout>(R.id.containerReactivate).visibility =
                View.VISIBLE;
            requireView().findViewById<LinearLayout>(R.id.containerAchieveGoal).visibility =
                View.GONE;
        } else {
            requireView().findViewById<LinearLayout>(R.id.containerAchieveGoal).visibility =
                View.VISIBLE;
            requireView().findViewById<LinearLayout>(R.id.containerReactivate).visibility = View.GONE;
        }

        // With no image URL, ivGoal keeps whatever the layout gave it; after a status change the
        // image is loaded again.
        if (!goalImageUrl.isNullOrEmpty()) {
            Picasso.with(context).load(goalImageUrl)
                .into(requireView().findViewById<ImageView>(R.id.ivGoal));
        }
    }

    private fun callStatusChangeApi(statusText: String) {
        showLoading(true);
        val observer =
            viewModel.updateGoalStatus(statusText, task);

        observer?.observe(viewLifecycleOwner) {
            try {
                if(isAdded){
                    showLoading(false)
                    run {
                        if (it.isSuccessful && it.body?.success == 1) {
                            // The local state is changed before updateUi so that the redraw uses
                            // the new status, and the listener then receives the changed task.
                            task.status = statusText;
                            goalType = statusText;
                            updateUi();
                            listener.onStatusUpdated(task);
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the note and status flows; like the other view lookups, requireView throws if the
     * view is gone.
     */
    fun showLoading(show: Boolean) {
        if (show) {
            requireView().findViewById<View>(R.id.pbar).visibility = View.VISIBLE;
        } else {
            requireView().findViewById<View>(R.id.pbar).visibility = View.GONE;
        }
    }
}
