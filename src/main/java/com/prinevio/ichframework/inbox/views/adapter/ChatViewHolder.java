/*
 * Caches the views of one chat message row, looked up once from the inflated layout so binding
 * code reads fields instead of searching the view tree again.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

public class ChatViewHolder extends RecyclerView.ViewHolder {
    TextView timeDate, username, message;
    ImageView messageImage;
    ImageView imagePost;
    View container;
    View viewInactive;
    ProgressBar pBar;
    LinearLayout msgContainer;
    public ChatViewHolder(View v) {
        super(v);
        timeDate = v.findViewById(R.id.my_inbox_list_time);
        username = v.findViewById(R.id.my_inbox_sender_name);
        message = v.findViewById(R.id.my_inbox_message_body);
        messageImage =  v.findViewById(R.id.my_inbox_list_image);
        imagePost = v.findViewById(R.id.imagePost);
        msgContainer = v.findViewById(R.id.msgContainer);
        // container is the row's root view itself rather than a child found by id.
        container = v;
        pBar = v.findViewById(R.id.progressBar);
        viewInactive = v.findViewById(R.id.ms_inactive_layout);
    }
}
