/*
 * Stateless helpers for showing goal tasks: picking an image attachment URL from a Task, loading a
 * URL or a drawable resource into an ImageView through Picasso with a shared placeholder and error
 * image, and putting a drawable in front of a TextView's text. The methods share no state and can
 * be called in any order. getFirstImageUrl signals "no image" with an empty string, so callers
 * need to check for it before passing the result to loadImage.
 */
package com.prinevio.ichframework.mygoals.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Task
import com.squareup.picasso.Picasso

object MyGoalsHelper {
    fun getFirstImageUrl(task: Task): String {
        // The match is a case-sensitive substring test anywhere in the URL, so "photo.JPG" is
        // skipped while "jpgfiles/doc.pdf" counts as an image.
        val imageAttachments: List<Attachment> =
            task.attachments.filter { it.url.contains("jpg") || it.url.contains("jpeg") || it.url.contains("png") || it.url.contains("gif") }
        // Attachment order decides which URL is used: the first match wins, and with no match the
        // result is an empty string, not null.
        return if (imageAttachments.isNotEmpty()) imageAttachments[0].url else ""
    }

    fun loadImage(context: Context, url: String, imageView: ImageView) {
        Picasso.with(context)
            .load(url)
            .placeholder(R.drawable.progress_animation)
            .error(R.drawable.ic_no_preview)
            .into(imageView)
    }

    /**
     * The drawableRes parameter is a drawable resource id, not a URL string.
     */
    fun loadDrawable(context: Context, drawableRes: Int, imageView: ImageView) {
        Picasso.with(context)
            .load(drawableRes)
            .placeholder(R.drawable.progress_animation)
            .error(R.drawable.ic_no_preview)
            .into(imageView)
    }

    /**
     * Without setBounds the ImageSpan would have no size to draw, so the drawable is sized to its
     * intrinsic width and height and aligned to the text's bottom.
     */
    fun addImageWithText(textView: TextView, text: String, imageDrawable: Drawable) {
        imageDrawable.setBounds(
            0,
            0,
            imageDrawable.intrinsicWidth,
            imageDrawable.intrinsicHeight
        )
        val start = text.length
        val imageSpan = ImageSpan(imageDrawable, ImageSpan.ALIGN_BOTTOM)
        // The leading space is replaced by the image
        val spannableString = SpannableString(" $text")
        // The span covers only index 0, the inserted space, so the caller's text is left unstyled;
        // for "Goal" the result is the image followed by "Goal".
        spannableString.setSpan(
            imageSpan,
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        textView.text = spannableString
    }

}
