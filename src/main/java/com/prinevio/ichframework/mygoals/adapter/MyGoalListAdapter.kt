/*
 * Shows a list of tasks as swipeable goal rows in a RecyclerView and reports taps on each row back
 * through a click callback. Every row uses one layout. The view holder styles the row from the
 * task's status string: swipe lock, goal icon, title colour and style, background and arrow tint.
 * It then closes any open swipe, sizes the swipe layout to the row once the row is laid out, and
 * sets the title. When the task has an attachment or a patient comment, addDrawable rebuilds the
 * title with a trailing icon. Views are looked up with findViewById on each bind rather than
 * cached in the holder.
 */
package com.prinevio.ichframework.mygoals.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.Utills.Utils
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.mygoals.callback.IMyGoalClickListener
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils
import com.prinevio.ichframework.planofcare.PlanOfCareUtility
import com.prinevio.ichframework.planofcare.model.Task

/**
 * Rows are read straight from tasks by position, and its size is the item count, so the list must
 * not change without the adapter being notified.
 */
class MyGoalListAdapter(
    val context: Context,
    val tasks: List<Task>,
    val callback: IMyGoalClickListener,
    val goalType: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var handler: Handler? = Handler()

    /**
     * Every row inflates the same layout whatever the viewType. attachToRoot is false because the
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_goal_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * The cast is sound because onCreateViewHolder only ever creates this ViewHolder. The
     * listeners are set again on every bind so that a recycled row's lambdas capture the task now
     * at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = tasks[position]

        (holder as ViewHolder).bind(model)

        // A tap on the row body, the mark-as-complete action and the mark-as-not-done action each
        // pass the same bound task to a different callback method.
        holder.itemView.findViewById<RelativeLayout>(R.id.itemContainer).setOnClickListener {
            callback.onItemClick(model)
        }
        holder.itemView.findViewById<LinearLayout>(R.id.markAsComplete).setOnClickListener {
            callback.onDoneClick(model)
        }
        holder.itemView.findViewById<LinearLayout>(R.id.markAsNotDone).setOnClickListener {
            callback.onNoYetDoneClick(model)
        }
    }

    /**
     * Returns the number of tasks, one row per task.
     */
    override fun getItemCount(): Int {
        return tasks.size
    }

    /**
     * Declared inner so bind can reach the adapter's context and addDrawable.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: Task) {
            val status: String? = model.status
            // A null or empty status skips the whole when block, so the status-driven views keep
            // whatever a previous bind set on this recycled row.
            if (!status.isNullOrEmpty()) {
                status?.let {
                    // The status is matched exactly and is case-sensitive. Only "open" unlocks
                    // dragging, so only open goals can be swiped to reveal the done and not-done
                    // actions. "inactive" and "complete" lock dragging and grey out the title,
                    // background and arrow.
                    when (it) {
                        "inactive" -> {
                            itemView.findViewById<SwipeRevealLayout>(R.id.lyt_container).setLockDrag(true)
                            itemView.findViewById<ImageView>(R.id.ivGoal).setImageDrawable(
                                CarePlanUtils.getDrawables(R.drawable.ic_cigna_goal_saved, context)
                            )
                            itemView.findViewById<ImageView>(R.id.ivStatusCompleted).visibility = View.GONE

                            itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).setTextColor(Utils.getColor(context, R.color.cigna_gray_text))
                            itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).setTypeface(itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).typeface, Typeface.ITALIC)
                            itemView.findViewById<RelativeLayout>(R.id.itemContainer).setBackgroundColor(Utils.getColor(context, R.color.cigna_gray_item_bg))
                            itemView.findViewById<ImageView>(R.id.ivRightArrow).setColorFilter(Utils.getColor(context, R.color.cigna_disable), PorterDuff.Mode.SRC_IN)
                        }

                        "open" -> {
                            itemView.findViewById<SwipeRevealLayout>(R.id.lyt_container).setLockDrag(false)
                            itemView.findViewById<ImageView>(R.id.ivGoal).setImageDrawable(
                                CarePlanUtils.getDrawables(R.drawable.ic_cigna_goal_open, context)
                            )
                            itemView.findViewById<ImageView>(R.id.ivStatusCompleted).visibility = View.GONE
                            itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).setTextColor(Utils.getColor(context, R.color.black_11))
                            itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).setTypeface(itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).typeface, Typeface.BOLD_ITALIC)
                            itemView.findViewById<RelativeLayout>(R.id.itemContainer).setBackgroundColor(Utils.getColor(context, R.color.white))
                            itemView.findViewById<ImageView>(R.id.ivRightArrow).setColorFilter(Utils.getColor(context, R.color.cigna_water_blue), PorterDuff.Mode.SRC_IN)
                        }

                        "complete" -> {
                            itemView.findViewById<SwipeRevealLayout>(R.id.lyt_container).setLockDrag(true)
                            itemView.findViewById<ImageView>(R.id.ivStatusCompleted).visibility = View.GONE
                            itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).setTextColor(Utils.getColor(context, R.color.cigna_gray_text))
                            itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).setTypeface(itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).typeface, Typeface.ITALIC)
                            itemView.findViewById<ImageView>(R.id.ivGoal).setImageDrawable(
                                CarePlanUtils.getDrawables(R.drawable.ic_cigna_goal_complete, context)
                            )
                            itemView.findViewById<RelativeLayout>(R.id.itemContainer).setBackgroundColor(Utils.getColor(context,R.color.cigna_gray_item_bg))
                            itemView.findViewById<ImageView>(R.id.ivRightArrow).setColorFilter(Utils.getColor(context, R.color.cigna_disable), PorterDuff.Mode.SRC_IN)
                        }

                        else -> {
                            itemView.findViewById<ImageView>(R.id.ivGoal).setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_cigna_goal_saved,context))
                            itemView.findViewById<ImageView>(R.id.ivStatusCompleted).visibility = View.GONE
                            itemView.findViewById<CustomFontTextView>(R.id.tvGoalStatus).visibility = View.GONE
                        }
                    }
                }
            }

            // A recycled row may still be swiped open from its previous task, so it is closed here
            // before the new task is shown.
            if (itemView.findViewById<SwipeRevealLayout>(R.id.lyt_container).isOpened) {
                itemView.findViewById<SwipeRevealLayout>(R.id.lyt_container).close(true)
            }

            // Once laid out, size the swipe layout to the item's measured height
            itemView.findViewById<RelativeLayout>(R.id.itemContainer).post {
                // The height is read inside post, after layout, because measuredHeight is still 0
                // on a freshly inflated row. For example, a row measured at 180 px passes 180 to
                // setSwipeLayoutHeight for swipe_layout.
                val height: Int = itemView.findViewById<RelativeLayout>(R.id.itemContainer).measuredHeight
                PlanOfCareUtility.setSwipeLayoutHeight(itemView.findViewById(R.id.swipe_layout), height)
            }

            // The plain label is set first. addDrawable replaces it with a spanned copy only when
            // an icon is needed.
            itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle).text = model.taskLabel
            val isAttachment = model.hasAttachment()
            val isShowPatientCommentIcon = model.isShowPatientCommentIcon

            // At least one flag is true whenever addDrawable is called, so one of its three span
            // branches always applies.
            if (isAttachment || isShowPatientCommentIcon) {
                addDrawable(
                    itemView.findViewById<CustomFontTextView>(R.id.tvGoalTitle),
                    model.taskLabel,
                    model.hasAttachment(),
                    isShowPatientCommentIcon
                )
            }

        }
    }

    /**
     * All three drawables are loaded on every call, whichever is used, and the !! calls throw if
     * any of them cannot be loaded. Each gets bounds set to its intrinsic size because ImageSpan
     * draws a drawable within its bounds.
     */
    private fun addDrawable(textView: TextView, text: String, isAttachment: Boolean, isNote: Boolean) {
        val drawableAtachAndNotes =
            Utils.getDrawables(R.drawable.ic_cigna_notes_attachment, context)
        val drawableAttach =
            Utils.getDrawables(R.drawable.ic_cigna_attachment, context)
        drawableAttach!!.setBounds(0, 0, drawableAttach.intrinsicWidth, drawableAttach.intrinsicHeight)
        drawableAtachAndNotes!!.setBounds(
            0,
            0,
            drawableAtachAndNotes.intrinsicWidth,
            drawableAtachAndNotes.intrinsicHeight
        )
        val drawableNotes =
            Utils.getDrawables(R.drawable.ic_cigna_note, context)
        drawableNotes!!.setBounds(
            0,
            0,
            drawableNotes.intrinsicWidth,
            drawableNotes.intrinsicHeight
        )
        // Worked example: for the label "Walk", start is 4 and end is 5. The spannable "Walk   "
        // is 7 characters long, so the icon replaces the first of the three appended spaces, at
        // index 4.
        val start = text.length
        val end = start + 1
        val ss = SpannableString("$text   ")
        // Both flags give the combined notes-and-attachment icon. Otherwise the attachment icon
        // wins over the note icon, and with neither flag the text is left padded with no span.
        if (isNote && isAttachment) {
            ss.setSpan(
                ImageSpan(drawableAtachAndNotes, ImageSpan.ALIGN_BOTTOM),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else if (isAttachment) {
            ss.setSpan(
                ImageSpan(drawableAttach, ImageSpan.ALIGN_BOTTOM),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else if (isNote) {
            ss.setSpan(
                ImageSpan(drawableNotes, ImageSpan.ALIGN_BOTTOM),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // The text view is given the spannable, so the icon appears inline after the label and
        // wraps with it.
        textView.text = ss
    }
}
