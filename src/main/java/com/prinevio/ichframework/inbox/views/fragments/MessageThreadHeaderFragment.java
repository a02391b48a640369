/*
 * Builds the header bar for one message thread and routes taps on its buttons. onViewCreated looks
 * up every header view once and attaches the default handlers. Before that the view fields are
 * null, so the show/hide methods check their field and quietly return. Right-action and attach
 * taps go to the InboxHeaderActionListener given through setLIstener, and they do nothing while
 * none is set. Hosts customise the bar afterwards by toggling the optional buttons, supplying
 * replacement click listeners and setting the title and participant lines.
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

/**
 * Header bar for a single message thread. Its layout is inbox_thread_title. The left button closes
 * the host activity, as does the send button unless a send handler is given.
 */
public class MessageThreadHeaderFragment extends Fragment{


    private ImageView leftAction;
    private ImageView rightAction;

    private ImageView header_right_book;
    private ImageView attachAction;
    private LinearLayout layoutHeader;
    private ImageView imgRefresh;
    private ImageView btnSend;
    /**
     * Stored as given by setInCallingFromOther and exposed publicly for callers to read.
     */
    public boolean isCallingFromOtherModule;

    private TextView title;
    private TextView inbox_participants;

    public boolean isTablet = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return    inflater.inflate(R.layout.inbox_thread_title, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
    }

    /**
     * The lookups for the buttons and the refresh icon are used without null checks, so the layout
     * must contain those ids. The refresh icon is hidden each time the view is created.
     */
    private void initHeader(View view){
        leftAction = view.findViewById(R.id.header_left);
        layoutHeader = view.findViewById(R.id.layoutHeader);
        rightAction = view.findViewById(R.id.header_right);
        attachAction = view.findViewById(R.id.header_attach);
        title = view.findViewById(R.id.inbox_title);
        inbox_participants = view.findViewById(R.id.inbox_participants);
        imgRefresh = view.findViewById(R.id.header_refresh);
        imgRefresh.setVisibility(View.GONE);
        btnSend = view.findViewById(R.id.header_send);
        header_right_book = view.findViewById(R.id.header_right_book);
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
    public void setInCallingFromOther(boolean isCallingFromOtherModule) {
        this.isCallingFromOtherModule = isCallingFromOtherModule;

    }


    public void disableRightHeaderAction(){
        if(rightAction == null)
            return;
        rightAction.setVisibility(View.GONE);
    }

    public void enableRightHeaderAction(int drawable){
        if(rightAction == null)
            return;
        rightAction.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the secondary right icon with the given drawable resource. Its tap handler comes only
     * from setRightMenuBookClickListener, because initHeader attaches none.
     */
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


    protected void enableAttachHeaderAction(){
        if(attachAction == null)
            return;
        attachAction.setVisibility(View.VISIBLE);
    }

    /**
     * A non-null handler replaces onSendClickListener, so the send tap no longer closes the
     * activity. Passing null keeps whichever handler is already attached. The send button is made
     * visible even when the handler is null. The guard tests attachAction, which initHeader
     * assigns in the same pass as btnSend.
     */
    public void enableSendHeaderAction(final View.OnClickListener sendHeaderListener){
        if(attachAction == null)
            return;
        btnSend.setVisibility(View.VISIBLE);
        if(sendHeaderListener != null)
            btnSend.setOnClickListener(sendHeaderListener);
    }

    public void disableAttachHeaderAction(){
        if(attachAction == null)
            return;
        attachAction.setVisibility(View.GONE);
    }

    /**
     * Overrides the default right-action forwarding, so after this call right taps bypass the
     * InboxHeaderActionListener. The whole header layout gets the same handler, which makes the
     * title area tappable too.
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
     * Target of forwarded right, attach and refresh taps. A null value makes those handlers return
     * early.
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
     * Default send handler. It ends the host activity instead of notifying the listener.
     */
    public View.OnClickListener onSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };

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
     * Has no null guard, so callers must wait until onViewCreated has assigned title.
     */
    public void setHeaderTitle(String str){
        title.setText(str);
    }

    /**
     * Makes the participants line visible before setting its text. Nothing here hides it again.
     */
    public void setSubHeaderTitle(String str){
        inbox_participants.setVisibility(View.VISIBLE);
        inbox_participants.setText(str);
    }

}
