/*
 * Backs an expandable list of pending caretaker requests: listHeader fixes the group order, and
 * each header string is also the key for that group's Caretaker list in pendingCollections. Group
 * rows show the header with an arrow that expands or collapses the group. Child rows show a
 * caretaker's name and invitations text with two action buttons. Button clicks are not handled
 * here; they go to the PendingRequestInterface with the group header and caregiver id, so the
 * listener decides what confirm and reject mean for each group.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevan.MyProfile.profile.fragmentinterface.PendingRequestInterface;
import com.selbevan.MyProfile.profile.model.Caretaker;
import com.selbevan.patientapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

public class PendingRequestExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by header string; every entry of listHeader needs a list here, since getChild and
     * getChildrenCount use the lookup result without a null check.
     */
    private final Map<String, List<Caretaker>> pendingCollections;
    private final List<String> listHeader;
    private final Activity context;
    private final PendingRequestInterface listener;

    public PendingRequestExpandableListAdapter(Activity context, List<String> listHeader,
                                               Map<String, List<Caretaker>> pendingCollections, PendingRequestInterface mListener) {
        this.context = context;
        this.pendingCollections = pendingCollections;
        this.listHeader = listHeader;
        this.listener = mListener;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its header first, then indexes that header's list; e.g.
        // group 1 with header "B" and child 2 returns pendingCollections.get("B").get(2).
        return pendingCollections.get(listHeader.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's position within its group.
        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        final Caretaker child = (Caretaker) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();
        // A recycled row is reused as it is, so every text and listener below is set again on each
        // bind to match the current child.
        if (view == null) {
            view = inflater.inflate(R.layout.mp_pendingrequest_list_item, null);
        }

        TextView item = view.findViewById(R.id.name);
        TextView userName = view.findViewById(R.id.userName);
        TextView confirm = view.findViewById(R.id.confirm);
        TextView reject = view.findViewById(R.id.reject);
        // The label depends only on position: the group at index 1 gets the Resend text and every
        // other group gets Accept, so reordering listHeader changes which group resends.
        if (groupPosition == 1) {
            confirm.setText(context.getResources().getString(R.string.Resend));
        } else {
            confirm.setText(context.getResources().getString(R.string.accept));
        }
        // The final parameters tie this listener to the group and caretaker of this bind;
        // rebinding a recycled row replaces it.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirmButtonClickListener(listHeader.get(groupPosition), child.getCaregiverId());
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rejectButtonClickListener(listHeader.get(groupPosition), child.getCaregiverId());
            }
        });
        item.setText(child.getName());
        userName.setText(child.getInvitations());
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        return pendingCollections.get(listHeader.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return listHeader.get(groupPosition);
    }

    public int getGroupCount() {
        return listHeader.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent) {
        final String headerName = (String) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // getSystemService can return null; then no row is built and null is returned.
            if (inflater != null)
                view = inflater.inflate(R.layout.mp_pending_request_group_list_item, parent, false);
        }

        if (view != null) {
            ImageView imageView = view.findViewById(R.id.listHeaderArrow);
            if (isExpanded) {
                imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);

            } else {
                imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
            }
            // Only a tap on the arrow toggles the group. isExpanded is the state at bind time,
            // which stays current because the list rebinds the group row after each expand or
            // collapse. The parent is cast to ExpandableListView, so the adapter must be used
            // inside one.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    } else {
                        ((ExpandableListView) parent).expandGroup(groupPosition, true);
                    }
                }
            });

            TextView textView = view.findViewById(R.id.group_item_tv);
            textView.setText(headerName);
        }

        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
