/*
 * Caches the child views of one inbox chat row so an adapter can bind a message without repeated
 * lookups. The constructor resolves each view once, and the fields are package-private so code in
 * this package reads them directly.
 */
package com.prinevio.ichframework.support.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

public class SupportChatViewHolder extends RecyclerView.ViewHolder{
    TextView username, timeDate, message;
    ImageView messageImage,imagePost;
    View container,viewInactive;
    LinearLayout msgContainer;
    ProgressBar pBar;

    public SupportChatViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null when the inflated layout has no view with that id, so any of
        // these fields can be null for such a layout.
        timeDate = itemView.findViewById(R.id.my_inbox_list_time);
        username =  itemView.findViewById(R.id.my_inbox_sender_name);
        message =  itemView.findViewById(R.id.my_inbox_message_body);
        messageImage =  itemView.findViewById(R.id.my_inbox_list_image);
        imagePost =  itemView.findViewById(R.id.imagePost);
        msgContainer =  itemView.findViewById(R.id.msgContainer);
        // container is the row root itself, not a looked-up child.
        container = itemView;
        pBar = itemView.findViewById(R.id.progressBar);
        viewInactive = itemView.findViewById(R.id.ms_inactive_layout);

    }
}
