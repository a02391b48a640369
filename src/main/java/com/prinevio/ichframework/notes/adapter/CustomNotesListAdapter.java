/*
 * Lists health-tracker notes and lets the user delete or edit each one through dialogs. Tapping a
 * row's delete icon asks for confirmation and, when online, sends a delete request. Tapping the
 * row opens an edit dialog filled with the note's text and sends the edited text. Neither action
 * changes notesList here; the reply callbacks call NoteActionListener.refreshNoteData so the owner
 * reloads the notes.
 */
package com.prinevio.ichframework.notes.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.model.HtNotes;

import java.util.ArrayList;

import org.json.JSONObject;

public class CustomNotesListAdapter extends RecyclerView.Adapter<CustomNotesListAdapter.ViewHolder> {

    private ArrayList<HtNotes> notesList;
    private Context context;
    /**
     * Held for the adapter's lifetime and dereferenced without a check by both reply callbacks, so
     * it must be non-null.
     */
    private NoteActionListener listener;
    public CustomNotesListAdapter(Context context, ArrayList<HtNotes> notesList, NoteActionListener listener) {
        this.notesList = notesList;
        this.context = context;
        this.listener = listener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one viewm per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView, dateTime;
        private ImageView mCrossButton;
        private RelativeLayout mItemContainer;
        public ViewHolder(View v) {
            super(v);
            titleTextView = (TextView) v.findViewById(R.id.title);
            dateTime = (TextView)v.findViewById(R.id.date);
            mCrossButton = (ImageView) v.findViewById(R.id.deleteBtn);
            mItemContainer = (RelativeLayout) v.findViewById(R.id.item_container);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CustomNotesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.health_tracker_notes_list_item, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final HtNotes note = notesList.get(position);
        holder.titleTextView.setText(note.getText());
        holder.dateTime.setText(note.getDate());

        // Listeners are set again on every bind and capture this position's note, so a recycled
        // row acts on the note it now shows.
        holder.mCrossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteNotePopup(note.getId());
            }
        });

        holder.mItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNote(note.getText(), note.getId());
            }
        });


    }

    private void showDeleteNotePopup(final String noteId) {

        // Button roles are swapped relative to their labels: the positive button is labelled no
        // and only dismisses, while the negative button is labelled yes and performs the delete.
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog mDialog)
            {
                mDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog mDialog) {
                // When offline, no request is sent and a toast explains why; the dialog is
                // dismissed in both cases.
                if(Utils.isOnline(context)) {
                    // The request carries the stored user's session token and the note id, and
                    // noteUpdateCallback handles the reply.
                    HealthTrackerWebservice.getInstance(context).
                            deleteNotesData(true, noteUpdateCallback, (UserPreference.getUserData(context)).
                                    getSessionToken(), noteId);
                } else {
                    Toast.makeText(context, context.getResources().
                            getString(R.string.error_network_unreachable),
                            Toast.LENGTH_SHORT).show();
                }

                mDialog.dismiss();
            }
        }).setTitle(context.getString(R.string.delete))
                .setSubTitle(context.getString(R.string.delete_ques_message))
                .setPositiveButton(context.getString(R.string.no))
                .setNegativeButton(context.getString(R.string.yes))
                .showDialog();
    }

    private void editNote(String text, final String noteId) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.health_tracker_addnotes_dview, null);

        final EditText inputQuesEdit = view.findViewById(R.id.inputQuestion);
        inputQuesEdit.setText(text);

        TextView tvHeader = view.findViewById(R.id.addQuestionText);
        tvHeader.setText(context.getString(R.string.ht_update_notes));
       final CustomizeAlertDialog customizeAlertDialog =  new CustomizeAlertDialog(context, view).setTitle(context.getResources()
               .getString(R.string.ht_update_notes))
               .setCloseIcon()
               .showDialog();

        // Focus is requested at once, but the keyboard is asked for after a 200 ms delay, once the
        // dialog has been shown.
        inputQuesEdit.requestFocus();

        inputQuesEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputQuesEdit, 0);
            }
        }, 200);

        final TextView addButton = view.findViewById(R.id.saveButton);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = inputQuesEdit.getText().toString();
                // Text that fails Utils.checkString sends nothing, yet the dialog still closes and
                // the edit is dropped.
                if(Utils.checkString(note)) {
                    // The shared service instance is destroyed before getInstance is called again
                    // with this adapter's context.
                    HealthTrackerWebservice.destroy();
                    HealthTrackerWebservice.getInstance(context).
                            editNotesData(true, postCallback,
                                    (UserPreference.getUserData(context)).getSessionToken(), noteId, note);
                }

                customizeAlertDialog.dismiss();
            }
        });


        view.findViewById(R.id.closeBtnPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });
    }



    private Dialog getDialogView(View view)
    {
        Dialog dialog = new Dialog(context);
        // Builds a cancelable dialog around the given view with no title bar; the transparent
        // background lets the view's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window's current attributes are copied so that only the size changes: full width,
        // with height fitted to the content.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    public WebServiceV2.WebServiceCallback noteUpdateCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject  jsonResponse) {
            if(jsonResponse != null) {
                // optInt gives 0 when "success" is missing or not numeric, so such replies do not
                // trigger a refresh; only 1 does.
                int success = jsonResponse.optInt("success");

                if(success == 1) {
                    listener.refreshNoteData();
                }
            }
        }
    };

    WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonResponse) {
            if(jsonResponse != null) {
                // Refreshes on any non-null reply, without checking a success flag.
                listener.refreshNoteData();
            }
        }
    };


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per note, with no extra rows.
        return notesList.size();
    }

    /**
     * Implemented by the owner of the list; called after a delete or edit reply so it can fetch
     * the notes again.
     */
    public interface NoteActionListener {
        void refreshNoteData();
    }


}
