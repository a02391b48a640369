/*
 * Full-screen bottom sheet where the user types a note for a task whose title it shows.
 * newInstance puts the title in the arguments and the callback in a field. onCreate reads the
 * title back and, when recreation has left the field unset, takes the listener from the parent
 * fragment or the activity. Save trims the input, sends non-empty text to the listener and
 * dismisses; empty input only shows a toast.
 */
package com.prinevio.ichframework.mygoals.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontEditText
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.mygoals.base.BaseFullScreenBottomSheetDialogFragment
import com.prinevio.ichframework.mygoals.callback.IAddNoteListener

import kotlin.jvm.JvmStatic

private const val ARG_TASK_TITLE = "taskTitle"

class MyGoalAddNoteDialogFragment : BaseFullScreenBottomSheetDialogFragment() {

    /**
     * Set by newInstance; after the system recreates the fragment it is taken from the parent
     * fragment or activity when either implements IAddNoteListener.
     */
    private lateinit var listener: IAddNoteListener
    private lateinit var taskTitle: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString gives null when the key is missing, and toString turns that into the text
            // "null", so taskTitle is never null once arguments exist.
            taskTitle = it.getString(ARG_TASK_TITLE).toString()
        }
        // Runs only when newInstance did not set the field, as after the system recreates the
        // fragment. The parent fragment is tried before the activity.
        if (!::listener.isInitialized) {
            (parentFragment as? IAddNoteListener ?: activity as? IAddNoteListener)?.let {
                listener = it
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.mygoals_add_note_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted so the scroll happens after layout, which opens the sheet at the top of its
        // content.
        requireView().findViewById<NestedScrollView>(R.id.scrollNote).post {
            requireView().findViewById<NestedScrollView>(R.id.scrollNote).scrollTo(0, 0)
        }
        requireView().findViewById<CustomFontTextView>(R.id.tvNoteTitle).text = taskTitle
        requireView().findViewById<CustomFontTextView>(R.id.btnNoteSave).setOnClickListener {
            val noteText =
                requireView().findViewById<CustomFontEditText>(R.id.etAddNote).text.toString()
                    .trim()
            if (noteText.isNotEmpty()) {
                // The check is needed because the listener stays unset when neither parent
                // implements the interface; the dialog still closes.
                if (::listener.isInitialized) listener.addNote(noteText)
                dismiss()
            } else
                Toast.makeText(requireContext(), "Note should be not empty", Toast.LENGTH_SHORT).show()
        }
        requireView().findViewById<CustomFontTextView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    companion object {


        @JvmStatic
        fun newInstance(
            title: String,
            callback: IAddNoteListener
        ): MyGoalAddNoteDialogFragment {
            val fragment = MyGoalAddNoteDialogFragment()
            val bundle = Bundle()
            // String is Serializable, and onCreate reads it back with getString under the same
            // key.
            bundle.putSerializable(ARG_TASK_TITLE, title)
            fragment.arguments = bundle
            fragment.listener = callback
            return fragment
        }
    }

}
