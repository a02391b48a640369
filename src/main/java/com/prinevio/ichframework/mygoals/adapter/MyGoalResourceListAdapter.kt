/*
 * Lists goal attachments as rows of item_goal_resource, each showing the attachment name and an
 * icon for its kind of media. Tapping a row opens the attachment's URL in a custom tab through
 * ViewCustomTabHelper. The icon comes from the video-link flag when it is set; otherwise it comes
 * from the media type that CarePlanUtils.getExtension derives from the URL. Nothing is shown for a
 * row whose URL is null apart from its name.
 */
package com.prinevio.ichframework.mygoals.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.Utills.ViewCustomTabHelper
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.planofcare.model.Attachment

class MyGoalResourceListAdapter(
    val context: Context,
    val attachments: List<Attachment>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var handler: Handler = Handler()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(attachments[position])
        // The listener captures the position passed to this bind and looks the attachment up again
        // when tapped. A null or empty URL makes the tap do nothing, because an ignore-case
        // comparison with "" only matches the empty string.
        holder.itemView.setOnClickListener {
            attachments[position].url?.let {
                if (!it.equals("", true)) {
                    ViewCustomTabHelper.navigateToCustomTab(context, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_goal_resource, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: Attachment) {
            itemView.findViewById<CustomFontTextView>(R.id.tvAttachmentName).text = model.name
            val url: String? = model.url
            // The video-link flag takes precedence: such an attachment always gets the video icon,
            // whatever its URL extension says.
            if (model.isHasVideoLink) {
                itemView.findViewById<ImageView>(R.id.ivAttachment)
                    .setImageDrawable(
                        CarePlanUtils.getDrawables(
                            R.drawable.cigna_ic_video, context
                        )
                    )
            } else {
                // With no video link and a null URL, no icon is set, so ivAttachment keeps the
                // drawable it already had.
                if (url != null) {
                    // Icons by media type: IMAGE gets the image icon, VIDEO the video icon, AUDIO
                    // and CAF both the audio icon, PDF the PDF icon, and DOC or any other type the
                    // documents icon. For example, a URL that getExtension classifies as PDF gets
                    // ic_cigna_pdf.
                    when (CarePlanUtils.getExtension(url)) {
                        CarePlanUtils.MediaType.IMAGE -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment)
                                .setImageDrawable(
                                    CarePlanUtils.getDrawables(
                                        R.drawable.ic_cigna_image, context
                                    )
                                )
                        }
                        CarePlanUtils.MediaType.VIDEO -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment)
                                .setImageDrawable(
                                    CarePlanUtils.getDrawables(
                                        R.drawable.cigna_ic_video, context
                                    )
                                )
                        }
                        CarePlanUtils.MediaType.AUDIO -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment)
                                .setImageDrawable(
                                    CarePlanUtils.getDrawables(
                                        R.drawable.ic_cigna_audio, context
                                    )
                                )
                        }
                        CarePlanUtils.MediaType.DOC -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment)
                                .setImageDrawable(
                                    CarePlanUtils.getDrawables(
                                        R.drawable.cigna__ic_documents, context
                                    )
                                )
                        }
                        // CAF deliberately reuses the audio icon rather than having its own
                        // drawable.
                        CarePlanUtils.MediaType.CAF -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment)
                                .setImageDrawable(
                                    CarePlanUtils.getDrawables(
                                        R.drawable.ic_cigna_audio, context
                                    )
                                )
                        }
                        CarePlanUtils.MediaType.PDF -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment)
                                .setImageDrawable(
                                    CarePlanUtils.getDrawables(
                                        R.drawable.ic_cigna_pdf, context
                                    )
                                )
                        }
                        else -> {
                            // Any type not matched above falls back to the same documents icon as
                            // DOC.
                            itemView.findViewById<ImageView>(R.id.ivAttachment)
                                .setImageDrawable(
                                    CarePlanUtils.getDrawables(
                                        R.drawable.cigna__ic_documents, context
                                    )
                                )
                        }
                    }
                }

            }

        }
    }
}
