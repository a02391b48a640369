/*
 * Builds the inbox header bar from the inbox_custom_title layout and routes taps on its buttons.
 * onViewCreated looks up each header view once and wires the left, right, attach and send buttons.
 * Until then every view field is null, which is why most public toggles check their field first
 * and quietly do nothing. Right, attach and send taps go to the InboxHeaderActionListener set with
 * setLIstener, while the left tap closes the host activity directly. Hosts call the show/hide and
 * setter methods after the view exists to set the optional actions and the title lines.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;

public class MessageCommonHeaderFragment extends Fragment{


    private ImageView leftAction;
    private ImageView rightAction;

    private ImageView header_right_book;
    private ImageView attachAction;
    private LinearLayout layoutHeader;
    private ImageView imgRefresh;

    private TextView title;
    private TextView inbox_participants;
    private View btnSend;


    public boolean isTablet = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

     return    inflater.inflate(R.layout.inbox_custom_title, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
    }



    /**
     * Runs on every view creation. The refresh icon is always hidden here, and the send tap is
     * wired to onSendClickListener, which reports it as a right-action tap.
     */
    private void initHeader(View view){
        leftAction = view.findViewById(R.id.header_left);
        layoutHeader = view.findViewById(R.id.layoutHeader);
        rightAction = view.findViewById(R.id.header_right);
        header_right_book = view.findViewById(R.id.header_right_book);
        attachAction = view.findViewById(R.id.header_attach);
        title = view.findViewById(R.id.inbox_title);
        inbox_participants = view.findViewById(R.id.inbox_participants);
        imgRefresh = view.findViewById(R.id.header_refresh);
        imgRefresh.setVisibility(View.GONE);
        btnSend =  view.findViewById(R.id.header_send);

        leftAction.setOnClickListener(onLeftActionClickListener);
        rightAction.setOnClickListener(onRightActionClickListener);
        attachAction.setOnClickListener(onAttachActionClickListener);
        btnSend.setOnClickListener(onSendClickListener);
        AppSharedPref.isDoctorApp(getContext());

    }

    public void enableRightHeaderAction(){
        if(rightAction == null)
            return;
        rightAction.setVisibility(View.VISIBLE);
    }

    public void disableRightHeaderAction(){
        if(rightAction == null)
            return;
        rightAction.setVisibility(View.GONE);
    }

    /**
     * Does what the no-argument version does and also swaps the icon, so drawable must be a
     * drawable resource id.
     */
    public void enableRightHeaderAction(int drawable){
        if(rightAction == null)
            return;
        rightAction.setVisibility(View.VISIBLE);
        rightAction.setImageResource(drawable);
    }

    public void enableRightHeaderBookAction(int drawable){
        if(header_right_book == null)
            return;
        header_right_book.setVisibility(View.VISIBLE);
        header_right_book.setImageResource(drawable);
    }

    public void disableBookMenu() {
        if(header_right_book == null)
            return;
        header_right_book.setVisibility(View.GONE);
    }


    /**
     * Protected, so only subclasses or classes in the same package can show the attach button.
     */
    protected void enableAttachHeaderAction(){
        if(attachAction == null)
            return;
        attachAction.setVisibility(View.VISIBLE);
    }

    public void enableSendHeaderAction(final View.OnClickListener sendHeaderListener){
        if(attachAction == null)
            return;
        btnSend.setVisibility(View.VISIBLE);
    }

    public void disableAttachHeaderAction(){
        if(attachAction == null)
            return;
        attachAction.setVisibility(View.GONE);
    }

    /**
     * Replaces the default right-action handler, so after this call right taps no longer reach the
     * InboxHeaderActionListener. The same listener is also put on the whole header layout, so a
     * tap anywhere on it triggers it. Only rightAction is null-checked, so this relies on
     * layoutHeader having been found too.
     */
    public void setRightMenuClickListener(View.OnClickListener listener){
        if(rightAction == null)
            return;
        rightAction.setOnClickListener(listener);
        layoutHeader.setOnClickListener(listener);

    }
    public void setRightMenuBookClickListener(View.OnClickListener listener){
        if(header_right_book == null)
            return;
        header_right_book.setOnClickListener(listener);
    }


    /**
     * Receives forwarded taps. While it is null, the forwarding click handlers below return
     * without doing anything.
     */
    private InboxHeaderActionListener listener = null;
    public View.OnClickListener onRightActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener == null)
                return;
            listener.onRightActionClickListener();
        }
    };

    public View.OnClickListener onAttachActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener == null)
                return;
            listener.onAttachActionListener(view);
        }
    };

    public View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener == null)
                return;
            listener.onRefreshListener();
        }
    };

    /**
     * Send taps are reported through onRightActionClickListener, so the host cannot tell them
     * apart from right-button taps.
     */
    public View.OnClickListener onSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener == null)
                return;
            listener.onRightActionClickListener();
        }
    };

    /**
     * Closes the host activity without consulting the listener.
     */
    private View.OnClickListener onLeftActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };

    public interface InboxHeaderActionListener {
        void onRightActionClickListener();
        void onAttachActionListener(View view);
        void onRefreshListener();
    }

    public void setLIstener(InboxHeaderActionListener listener) {
        this.listener = listener;
    }
    /**
     * Has no null guard, so it must only be called after onViewCreated has assigned title.
     */
    public void setHeaderTitle(String str){
        title.setText(str);
    }

    /**
     * Shows the participants line before setting its text. No method here hides it again.
     */
    public void setSubHeaderTitle(String str){
        inbox_participants.setVisibility(View.VISIBLE);
        inbox_participants.setText(str);
    }

}
