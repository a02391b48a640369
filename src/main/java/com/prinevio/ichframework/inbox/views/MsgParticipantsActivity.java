/*
 * Shows the participant list for one message, using the msg_id and subject extras of the launching
 * intent. On tablets the screen runs as a landscape dialog pinned to the top-right edge, with a
 * transparent background, full height and content width. On phones it uses the base theme in
 * portrait. onCreate must pick the theme before the base onCreate runs. It then adjusts the
 * window, reads the extras and mounts MsgParticipantsFragment under a header titled with the
 * participants string.
 */
package com.prinevio.ichframework.inbox.views;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.views.fragments.MessageCommonHeaderFragment;
import com.prinevio.ichframework.inbox.views.fragments.MsgParticipantsFragment;

public class MsgParticipantsActivity extends InboxBaseActivity {

    private String msgId = null;
    private String subject = null;
    /**
     * Picks theme and orientation from Utils.isTablet. It must run before super.onCreate, because
     * Android applies a theme only if it is set before the window content is built.
     */
    public void setAsDialog(){
        if(Utils.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        }else{
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Tablet only: pins the window to the top-right and clears its background so only the content
     * shows. FLAG_WATCH_OUTSIDE_TOUCH makes touches outside the window get reported to it.
     */
    public void setRightToDialog(){
        if(Utils.isTablet(this)){
            getWindow().getAttributes().gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        // Content width and full screen height, which gives a side panel on tablets.
        if(Utils.isTablet(this))
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getId();
        initViews();
    }

    /**
     * Stores the msg_id and subject extras in the fields that initViews reads; with no extras both
     * stay null. The values are then written back onto the intent under the same keys.
     */
    private void getId(){
       Bundle bundle = getIntent().getExtras();
       if(bundle==null) return;
       msgId = bundle.getString("msg_id");
       subject = bundle.getString("subject");
       getIntent().putExtra("msg_id",msgId);
       getIntent().putExtra("subject",subject);
    }

    /**
     * msgId reaches the fragment through its setter, while subject travels in the arguments
     * bundle. replace swaps out any fragment already in the container.
     */
    private void initViews() {
        Bundle bundle = new Bundle();
        bundle.putString("subject",subject);
        MsgParticipantsFragment fragment = new MsgParticipantsFragment();
        fragment.setMsgId(msgId);
        fragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction mFragment = manager.beginTransaction();
        mFragment.replace(R.id.fragment_container_inbox_info, fragment);
        mFragment.commit();
        setUpHeader();
        // On tablets, the header's left image closes the screen.
        if(Utils.isTablet(this)){
            ImageView imageView = (ImageView)findViewById(R.id.header_left);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The header is a fragment declared in the layout; if it cannot be found, the title is left
     * unset.
     */
    private void setUpHeader(){
        MessageCommonHeaderFragment headerView = (MessageCommonHeaderFragment)getSupportFragmentManager()
                .findFragmentById(R.id.msg_header);
        if(headerView != null){
            headerView.setHeaderTitle(getResources().getString(R.string.participants));
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_msg_participants;
    }

    /**
     * This hook returns an empty title; the visible title is set by setUpHeader.
     */
    @Override
    public String getHeaderTitle() {
        return "";
    }
}
