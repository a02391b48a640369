/*
 * Backs an expandable contact picker: category groups of InboxContact rows, each with a checkbox,
 * built from CategoryContact data at construction and narrowed by name through getFilter. A title
 * list and a title-to-members map hold the groups on screen, and on the first filter call both are
 * copied so later filters and an empty query can start again from the full data. The checkbox
 * listeners write contact ids into shared selection sets and accept a new patient only while no
 * patient is recorded in singleSelectedPatient or the patient set. They then tell
 * IAddContactCallback whether any id is selected. Ids passed to setParticipants are drawn checked
 * and stay checked. Subclasses supply the ExpandableListView that filtering expands.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.model.CategoryContact;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.model.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseContactExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Used as the log tag when filter publishing throws.
     */
    protected static final String TAG = "ContactExpandableListAdapter";


    /**
     * Row view type ids returned by getChildType. The framework requires them to lie between zero
     * and getChildTypeCount minus one, so they are 0 and 1 with a count of 2.
     */
    private static final int CHILD_TYPE_DEFAULT = 0;
    private static final int CHILD_TYPE_PATIENT = 1;
    /**
     * This set belongs to one adapter instance. It holds group indexes into the unfiltered titles,
     * and getChildType maps filtered positions back to them.
     */
    private Set<Integer> PATIENT_GROUP_TYPE = new HashSet<>();

    /**
     * Groups currently shown, in display order. After filtering this holds only the matching
     * titles.
     */
    private List<String> expandableListTitle;
    /**
     * Members of each shown group, keyed by category title. Duplicate category names share one
     * entry: the later members list replaces the earlier one, while the title still appears twice
     * in the list.
     */
    private HashMap<String, List<InboxContact>> expandableListDetail;
    /**
     * Copy of the titles taken on the first filter call. It stays null until then, which
     * getChildType relies on to skip position remapping.
     */
    private List<String> expandableListTitleOriginal;
    /**
     * Shallow copy of the detail map taken with the title copy. The member lists themselves are
     * shared with the data passed at construction.
     */
    private HashMap<String, List<InboxContact>> expandableListDetailOriginal;
    /**
     * Ids whose checkboxes are checked, across all groups. The same set is returned by
     * getSelectedPosition, and it can be null after updateSelectedContacts(null).
     */
    private HashSet<String> selectedContactId = new HashSet<>();
    /**
     * Ids of selected patient contacts. New patients are accepted only while this set is empty.
     */
    private HashSet<String> selectedPatientContactId = new HashSet<>();
    /**
     * Ids added or removed since the last clearSelection call.
     */
    private HashSet<String> tempSelectedContactId = new HashSet<>();
    private LayoutInflater mInflater;
    /**
     * Ids of existing participants. Their rows are always drawn checked, and both listeners force
     * them back to checked.
     */
    private HashSet<String> added = new HashSet();
    private Context context;
    private IAddContactCallback callback;
    private boolean isAlertForward;
    /**
     * Members of the patient group. setParticipants scans this list to find which patient is
     * already chosen.
     */
    private List<InboxContact> allContactList;
    /**
     * Id of the one chosen patient, or null when none is chosen.
     */
    private String singleSelectedPatient = null;
    private ExpandableListView mAddContactListView;
    /**
     * Holder of the group view bound most recently. The expand listener hides its separator.
     */
    ViewHolder finalHolder;

    public BaseContactExpandableListAdapter(Context context, ArrayList<CategoryContact> contactsList, boolean
            isSingleSelected, IAddContactCallback callback, boolean isAlertForward, ExpandableListView
                                                    addContactListView) {
        allContactList = new ArrayList<>();
        this.context = context;
        this.callback = callback;
        this.isAlertForward = isAlertForward;
        this.mAddContactListView = addContactListView;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Groups must be built before the expand listener runs, because that listener reads
        // expandableListTitle.
        setConstructor(contactsList);

        mAddContactListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Only expanding the last group has an effect. It hides the separator in the last
                // bound group view, so that the last child row's separator can end the list
                // instead.
                if (expandableListTitle != null && (expandableListTitle.size() - 1) == i) {
                    if ((finalHolder.sectionSep != null)) {
                        finalHolder.sectionSep.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Fills the title list and detail map in input order. In alert-forward mode, groups whose
     * member type is "Patient" or null are left out and no patient group is recorded. In the other
     * mode every group is kept, its input index is recorded in PATIENT_GROUP_TYPE when it is a
     * patient group, and its members become allContactList. If there are several patient groups,
     * the last one wins.
     */
    private void setConstructor(ArrayList<CategoryContact> mData) {
        int groupCount = mData.size();
        expandableListTitle = new ArrayList<>();
        expandableListDetail = new HashMap<>();
        for (int k = 0; k < groupCount; k++) {
            CategoryContact categoryContact = mData.get(k);
            String category = categoryContact.getCategory();
            String memberType = categoryContact.getMemberType();
            if (isAlertForward) {

                if (memberType != null && !memberType.equalsIgnoreCase("Patient")) {
                    expandableListTitle.add(category);
                    List<InboxContact> contactList = categoryContact.getMembers();
                    expandableListDetail.put(category, contactList);

                }
            } else {
                expandableListTitle.add(category);
                List<InboxContact> contactList = categoryContact.getMembers();
                expandableListDetail.put(category, contactList);

                if (null != memberType && memberType.equalsIgnoreCase("Patient")) {
                    allContactList = categoryContact.getMembers();
                    if (PATIENT_GROUP_TYPE == null) {
                        PATIENT_GROUP_TYPE = new HashSet<>();
                    }
                    // The index k matches the title position because every group is added in this
                    // branch. For example, input [Staff, Patients] records index 1.
                    PATIENT_GROUP_TYPE.add(k);
                }
            }


        }
    }


    /**
     * Supplies the list view that publishResults expands after each filter.
     */
    protected abstract ExpandableListView getListView();

    private boolean isSelected(InboxContact post) {
        String id = post.getId();
        return selectedContactId != null && selectedContactId.contains(id);
    }

    private boolean isPatientSelected(InboxContact post) {
        String id = post.getId();
        return selectedPatientContactId != null && selectedPatientContactId.contains(id);
    }

    private void setupProfilePic(ImageView profileImage, String profileUri) {
        Utils.setImage(Utils.ImageLoader(context), profileImage, profileUri);
    }

    private boolean isParticipant(InboxContact post) {
        return added != null && added.contains(post.getId());
    }

    /**
     * Returns the live set, not a copy, so callers see later changes and can change it too.
     */
    public HashSet<String> getSelectedPosition() {
        return selectedContactId;
    }

    /**
     * With deselect true, every selection set is emptied, the chosen patient is cleared, and the
     * given ids are put into selectedContactId only. With deselect false, only the temporary set
     * is emptied. Null sets are recreated first, so the method also works after
     * updateSelectedContacts(null).
     */
    public void clearSelection(boolean deselect, ArrayList<String> ids) {
        if (selectedContactId == null) {
            selectedContactId = new HashSet<>();
        }
        if (tempSelectedContactId == null) {
            tempSelectedContactId = new HashSet<>();
        }
        if (deselect) {
            selectedContactId.clear();
            tempSelectedContactId.clear();
            if (selectedPatientContactId != null) {
                selectedPatientContactId.clear();
            }
            singleSelectedPatient = null;
            if (ids != null) {
                selectedContactId.addAll(ids);
            }
            return;
        } else {
            tempSelectedContactId.clear();
        }
    }


    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The current group is mapped back to its position in the unfiltered titles before it is
        // compared against indexes captured at construction time.
        int originalPosition = groupPosition;
        if (expandableListTitleOriginal != null) {
            originalPosition = expandableListTitleOriginal.indexOf(expandableListTitle.get(groupPosition));
        }
        // Example: the original titles [Staff, Patients, Family] record index 1. A filter that
        // leaves only [Patients] shows it at position 0, and indexOf maps it back to 1, so its
        // rows still use the patient type.
        if (PATIENT_GROUP_TYPE.contains(originalPosition)) {
            return CHILD_TYPE_PATIENT;
        }

        return CHILD_TYPE_DEFAULT;
    }

    @Override
    public int getGroupCount() {
        if (expandableListDetail == null) {
            return 0;
        }
        // The count comes from the title list, not the map, so a duplicated title counts twice.
        return this.expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int listPosition) {
        if (expandableListDetail == null) {
            return 0;
        }
        // Looks up the members by title, so the lists must stay in step. Every title must have a
        // map entry.
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                .size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                .get(expandedListPosition);
    }

    @Override
    public long getGroupId(int listPosition) {
        // Ids are plain positions and hasStableIds is false, so they change when a filter reorders
        // groups.
        return listPosition;
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        return expandedListPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String listTitle = (String) getGroup(listPosition);
        ViewHolder sectionViewholder = null;
        if (convertView == null) {
            sectionViewholder = new ViewHolder();
            // The holder is stored as the view tag so a recycled group view skips the findViewById
            // lookups.
            convertView = mInflater.inflate(R.layout.section_layout, null);
            sectionViewholder.sectionedtitle = (TextView) convertView.findViewById(R.id
                    .textSeparator);
            sectionViewholder.sectionSep = convertView.findViewById(R.id.sep_view);
            sectionViewholder.groupIndicator = (ImageView) convertView.findViewById(R.id
                    .group_indicator);
            convertView.setTag(sectionViewholder);


        } else {
            sectionViewholder = (ViewHolder) convertView.getTag();
        }
        // The separator is hidden whether the group is expanded or collapsed
        if (isExpanded) {
            sectionViewholder.sectionSep.setVisibility(View.GONE);
            sectionViewholder.groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
        } else {
            sectionViewholder.sectionSep.setVisibility(View.GONE);
            sectionViewholder.groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
        }

        // Remembered for the group expand listener registered in the constructor.
        finalHolder = sectionViewholder;
        sectionViewholder.sectionedtitle.setText(listTitle);

        return convertView;
    }

    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView,
                             final ViewGroup parent) {

        // The type decides the listener: default rows use checkChangeListener, and patient rows
        // use checkClickListener. The framework recycles views only within a type, so a view keeps
        // the listener that matches its type.
        int childRowViewType = getChildType(listPosition, expandedListPosition);
        View v = convertView;


        if (v == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (childRowViewType) {
                case CHILD_TYPE_PATIENT:
                    v = li.inflate(R.layout.contact_list_layout, null);
                    // The Integer tag on the row is separate from the checkbox tag, which holds
                    // the contact that the listeners read back.
                    v.setTag(childRowViewType);
                    break;
                case CHILD_TYPE_DEFAULT:
                default:
                    v = li.inflate(R.layout.contact_list_layout, null);
                    v.setTag(childRowViewType);
                    break;
            }
        }


        final TextView tvContactName;
        CheckBox chkBoxContact;
        ImageView profileImage;
        View sep;
        if (childRowViewType != CHILD_TYPE_PATIENT) {
            tvContactName = (TextView) v.findViewById(R.id.my_inbox_sender_name);
            chkBoxContact = (CheckBox) v.findViewById(R.id.chkbox_contact);
            profileImage = (ImageView) v.findViewById(R.id.profileImage);
            setCheckBoxColor(chkBoxContact);
            // The listener is attached before setChecked below, so binding the row runs it with
            // the row's current state.
            chkBoxContact.setOnCheckedChangeListener(checkChangeListener);
            InboxContact contact = (InboxContact) this.getChild(listPosition, expandedListPosition);
            chkBoxContact.setTag(contact);
            String profileName = contact.getImageUrlSmall();
            // Falls back to the full-size image URL when the small one is null or empty.
            if (profileName == null || profileName.length() == 0) {
                profileName = contact.getImageUrl();
            }
            setupProfilePic(profileImage, profileName);
            if (isParticipant(contact) || isSelected(contact)) {
                chkBoxContact.setChecked(true);
            } else {
                chkBoxContact.setChecked(false);
            }
            sep = v.findViewById(R.id.sep_view);
            // Only the last child of the last group shows the separator. For example, with 3
            // groups and 4 children in the last one, only position (2, 3) shows it.
            if ((expandableListTitle.size() - 1) == listPosition) {
                if (expandableListDetail.get(expandableListTitle.get(listPosition)).size() - 1 == expandedListPosition) {
                    sep.setVisibility(View.VISIBLE);
                } else {
                    sep.setVisibility(View.GONE);
                }
            } else {
                sep.setVisibility(View.GONE);
            }
            tvContactName.setText(contact.getFullName());
        } else {
            tvContactName = (TextView) v.findViewById(R.id.my_inbox_sender_name);
            chkBoxContact = (CheckBox) v.findViewById(R.id.chkbox_contact);
            profileImage = (ImageView) v.findViewById(R.id.profileImage);
            sep = v.findViewById(R.id.sep_view);
            setCheckBoxColor(chkBoxContact);
            InboxContact contact = (InboxContact) this.getChild(listPosition, expandedListPosition);
            chkBoxContact.setTag(contact);
            tvContactName.setText(contact.getFullName());
            String profileName = contact.getImageUrlSmall();
            if (profileName == null || profileName.length() == 0) {
                profileName = contact.getImageUrl();
            }
            setupProfilePic(profileImage, profileName);
            if (isParticipant(contact) || isSelected(contact)) {
                chkBoxContact.setChecked(true);
                // Binding a checked patient row records that patient as the chosen one, so the
                // single-patient check in the click listener sees it.
                singleSelectedPatient = contact.getId();
            } else {
                chkBoxContact.setChecked(false);
            }
            if ((expandableListTitle.size() - 1) == listPosition) {
                if (expandableListDetail.get(expandableListTitle.get(listPosition)).size() - 1 == expandedListPosition) {
                    sep.setVisibility(View.VISIBLE);
                } else {
                    sep.setVisibility(View.GONE);
                }
            } else {
                sep.setVisibility(View.GONE);
            }


            chkBoxContact.setOnClickListener(checkClickListener);
        }
        ((ExpandableListView) parent).expandGroup(listPosition);


        return v;
    }

    /**
     * Handles clicks on patient rows. The checkbox has already toggled when onClick runs, so
     * isChecked is the new state. A participant is forced back to checked with no change to any
     * set. Checking is accepted only if no patient is chosen yet; otherwise the box is unchecked
     * and a toast explains why. Unchecking clears the chosen patient and removes the id from all
     * three sets.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox chkBox = (CheckBox) v;
            InboxContact contact = (InboxContact) v.getTag();
            String contactId = contact.getId();

            if (tempSelectedContactId == null) {
                tempSelectedContactId = new HashSet<>();
            }
            if (selectedPatientContactId == null) {
                selectedPatientContactId = new HashSet<>();
            }
            if (selectedContactId == null) {
                selectedContactId = new HashSet<>();
            }
            boolean contain = isParticipant(contact);

            if (contain) {
                chkBox.setChecked(true);
                return;
            }

            if (chkBox.isChecked()) {

                // Both conditions must hold. For example, after clearSelection(false, ...),
                // singleSelectedPatient keeps its value, so a second patient is still refused.
                if (singleSelectedPatient == null && selectedPatientContactId.size() == 0) {
                    singleSelectedPatient = contactId;
                    selectedContactId.add(contactId);
                    selectedPatientContactId.add(contactId);
                    tempSelectedContactId.add(contactId);
                    chkBox.setChecked(true);
                } else {
                    chkBox.setChecked(false);
                    String str = context.getString(R.string.select_single_patient_alert_msg);
                    Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                }
            } else {
                singleSelectedPatient = null;
                chkBox.setChecked(false);
                selectedContactId.remove(contactId);
                selectedPatientContactId.remove(contactId);
                tempSelectedContactId.remove(contactId);
            }

            // Reports only whether any id at all is selected, not which one.
            if (callback != null) {
                callback.onContactSelectListener(selectedContactId.size() > 0);
            }
        }
    };

    /**
     * Handles default rows, including each setChecked made while binding. A participant is forced
     * back to checked before any set changes. Other ids are added to or removed from the general
     * and temporary sets. For contacts flagged as patients, the single-patient rule is then
     * applied as in the click listener.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            InboxContact contact = (InboxContact) buttonView.getTag();
            boolean contain = isParticipant(contact);
            if (contain) {
                buttonView.setChecked(true);
                return;
            }
            String contactId = contact.getId();

            if (tempSelectedContactId == null) {
                tempSelectedContactId = new HashSet<>();
            }
            if (selectedPatientContactId == null) {
                selectedPatientContactId = new HashSet<>();
            }
            if (selectedContactId == null) {
                selectedContactId = new HashSet<>();

            }
            if (isChecked) {
                selectedContactId.add(contactId);
                tempSelectedContactId.add(contactId);
            } else {
                selectedContactId.remove(contactId);
                tempSelectedContactId.remove(contactId);
            }
            boolean patient = contact.isPatient();
            if (patient && !isChecked) {
                if (contactId.equals(singleSelectedPatient)) {
                    singleSelectedPatient = null;
                }
                // The patient set drops the id even when a different patient is the chosen one.
                selectedPatientContactId.remove(contactId);
            } else if (patient) {
                if (singleSelectedPatient == null && selectedPatientContactId.size() == 0) {
                    singleSelectedPatient = contactId;
                    selectedContactId.add(contactId);
                    selectedPatientContactId.add(contactId);
                    tempSelectedContactId.add(contactId);
                    buttonView.setChecked(true);
                } else {
                    // Unchecking here runs this listener again with isChecked false, which removes
                    // the id that was added above.
                    buttonView.setChecked(false);
                    String str = context.getString(R.string.select_single_patient_alert_msg);
                    Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                }
            }

            if (callback != null) {
                callback.onContactSelectListener(selectedContactId.size() > 0);
            }
        }
    };

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }


    /**
     * Shared by group views, which fill sectionedtitle, sectionSep and groupIndicator. The
     * remaining fields are not assigned in this class.
     */
    public static class ViewHolder {
        TextView sectionedtitle;
        ImageView profileImage;
        CheckBox chkBox;
        View sectionSep;
        TextView username;
        ImageView groupIndicator;

    }

    /**
     * Searches only the groups on screen, so a contact hidden by the current filter is not found.
     * The id match ignores case, the first match in title order is returned, and null is returned
     * when nothing matches.
     */
    public InboxContact getContactByID(String id) {
        for (int i = 0; i < expandableListTitle.size(); i++) {
            String category = expandableListTitle.get(i);
            List<InboxContact> inboxContacts = expandableListDetail.get(category);
            for (InboxContact contact : inboxContacts) {
                if (contact.getId().equalsIgnoreCase(id)) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * Passing null sets all three selection sets to null rather than empty. The click handlers and
     * clearSelection cope with that by recreating the sets.
     */
    public void updateSelectedContacts(ArrayList<String> mSelectedContactIds) {
        if (mSelectedContactIds == null) {
            selectedContactId = null;
            tempSelectedContactId = null;
            selectedPatientContactId = null;
            return;
        }
        // A non-null list replaces the whole selection and clears the chosen patient. The patient
        // is set again when a checked patient row is bound or when setParticipants runs.
        clearSelection(true, mSelectedContactIds);
    }

    private void setCheckBoxColor(CheckBox chkBoxContact) {
        Utility.setCheckBoxColor(context, chkBoxContact);
    }

    /**
     * A null list is ignored and the previous participants are kept. Otherwise the participant ids
     * replace the earlier set.
     */
    public void setParticipants(ArrayList<Participant> participants) {
        if (participants == null) {
            return;
        }
        added = new HashSet<String>();

        Iterator<Participant> it = participants.iterator();
        while (it.hasNext()) {
            Participant p = it.next();
            added.add(p.getId());
        }

        //If a patient has already been selected, then store its id
        for (int i = 0; i < allContactList.size(); i++) {
            InboxContact contact = allContactList.get(i);
            boolean selected = isParticipant(contact) || isSelected(contact);
            if (selected) {
                singleSelectedPatient = contact.getId();
            }
        }

        // Redraws the rows so that participant checkboxes appear checked.
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call, but the snapshot fields belong to the adapter, so
        // every filter shares them.
        Filter filteredContacts = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // Taken once, from whatever is shown at the time, so data set here is never
                // refreshed by later filters. performFiltering runs on a worker thread.
                if (expandableListDetailOriginal == null) {
                    expandableListDetailOriginal = new HashMap<>(expandableListDetail);
                    expandableListTitleOriginal = new ArrayList<>(expandableListTitle);
                }

                // An empty query returns the snapshot; publishResults then rebuilds from the
                // snapshot fields directly.
                if (constraint == null || constraint.length() == 0) {
                    results.count = expandableListDetailOriginal.size();
                    results.values = expandableListDetailOriginal;

                } else {
                    String constraintString = constraint.toString().toLowerCase();
                    Map<String, List<InboxContact>> ret = new HashMap<>();
                    ArrayList<String> titles = new ArrayList<>(expandableListTitleOriginal);
                    for (String title : titles) {
                        List<InboxContact> contacts = expandableListDetailOriginal.get(title);
                        List<InboxContact> matchedContacts = new ArrayList<>();
                        for (InboxContact contact :
                                contacts) {
                            String fullName = contact.getFullName();
                            fullName = fullName.toLowerCase();
                            // Matches on a lowercase prefix of the full name. For example, "Jo"
                            // matches "John Smith" but not "Ajoy". Groups with no match are
                            // dropped.
                            if (fullName.startsWith(constraintString)) {
                                matchedContacts.add(contact);
                            }
                        }

                        if (matchedContacts.size() > 0) {
                            ret.put(title, matchedContacts);
                        }

                    }

                    results.count = ret.size();
                    results.values = ret;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                try {
                    // Runs on the UI thread. An empty query restores copies of the snapshot and
                    // expands every group with animation.
                    if (constraint.length() == 0 || constraint.equals("")) {
                        expandableListDetail = new HashMap<>(expandableListDetailOriginal);
                        expandableListTitle = new ArrayList<>(expandableListTitleOriginal);
                        if (getGroupCount() > 0) {
                            if (getChildrenCount(0) > 0) {
                                getListView().expandGroup(0, true);
                            }
                            int count = getGroupCount();
                            ExpandableListView listView = getListView();
                            for (int i = 0; i < count; i++) {
                                listView.expandGroup(i, true);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        // The map from performFiltering has no order, so the titles are rebuilt
                        // from the original list. For example, [Staff, Patients, Family] with
                        // matches only in Family and Staff gives [Staff, Family].
                        expandableListDetail = (HashMap<String, List<InboxContact>>) filterResults.values;
                        // Titles keep the original order, limited to groups that have matches.
                        ArrayList<String> keys = new ArrayList<>();
                        for (String title : expandableListTitleOriginal) {
                            if (expandableListDetail.containsKey(title)) {
                                keys.add(title);
                            }
                        }
                        expandableListTitle = keys;

                        // Notifying first lets the list see the new group count before each group
                        // is expanded.
                        notifyDataSetChanged();
                        int count = getGroupCount();
                        ExpandableListView listView = getListView();
                        for (int i = 0; i < count; i++) {
                            listView.expandGroup(i, true);
                        }

                    }
                } catch (IndexOutOfBoundsException e) {
                    LogUtils.LOGE(TAG, " getFilter() " + e.getMessage());
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, " getFilter() " + e.getMessage());
                }
            }
        };

        return filteredContacts;
    }

    /**
     * Told after each checkbox change whether at least one contact id is selected.
     */
    public interface IAddContactCallback {
        void onContactSelectListener(boolean isContactSelected);
    }
}
