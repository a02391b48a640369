/*
 * Shows a list of text strings in a RecyclerView, one trimmed string per row; the Context argument
 * is not kept.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;

public class TranscriptionAdapter extends RecyclerView.Adapter<TranscriptionAdapter.MyViewHolder> {

    private final ArrayList<String> tabsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txt;

        MyViewHolder(View view) {
            super(view);
            txt = view.findViewById(R.id.txt);


        }
    }


    public TranscriptionAdapter(ArrayList<String> tabs, Context ctx) {
        this.tabsList = tabs;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transcription_layout_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String text = tabsList.get(position);

        // Leading and trailing whitespace is removed, so "  hello \n" is shown as "hello"; a null
        // entry throws NullPointerException.
        holder.txt.setText(text.trim());
    }

    @Override
    public int getItemCount() {
        return tabsList.size();
    }


}
