package com.prinevio.ichframework.notes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.notes.model.DoctorComment;
import com.prinevio.ichframework.notes.model.HtNotes;

import java.util.ArrayList;

/**
 * Read-only list of doctor comments: user name, date and text per row.
 */
public class DoctorNotesListAdapter extends RecyclerView.Adapter<DoctorNotesListAdapter.ViewHolder> {

    private ArrayList<DoctorComment> notesList;
    private Context context;



    public DoctorNotesListAdapter(Context context, ArrayList<DoctorComment> notesList) {
        this.notesList = notesList;
        this.context = context;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one viewm per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTextView, dateTime, textMsg;
        public ViewHolder(View v) {
            super(v);
            userNameTextView = (TextView) v.findViewById(R.id.title);
            dateTime = (TextView)v.findViewById(R.id.date);
            textMsg = (TextView)v.findViewById(R.id.textMsg);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DoctorNotesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ms_doctor_notes_list_item, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        HtNotes notes = notesList.get(position);

        holder.userNameTextView.setText(notes.getUserName());
        holder.dateTime.setText(notes.getDate());
        holder.textMsg.setText(notes.getText());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return notesList.size();
    }
}
