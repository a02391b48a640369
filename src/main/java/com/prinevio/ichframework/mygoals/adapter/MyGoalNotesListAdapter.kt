/*
 * Shows a fixed list of plan-of-care comments as rows of item_my_goal_note, each with an author
 * label, a formatted time, an avatar image and the note text. Each row is filled by the inner
 * ViewHolder's bind, which reads the stored user from UserPreference on every call, so that a
 * comment from the current user can be labelled with the "you" string.
 */
package com.prinevio.ichframework.mygoals.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.Utills.DateUtils
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.mygoals.helper.MyGoalsHelper
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel
import com.prinevio.ichframework.ui.CircularImageView
import com.squareup.picasso.Picasso

class MyGoalNotesListAdapter(
    val context: Context,
    private val noteList: List<PlanOfCareCommentModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var handler: Handler = Handler()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(noteList[position])
        holder.itemView.setOnClickListener {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_goal_note, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: PlanOfCareCommentModel) {
            val imageURL = model.imageURL
            val userId = model.userId
            val userData = UserPreference.getUserData(context)
            // Authorship is decided by comparing the comment's userId with the id of the user
            // saved in UserPreference; on a match the localized "you" string replaces the author's
            // name.
            if (userId == userData.id) {
                itemView.findViewById<CustomFontTextView>(R.id.tvUser).text =
                    context.getString(R.string.you)
            } else {
                itemView.findViewById<CustomFontTextView>(R.id.tvUser).text = model.userName
            }
            // The time is formatted only when it is non-null and non-empty; otherwise tvTime keeps
            // whatever text the view already had.
            model.time?.apply {
                if (this.isNotEmpty()){
                    itemView.findViewById<CustomFontTextView>(R.id.tvTime).text =
                        DateUtils.getTimeWithWeekDayStringFromServerFormat(this)
                }
            }


            // Rows are recycled, so for a missing URL any pending Picasso load into this view is
            // cancelled and the drawable cleared; otherwise an earlier row's avatar could show up
            // here.
            if (imageURL.isNullOrEmpty()) {
                Picasso.with(context).cancelRequest(itemView.findViewById<CircularImageView>(R.id.ivGoalNote))
                itemView.findViewById<CircularImageView>(R.id.ivGoalNote).setImageDrawable(null)
            }
            // A null URL skips this block entirely, and an empty one is already handled above, so
            // MyGoalsHelper only ever receives a non-empty URL.
            imageURL?.apply {
                if (this.isNotEmpty()) {
                    MyGoalsHelper.loadImage(
                        context,
                        this,
                        itemView.findViewById<CircularImageView>(R.id.ivGoalNote)
                    )
                }
            }
            itemView.findViewById<CustomFontTextView>(R.id.tvUserNote).text = model.text

        }
    }
}
