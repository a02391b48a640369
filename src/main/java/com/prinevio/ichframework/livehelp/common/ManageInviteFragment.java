/*
 * Lists the users returned by GetGlobalSearchContacts and lets the user accept or decline each
 * one. onCreateView inflates the screen and calls LoadContacts, which, when online, fills
 * contactList and sets a new ListAdapter from the request's callback. A row's accept or not-now
 * tap goes through InviteAction, which sends the choice with PutManageInvitation. On status 1 that
 * entry is dropped, the list or the empty-state text is shown, a result dialog appears and the
 * static action listener is notified. The back image either notifies the destroy listener or
 * finishes the activity.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.threads.GetGlobalSearchContacts;
import com.prinevio.ichframework.livehelp.threads.PutManageInvitation;
import com.prinevio.ichframework.model.LiveHelpUser;

import java.util.ArrayList;
import java.util.List;

public class ManageInviteFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ManageInviteFragment.class.getSimpleName();

    /**
     * Sent as the first argument to PutManageInvitation. The result callback compares the action
     * with ACCEPT to decide whether LinphoneManager's contacts are reset.
     */
    private static final String ACCEPT = "accept";
    private static final String REJECT = "reject";

    private TextView noInvite;
    private TextView mFinishManageInvitesFragTV;

    /**
     * Assigned only in LoadContacts' success path. ListAdapter reads it directly, so no adapter
     * may be built before it is set.
     */
    private List<LiveHelpUser> contactList;

    private Context context;

    private Typeface tf_Lt;
    private Typeface tf_Md, tf_Bd;

    private ListView listView;
    private ImageView mGoBackIV;

    private ListAdapter listAdapter;

    /**
     * Used only on tablets when the back image is tapped. It is null when the no-argument
     * newInstance is used, and then that tap does nothing.
     */
    private OnManageInviteFragDestroyListner mListner;

    /**
     * Static, so one listener is shared by every instance and stays set until the static setter
     * replaces it. It is called after each successful accept or decline.
     */
    private static ManageInviteActionPerformListerner mManageInviteActionPerformListerner = null;

    public static Fragment newInstance() {

        return new ManageInviteFragment();
    }

    /**
     * Factory that also stores the destroy listener onClick uses on tablets.
     */
    public static Fragment newInstance(OnManageInviteFragDestroyListner listner) {

        ManageInviteFragment fragment = new ManageInviteFragment();
        fragment.setOnManageInviteFragDestroyListner(listner);

        return fragment;
    }

    public static void setManageInviteActionPerfomedListener(ManageInviteActionPerformListerner listener) {
        mManageInviteActionPerformListerner = listener;
    }

    public interface OnManageInviteFragDestroyListner {
        void onManageInviteFragDestroy();
    }

    public interface ManageInviteActionPerformListerner {
        void onManageInviteActionPerfomed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.live_help_manage_invite, container,
                false);

        context = getActivity();

        tf_Md = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Lt = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeueLTCom_Lt.ttf");
        tf_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

        noInvite = (TextView) v.findViewById(R.id.live_help_no_invite);
        noInvite.setTypeface(tf_Lt);

        mFinishManageInvitesFragTV = (TextView) v.findViewById(R.id.finish_manage_invites_frag);
        mGoBackIV = (ImageView) v.findViewById(R.id.finish_global_search_iv);
        mGoBackIV.setOnClickListener(this);

        // Only this view is null-checked. mGoBackIV above is used directly, so the layout must
        // contain it.
        if (mFinishManageInvitesFragTV != null) {
            mFinishManageInvitesFragTV.setTypeface(tf_Md);
        }

        listView = (ListView) v.findViewById(R.id.live_help_manage_invites_listview);

        LoadContacts();

        return v;

    }

    private void LoadContacts() {

        // Offline, no request is made and only a dialog is shown. The list and the empty text keep
        // their layout defaults.
        if (MyCommunityUtils.isOnline(context)) {

            final GetGlobalSearchContacts contacts = new GetGlobalSearchContacts(context);
            contacts.execute();
            contacts.setOnApiListener(new GetGlobalSearchContacts.OnContactsRec() {

                @Override
                public void onApiResults(String message, String jsonResp, List<LiveHelpUser> contactListNew) {

                    // message "1", in any case, is the success code. Any other value, including
                    // null, leaves the views as they are and shows jsonResp in a dialog if it is
                    // present.
                    if (message != null && message.equalsIgnoreCase("1")) {
                        if (contactListNew != null && contactListNew.size() > 0) {

                            noInvite.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            // A copy is kept, so later removals here leave the callback's own list
                            // untouched.
                            contactList = new ArrayList<LiveHelpUser>(contactListNew);

                            listAdapter = new ListAdapter();
                            listView.setAdapter(listAdapter);

                        } else {
                            // An empty or null result shows the empty-state text, with jsonResp as
                            // that text when it is non-null.
                            if (jsonResp != null) {
                                noInvite.setText(jsonResp);
                            }
                            noInvite.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);

                        }

                    } else {

                        if (jsonResp != null) {
                            MyCommunityUtils.DisplayDialog(context, "iCancerHealth",
                                    jsonResp);
                        }
                    }
                }
            });

        } else {
            MyCommunityUtils.DisplayDialog(context,
                    "No network access", "Internet not available");

        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_global_search_iv) {
            // The IS_TABLET boolean resource decides the back behaviour. Tablets only notify the
            // destroy listener and leave the activity open; phones finish the activity.
            if (getResources().getBoolean(R.bool.IS_TABLET)) {
                if (mListner != null) {
                    mListner.onManageInviteFragDestroy();
                }
            }
            else {
                getActivity().finish();
                LogUtils.LOGD("Backpress", "getActivity().finish() called");
            }
        }
    }

    /**
     * Adapter over contactList. It is rebuilt with a new instance whenever the list changes rather
     * than notified, and getCount assumes contactList is non-null.
     */
    public class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View v = convertView;
            // A row is inflated only when there is no recycled view. Its holder caches the five
            // child views so later binds skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.live_help_contacts_manage_item, null);
                holder.name = (TextView) v.findViewById(R.id.live_help_manage_list_name);
                holder.location = (TextView) v.findViewById(R.id.live_help_manage_location);
                holder.accept = (TextView) v.findViewById(R.id.live_help_manage_accept);
                holder.notNow = (TextView) v.findViewById(R.id.live_help_manage_not_now);
                holder.rView = (RelativeLayout) v.findViewById(R.id.live_help_manage_list_top);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String city = getItem(position).getCity();
            String country = getItem(position).getCountry();

            // City and country are joined with " , " only when both are non-empty, so "Oslo" and
            // "Norway" give "Oslo , Norway". If both are empty the location view is hidden. If
            // just one is empty the two are concatenated, so "Oslo" and "" give "Oslo".
            String loc = null;
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
                loc = city + " , " + country;
            } else if (TextUtils.isEmpty(city) && TextUtils.isEmpty(country)) {
                loc = "";
                holder.location.setVisibility(View.GONE);
            } else {
                loc = city + country;
            }
            holder.location.setText(loc);

            // Backgrounds alternate by position: rows 0, 2 and 4 get dialer_contact_bg, and odd
            // rows get dialer_background.
            if (position % 2 == 0) {
                holder.rView.setBackgroundResource(R.color.dialer_contact_bg);
            } else {
                holder.rView.setBackgroundResource(R.color.dialer_background);
            }

            if (getItem(position).getName() != null) {
                holder.name.setText(getItem(position).getName());
            } else {
                holder.name.setText("");
            }

            // The listeners are replaced on every bind, so a recycled row acts on the position it
            // shows now.
            holder.accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InviteAction(ACCEPT, position);
                }
            });

            holder.notNow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InviteAction(REJECT, position);
                }
            });


            return v;
        }

        /**
         * Sends the chosen action for the user at position. The item is captured before the
         * request, and the callback removes it by reference. An empty id stops the request and
         * shows a toast, and being offline shows a dialog instead.
         */
        private void InviteAction(final String action, final int position) {

            if (MyCommunityUtils.isOnline(context)) {
                final LiveHelpUser item = getItem(position);
                String itemID = item.getId();

                if (!TextUtils.isEmpty(itemID)) {

                    PutManageInvitation putManageInvitation = new PutManageInvitation(context);
                    putManageInvitation.execute(action, "" + itemID);
                    putManageInvitation.setOnApiListener(new PutManageInvitation.OnInvitationSend() {

                        @Override
                        public void invitationSent(int mStatus, String jsonResp) {
                            // Any status other than 1 is ignored: the row stays, and no dialog or
                            // listener call happens.
                            if (mStatus == 1) {

                                // Only an accepted invitation passes null to
                                // LinphoneManager.setContacts; a rejection leaves it alone.
                                if (action.equals(ACCEPT)) {
                                    LinphoneManager.setContacts(null);
                                }

                                // Removes the item captured at click time; a fresh adapter is
                                // set next so the remaining rows rebind with their new positions.
                                contactList.remove(item);

                                // When the last entry is removed, the empty-state text takes the
                                // list's place.
                                if (contactList.size() <= 0) {
                                    noInvite.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.INVISIBLE);

                                } else {

                                    noInvite.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);

                                    listAdapter = new ListAdapter();
                                    listView.setAdapter(listAdapter);
                                }

                                if (jsonResp != null) {
                                    MyCommunityUtils.DisplayDialog(context, "Manage Invitation", "" + jsonResp);
                                }

                                // Runs after the local list and views are updated, on whichever
                                // listener was set statically last.
                                if (null != mManageInviteActionPerformListerner) {
                                    mManageInviteActionPerformListerner.onManageInviteActionPerfomed();
                                }

                            }

                        }
                    });

                } else {
                    Toast.makeText(context, "Unable to add contact",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                MyCommunityUtils.DisplayDialog(context, "No network access",
                        "Internet not available");
            }

        }

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public LiveHelpUser getItem(int position) {
            return contactList.get(position);
        }

        /**
         * Every row reports id 0; rows are addressed by position only.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            TextView name;
            TextView location;
            RelativeLayout rView;
            TextView accept;
            TextView notNow;

        }
    }

    /**
     * Only calls the superclass. The destroy listener is never called here, only from onClick.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnManageInviteFragDestroyListner(OnManageInviteFragDestroyListner mListner) {
        this.mListner = mListner;
    }
}
