/*
 * Shows the user's joined and suggested communities as two groups of an expandable list, built
 * from the community JSON that MyCommunityUtils keeps stored. onCreate sets up fonts, the back
 * button and the shared image loader, then calls loadAndShowCommunitiesList. That method parses
 * the stored JSON into the static mJoinedCommunities and the suggested list, maps each list to its
 * header string and hands the map to the inner adapter. Tapping Select on a joined row returns
 * that community's id and name as the activity result and finishes. Join or Un-join sends a
 * request whose callback re-fetches the listing, saves it and rebuilds the list through the same
 * load path.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.phone.CommunityBaseActivity;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitiesActivity extends CommunityBaseActivity {
    ExpandableListView listView;
    /**
     * Static, so it outlives this activity and other classes can read the last parsed joined list;
     * each load replaces it, and a failing parse sets it to an empty list.
     */
    public static List<Community> mJoinedCommunities = new ArrayList<>();
    private List<Community> mSuggestedCommunities = new ArrayList<>();
    TextView noDataTextView;
    ImageLoader imageLoader;
    private LayoutInflater inflater;
    private Typeface tf_Lt,tf_Md,tf_Bd;
    private ExpandableListAdapter expandableListAdapter;

    public static OnCommunitySelected onCommunitySelectedListener;


    /**
     * Runs each time the activity becomes visible: sensor landscape when the IS_TABLET resource is
     * true, sensor portrait otherwise.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communities_activity_layout);
        setHeaderColor((RelativeLayout) findViewById(R.id.topBarRelativeLayout));
        inflater = LayoutInflater.from(this);
        tf_Md = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Lt = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
        tf_Bd = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

        noDataTextView = (TextView) findViewById(R.id.noDataTextView);
        listView = (ExpandableListView) findViewById(R.id.listView);

        ImageView backImageView = (ImageView) findViewById(R.id.backButton);


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The loader is initialised here, before any row is bound, because getChildView passes it
        // to MyCommunityUtils to fetch each avatar.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        loadAndShowCommunitiesList();
    }




    /**
     * Builds a map keyed by the two header strings. It returns null if parsing throws;
     * mJoinedCommunities is then left empty.
     */
    private HashMap<String, List<Community>> loadJoinedAndSuggestedCommunities() {
        String communities = MyCommunityUtils.getCommunities(CommunitiesActivity.this);
        HashMap<String, List<Community>> communityHashMap=null;

        try {
            mJoinedCommunities = MyCommunityUtils.parseJoinedCommunities(communities);
            communityHashMap = new HashMap<>();
            communityHashMap.put(getResources().getString(R.string.joined_communities), mJoinedCommunities);

            // If only this second parse throws, the map is still returned holding just the joined
            // entry, while the catch swaps mJoinedCommunities for a fresh empty list.
            mSuggestedCommunities = MyCommunityUtils.parseSuggestedCommunities(communities);
            communityHashMap.put(getResources().getString(R.string.suggested_communities), mSuggestedCommunities);

        } catch (JSONException e) {
            e.printStackTrace();
            mJoinedCommunities = new ArrayList<>();
        }
        return communityHashMap;
    }

    /**
     * Header order fixes the group positions: 0 is joined and 1 is suggested, and getChildView
     * keys its per-row behaviour off position 0. The list is shown only when at least one joined
     * community exists, so with zero joined the suggested ones are hidden too and only
     * noDataTextView shows. Every failing parse leaves mJoinedCommunities empty, so a null map
     * never reaches the adapter.
     */
    private void loadAndShowCommunitiesList() {
        HashMap<String, List<Community>> communityHashMap = loadJoinedAndSuggestedCommunities();
        List<String> listDataHeader = new ArrayList<>();
        listDataHeader.add(getResources().getString(R.string.joined_communities));
        listDataHeader.add(getResources().getString(R.string.suggested_communities));

        List<Community> joinedCommunities = CommunitiesActivity.mJoinedCommunities;

        if ((joinedCommunities != null) && (joinedCommunities.size() >= 1)) {
            noDataTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // A new adapter is built on every call, so a reload after join or leave replaces the
            // old adapter instead of notifying it.
            expandableListAdapter = new ExpandableListAdapter(this, listDataHeader, communityHashMap);
            listView.setAdapter(expandableListAdapter);


        } else {
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    public interface OnCommunitySelected {
        void onCommunitySelected(Community community);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up children in two steps: group position to header string through listDataHeader, then
     * header string to list through listDataChild, so every header needs a key in the map.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<String> listDataHeader;
        private HashMap<String, List<Community>> listDataChild;

        public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                     HashMap<String, List<Community>> listDataChild) {
            this.context = context;
            this.listDataHeader = listDataHeader;
            this.listDataChild = listDataChild;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // For example, group 1 and child 2 resolve to the suggested header and then to the
            // third suggested community.
            return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        public class ViewHolder {
            TextView nameTextView, typeTextView, membersTextView, joinTextView;
            ImageView imageView, typeImageView, arrowRightImageView;


        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Recycled rows can come from either group, so every enabled state, colour and
            // listener below is set again on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.communities_list_item, null);
            }
            TextView nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
            TextView typeTextView =(TextView) convertView.findViewById(R.id.typeTextView);
            TextView membersTextView = (TextView) convertView.findViewById(R.id.membersTextView);
            TextView joinLeaveTextView = (TextView) convertView.findViewById(R.id.joinLeaveTextView);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            ImageView typeImageView =(ImageView) convertView.findViewById(R.id.typeImageView);
            TextView selectTextView =(TextView) convertView.findViewById(R.id.selectTextView);



            final Community c = (Community) getChild(groupPosition, childPosition);

            nameTextView.setTypeface(tf_Bd);
            nameTextView.setText(c.getName());

            typeTextView.setTypeface(tf_Md);
            if (c.getIsPrivate()) {
                typeImageView.setImageResource(R.drawable.private_tag);
                typeTextView.setText("Private");
            } else {
                typeImageView.setImageResource(R.drawable.public_tag);
                typeTextView.setText("Public");
            }
            membersTextView.setTypeface(tf_Md);
            membersTextView.setText("0 members");

            joinLeaveTextView.setTypeface(tf_Md);
            selectTextView.setTypeface(tf_Md);



            // Group 0 holds joined communities: Select returns the row to the caller and the
            // join/leave text leaves the community.
            if (groupPosition == 0) {
                // Rows whose name contains this fixed title get a disabled, grey Un-join; the
                // opt-out check further down then sets the final state.
                if(c.getName().contains("iCancerHealth Community")){
                    joinLeaveTextView.setEnabled(false);
                    joinLeaveTextView.setTextColor(Color.GRAY );
                }else{
                    joinLeaveTextView.setEnabled(true);
                    joinLeaveTextView.setTextColor(Color.BLACK);
                }
                joinLeaveTextView.setVisibility(View.VISIBLE);
                joinLeaveTextView.setText("Un-join");
                selectTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // The caller reads the comm_id and comm_name extras after this activity
                    // finishes with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("comm_id", c.getId());
                    intent.putExtra("comm_name", c.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                    }
                });



                joinLeaveTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false means leave; the id identifies the community to the web service.
                        joinOrLeaveCommunity(false, c.getId());
                    }
                });
            } else {
                joinLeaveTextView.setVisibility(View.VISIBLE);
                joinLeaveTextView.setText("Join");
                joinLeaveTextView.setTextColor(Color.BLACK);
                selectTextView.setTextColor(Color.GRAY);
                // A recycled joined row still carries its Select listener, so it is cleared here;
                // otherwise a suggested row could return a result.
                selectTextView.setOnClickListener(null);
                convertView.setOnClickListener(null);

                joinLeaveTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinOrLeaveCommunity(true, c.getId());
                    }
                 });
            }

            // This runs after both group branches, so the opt-out flag decides the final enabled
            // state and colour of the join/leave text in either group.
            if(c.isCanOptOut())
            {
                joinLeaveTextView.setEnabled(true);
                joinLeaveTextView.setTextColor(Color.BLACK);
            }
            else
            {
                joinLeaveTextView.setEnabled(false);
                joinLeaveTextView.setTextColor(Color.GRAY);
            }

            // Loads the community image into the row, with my_community_avatar as the fallback
            // drawable.
            MyCommunityUtils.updateProfileImageLarge(CommunitiesActivity.this, imageLoader, imageView, c.getImageURL(), true, R.drawable.my_community_avatar);

            return convertView;
        }


        /**
         * This is web service callback which will be invocked with community-listing is fetched
         */
        WebServiceV2.WebServiceCallback mCommunityListingCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (response != null) {
                    MyCommunityUtils.saveCommunities(context, response.toString());
                    loadAndShowCommunitiesList();
                }
            }
        };

        /**
         * The chain runs join or leave request, then this callback fetches the listing, then
         * mCommunityListingCallback saves and redraws. The inner callback does not look at the
         * join/leave response, so the re-fetch happens whatever it contains. The singleton gets
         * the adapter's context before each call.
         */
        private void joinOrLeaveCommunity(boolean isJoin, String id) {
            // Once the join/leave request completes, re-fetch the community listing
            WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    CommunityWebService.getInstance(context).updateContext(context);
                    CommunityWebService.getInstance(context).getCommunityListing(true, mCommunityListingCallback, UserPreference.getUserData(context).getSessionToken());
                }
            };
            CommunityWebService.getInstance(context).updateContext(context);
            CommunityWebService.getInstance(context).joinOrLeaveCommunity(true, webServiceCallback, UserPreference.getUserData(context).getSessionToken(), id, isJoin);

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return listDataChild.get(listDataHeader.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            // convertView is ignored and a new header view is inflated on every call. Calling
            // expandGroup on each draw keeps both groups open, and the cast expects the parent to
            // be an ExpandableListView.
            convertView = inflater.inflate(R.layout.communities_list_group_view_layout, null);

            TextView headerTextView = (TextView) convertView.findViewById(R.id.headerTextView);
            headerTextView.setTypeface(tf_Bd);
            headerTextView.setText(headerTitle);
            ((ExpandableListView) parent).expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when the lists are rebuilt, so they are not
            // reported as stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }


}
