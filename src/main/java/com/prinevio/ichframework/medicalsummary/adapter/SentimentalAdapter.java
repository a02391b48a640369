/*
 * Shows one row per tone, each given as a LinkedHashMap with the keys "tone_name", "tone_id" and
 * "score", where score is a Double fraction that is turned into a whole percentage. Each row sets
 * its label, a percent text and a progress bar, then animates the bar up to the score. The tone_id
 * picks one of five icon and progress-drawable pairs matched case-insensitively; any other id
 * leaves the image and bar drawable unchanged.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

public class SentimentalAdapter extends RecyclerView.Adapter<SentimentalAdapter.MyViewHolder> {

    private final ArrayList<LinkedHashMap<String,Object>> tabsList;
 private final Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtProgressPercent,txtSentimental;
        final ProgressBar progressbarSentimental;
        final ImageView imgSentimental;

        MyViewHolder(View view) {
            super(view);
            txtProgressPercent = view.findViewById(R.id.txtProgressPercent);
            txtSentimental = view.findViewById(R.id.txtSentimental);
            imgSentimental = view.findViewById(R.id.imgSentimental);
            progressbarSentimental = view.findViewById(R.id.progressbarSentimental);

        }
    }


    public SentimentalAdapter(Object tabs, Context ctx) {
        // Unchecked cast: anything other than an ArrayList throws ClassCastException here, while
        // wrong element types only fail later during binding.
        this.tabsList =(ArrayList<LinkedHashMap<String, Object>>)  tabs;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sentimental_layout_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        LinkedHashMap<String,Object> tones = tabsList.get(position);

        String tone_name = (String) tones.get("tone_name");

        // The score must be stored as a Double (an Integer or a missing value throws) and is
        // rounded to a percent; for example 0.734 becomes 73.4 and then 73.
        int score = (int) Math.round(((Double) tones.get("score")) * 100);

        holder.txtProgressPercent.setText(score+"%");
        holder.txtSentimental.setText(tone_name);
        // This runs while the bar may still have its default max of 100; after setProgressMax
        // raises the max to 10000 the same value is tiny, so the animation below starts near
        // empty. For score 73 the bar goes from 73/10000 up to 7300/10000, which is 73%.
        holder.progressbarSentimental.setProgress(score);
        setProgressMax(holder.progressbarSentimental);
        setAnimation(holder.progressbarSentimental,score);

        String tone_id = (String) tones.get("tone_id");

        // A missing tone_id throws NullPointerException here.
        if(Objects.requireNonNull(tone_id).equalsIgnoreCase("anger")) {
            holder.imgSentimental.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_call_anger));
            holder.progressbarSentimental.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.cdr_anger_progress_drawable));
        }
        else if(tone_id.equalsIgnoreCase("disgust")) {
            holder.imgSentimental.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_call_disgust));
            holder.progressbarSentimental.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.cdr_disgust_progress_drawable));
        }
        else if(tone_id.equalsIgnoreCase("fear")) {
            holder.imgSentimental.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_call_fear));
            holder.progressbarSentimental.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.cdr_fear_progress_drawable));
        }
        else if(tone_id.equalsIgnoreCase("joy")) {
            holder.imgSentimental.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_call_joy));
            holder.progressbarSentimental.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.cdr_joy_progress_drawable));
        }
        else if(tone_id.equalsIgnoreCase("sadness")) {
            holder.imgSentimental.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_call_sadness));
            holder.progressbarSentimental.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.cdr_sadness_progress_drawable));
        }
    }

    @Override
    public int getItemCount() {
        return tabsList.size();
    }

    /**
     * ObjectAnimator drives the bar's "progress" property through setProgress, starting from the
     * bar's current progress.
     */
    private void setAnimation(ProgressBar pb,int score) {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), score * 100); // scaled to the enlarged max so the animation runs smoothly
        animation.setDuration(1000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void setProgressMax(ProgressBar pb) {
        pb.setMax(100 * 100);
    }

}
