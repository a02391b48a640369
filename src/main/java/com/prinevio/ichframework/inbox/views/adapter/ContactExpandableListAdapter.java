/*
 * Lists contacts grouped by category in an expandable list, with a checkbox per contact, and
 * filters them by name prefix. The constructor turns the category list into a title list and a
 * title-to-members map, and every group and child callback reads through those two. Selection is a
 * set of contact ids: checking adds an id, unchecking removes it, and ids in the participant set
 * from setParticipants show as checked and cannot be unchecked. The filter snapshots the
 * unfiltered data on first use, and publishing swaps in the result and expands groups through the
 * subclass's getListView. After each checkbox change the callback learns whether any id is still
 * selected.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.List;

/**
 * Contact adapters
 */
public abstract class ContactExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

    protected static final String TAG = "ContactExpandableListAdapter";
    private Context context;

    /**
     * Ids the user has checked; updateSelectedContacts can set this to null, which is why every
     * reader checks for null first.
     */
    private HashSet<String> selectedContactId = new HashSet<>();
    /**
     * Ids checked or unchecked since the last clearSelection, updated alongside selectedContactId.
     */
    private HashSet<String> tempSelectedContactId = new HashSet<>();
    /**
     * Participant ids; their rows show checked and the checkbox listener forces them back to
     * checked.
     */
    private HashSet<String> added = new HashSet<>();
    /**
     * Snapshot of the unfiltered data, null until the first filtering runs.
     */
    private HashMap<String, List<InboxContact>> expandableListDetailOriginal;
    /**
     * Filled in the constructor with the "My Patients" members whose user type is patient.
     */
    private List<InboxContact> patientListDetails = new ArrayList<>();
    private List<String> expandableListTitleOriginal;

    // These are the categories, like My Patients.
    private List<String> expandableListTitle;

    // These are the all members which belongs to each category.
    private HashMap<String, List<InboxContact>> expandableListDetail;
    private IAddContactCallback callback;

    private InboxContact selectedPatientContact;

    /**
     * Shared by both row kinds: group rows fill sectionedtitle, sectionSep and groupIndicator,
     * while child rows fill profileImage, username and chkBox.
     */
    public static class ViewHolder {
        TextView sectionedtitle;
        TextView username;
        ImageView profileImage;
        ImageView groupIndicator;
        CheckBox chkBox;
        View sectionSep;
    }

    private LayoutInflater mInflater;

    public ContactExpandableListAdapter(Context ctx,
                                        ArrayList<CategoryContact> list, boolean parent, IAddContactCallback callback) {
        this.context = ctx;
        this.callback = callback;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Group order follows the input list; because the map is keyed by category name, two
        // categories with the same name show up as two titles that both display the later member
        // list.
        int size = list.size();
        expandableListTitle = new ArrayList<>();
        expandableListDetail = new HashMap<>();
        List<InboxContact> myPatients = new ArrayList<>();

        // Add the categories.
        for (int i = 0; i < size; i++) {
            CategoryContact categoryDetails = list.get(i);

            // Add the category
            String category = categoryDetails.getCategory();
            expandableListTitle.add(category);

            // Add the member list
            List<InboxContact> members = categoryDetails.getMembers();
            expandableListDetail.put(category, members);

            // The match ignores case and a later match replaces an earlier one; with no match,
            // myPatients stays empty and no patients are collected.
            if (category.equalsIgnoreCase("My Patients")) {
                myPatients = categoryDetails.getMembers();
            }
        }

            // Collect the patients among the My Patients members
            for (int i = 0; i < myPatients.size(); i++) {
                InboxContact contact = myPatients.get(i);
                // The user type also ignores case, so "Patient" and "PATIENT" both count.
                if (contact.getUserType().equalsIgnoreCase("patient")) {
                    patientListDetails.add(contact);
                }
            }

    }


    /**
     * Ids are added only when parent is true, so a false call changes nothing; no refresh is
     * requested, so visible rows update on the next bind.
     */
    public void addItem(List<InboxContact> contacts, boolean parent) {
        if (selectedContactId == null) {
            selectedContactId = new HashSet<>();
        }
        for (int i = 0; i < contacts.size(); i++) {
            InboxContact contact = contacts.get(i);
            if (parent) {
                selectedContactId.add(contact.getId());
            }
        }
    }



    private void setValues(ViewHolder holder, InboxContact contact) {
        holder.username.setText(contact.getFullName());

        // The small image URL is preferred, and the full one is used when it is null or empty.
        String imageUrl = contact.getImageUrlSmall();
        if (imageUrl == null || imageUrl.length() == 0) {
            imageUrl = contact.getImageUrl();
        }
        setupProfilePic(holder.profileImage, imageUrl);
        // Both states are set explicitly because a recycled row keeps its previous check state;
        // any listener run this triggers acts on this row's contact, since the tag was set just
        // before.
        if (isParticipant(contact) || isSelected(contact)) {
            holder.chkBox.setChecked(true);
        } else {
            holder.chkBox.setChecked(false);
        }

    }

    /**
     * Tells if the contact is selected or not.
     */
    private boolean isSelected(InboxContact contact){
        String id = contact.getId();
        return selectedContactId != null && selectedContactId.contains(id);
    }



    private void setupProfilePic(ImageView profilePic, String pic) {
        Utils.setImage(Utils.ImageLoader(this.context), profilePic, pic);
    }

    private boolean isParticipant(InboxContact contact) {
        return added != null && added.contains(contact.getId());
    }

    public HashSet<String> getSelectedPosition() {
        return selectedContactId;
    }

    /**
     * With forward true, both sets are emptied and the selection is seeded from parentList, so
     * ["a","b"] gives selected {a,b} and temp {}; with forward false only the temp set is emptied.
     */
    public void clearSelection(boolean forward, ArrayList<String> parentList) {
        if (selectedContactId == null) {
            selectedContactId = new HashSet<>();
        }
        if (tempSelectedContactId == null) {
            tempSelectedContactId = new HashSet<>();
        }
        if (forward) {
            selectedContactId.clear();
            tempSelectedContactId.clear();
            if (parentList != null) {
                selectedContactId.addAll(parentList);
            }
        } else {
            tempSelectedContactId.clear();
        }
    }

    public void setSelectedContacts(ArrayList<String> parentList) {

    }

    /**
     * Ids are plain positions, and these shift when filtering changes the groups.
     */
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public int getGroupCount() {
        // The count comes from the title list; only the map is checked for null.
        if (expandableListDetail == null) {
            return 0;
        }
        return this.expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (expandableListDetail == null) {
            return 0;
        }
        // A group's size is the size of the member list stored under its title.
        return this.expandableListDetail.get(
                this.expandableListTitle.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.expandableListTitle.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.expandableListDetail.get(
                this.expandableListTitle.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A reused convertView carries its holder as its tag, so the views are looked up only when
        // the row is first inflated.
        String headerTitle = (String) getGroup(groupPosition);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater
                    .inflate(R.layout.section_layout, null);
            holder.sectionedtitle = convertView
                    .findViewById(R.id.textSeparator);
            holder.sectionedtitle.setTypeface(null, Typeface.BOLD);

            holder.sectionSep = convertView.findViewById(R.id.sep_view);

            holder.groupIndicator = convertView.findViewById(R.id.group_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A collapsed group shows the separator and a right chevron; an expanded group hides the
        // separator (INVISIBLE still keeps its space) and shows a down arrow.
        if (!isExpanded) {
            holder.sectionSep.setVisibility(View.VISIBLE);
            holder.groupIndicator.setImageResource(R.drawable.ic_chevron_right_img_grey_24dp);
        }
        else {
            holder.sectionSep.setVisibility(View.INVISIBLE);
            holder.groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
        }

        holder.sectionedtitle.setText(headerTitle);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.contact_list_layout, null);

            holder.profileImage = convertView.findViewById(R.id.profileImage);
            holder.username = convertView
                    .findViewById(R.id.my_inbox_sender_name);
            holder.chkBox = convertView.findViewById(R.id.chkbox_contact);

            setCheckBoxColor(holder.chkBox);
            // The listener is attached once, when the view is created; reused views keep it and
            // rely on the checkbox tag to know which contact they show.
            holder.chkBox.setOnCheckedChangeListener(checkChangeListener);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InboxContact contact = (InboxContact) getChild(
                groupPosition, childPosition);

        // The tag has to be in place before setValues, because setChecked there can fire
        // checkChangeListener, which reads the tag.
        holder.chkBox.setTag(contact);

        setValues(holder, contact);

        return convertView;
    }

    private OnCheckedChangeListener checkChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // A participant row is put back to checked, and the method returns before the
            // selection or the callback is touched.
            boolean isCanEditible = true;
            final InboxContact contact = (InboxContact) buttonView.getTag();
            if (isParticipant(contact)) {
                isCanEditible = false;
            }

            if(!isCanEditible) {
                buttonView.setChecked(true);
               return;
            }

            String id = contact.getId();

            if (tempSelectedContactId == null) {
                tempSelectedContactId = new HashSet<>();
            }
            if (selectedContactId == null) {
                selectedContactId = new HashSet<>();
            }
            // Both sets change together, so the temp set tracks the edits made since the last
            // clearSelection.
            if (isChecked) {
                selectedContactId.add(id);
                tempSelectedContactId.add(id);
            } else {
                selectedContactId.remove(id);
                tempSelectedContactId.remove(id);
            }
            // The flag is true while at least one id is selected, so unchecking the only selected
            // contact reports false.
            if(callback != null) {
                boolean flag = false;
                if(selectedContactId.size() > 0) {
                    flag = true;
                }
                callback.onContactSelectListener(flag);
            }

        }
    };

    /**
     * Scans groups in title order and returns the first contact whose id matches ignoring case, or
     * null; it reads the current lists, so a contact hidden by the filter is not found.
     */
    public InboxContact getContactByID(String id) {

        int size = expandableListTitle.size();
        for (int i = 0; i < size; i++) {
            String key = expandableListTitle.get(i);
                List<InboxContact> contacts = expandableListDetail.get(key);
                for (InboxContact contact : contacts) {
                    if(contact.getId().equalsIgnoreCase(id)) {
                        return contact;
                    }
                }
        }

        return null;
    }

    /**
     * A null argument sets both sets to null, so no contact reads as selected until a checkbox
     * change recreates them; otherwise the selection is replaced by the given ids.
     */
    public void updateSelectedContacts(ArrayList<String> userTypeIDs) {

        if (userTypeIDs == null) {
            selectedContactId = null;
            tempSelectedContactId = null;

        }
        else {
            clearSelection(true, userTypeIDs);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Keep a copy of the unfiltered data on the first filtering
                if (expandableListDetailOriginal == null) {
                    // These are shallow copies: the member lists themselves are shared with the
                    // live map.
                    expandableListDetailOriginal = new HashMap<>(expandableListDetail);
                    expandableListTitleOriginal = new ArrayList<>(expandableListTitle);
                }

                /********
                 *
                 *  If the constraint is null or empty returns the original values,
                 *  else does the filtering and returns the filtered values
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // The count is the number of groups, not the number of contacts.
                    results.count = expandableListDetailOriginal.size();
                    results.values = expandableListDetailOriginal;
                } else {
                    // Matching is a prefix test on the lowercased full name, so "jo" matches "John
                    // Smith" but not "Mary Jones".
                    constraint = constraint.toString().toLowerCase();

                    HashMap<String, List<InboxContact>> filteredDetails = new HashMap<>();

                    List<String> filteredTitle = new ArrayList<>(expandableListTitleOriginal);

                    /************
                     *
                     *  Looping to get the title first
                     *
                     ************/
                    for (int index = 0; index < filteredTitle.size(); index++) {

                        List<InboxContact> datas = expandableListDetailOriginal.get(filteredTitle.get(index));
                        List<InboxContact> filteredDatas = new ArrayList<>();

                        for (InboxContact i : datas) {
                            if (i.getFullName().toLowerCase().startsWith(constraint.toString())) {

                                filteredDatas.add(i);
                            }
                        }
                        /*****
                         *
                         * Adding the data to the HashMap List if there are values
                         *
                         *****/
                        if (filteredDatas.size() > 0) {
                            // Groups with no matching members are left out of the result entirely.
                            filteredDetails.put(filteredTitle.get(index), filteredDatas);
                        }
                    }
                    results.count = filteredDetails.size();
                    results.values = filteredDetails;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                try {
                    // A null constraint throws here; the generic catch logs it and the shown data
                    // stays as it was.
                    int length = constraint.length();

                    /******
                     *
                     * If the constraint is empty then restoring the whole data
                     *
                     ******/
                    if (length == 0 || constraint.equals("")) {
                        // Goes back to the original order, refreshes the list, and expands the
                        // first group when that group has members.
                        expandableListDetail = new HashMap<>(expandableListDetailOriginal);
                        expandableListTitle = new ArrayList<>(expandableListTitleOriginal);
                        notifyDataSetChanged();
                        if (getGroupCount() > 0 && getChildrenCount(0) > 0) {
                            // Expand first group
                            getListView().expandGroup(0, true);
                        }
                        return;
                    }

                    // Titles are rebuilt from the HashMap's key set, so filtered groups come in
                    // hash order rather than the original order, and every group is then expanded.
                    HashMap<String, List<InboxContact>> temp = (HashMap<String, List<InboxContact>>) results.values;
                    expandableListDetail = temp;

                    ArrayList<String> titles = new ArrayList<>(expandableListDetail.keySet());
                    expandableListTitle = titles;
                    notifyDataSetChanged();

                    int groupCount = getGroupCount();
                    ExpandableListView expandableListView = getListView();

                    for (int index = 0; index < groupCount; index++) {
                        expandableListView.expandGroup(index, true);
                    }
                } catch (IndexOutOfBoundsException e) {
                    LogUtils.LOGE(TAG, " getFilter() " + e.getMessage());
                } catch (Exception e) {

                    LogUtils.LOGE(TAG, " getFilter() " + e.getMessage());
                }
            }
        };

    }

    /**
     * Supplies the ExpandableListView that publishResults expands groups on.
     */
    protected abstract ExpandableListView getListView();

    /**
     * Removes the contact from the selection.
     */
    public void unselectContact(String contactID) {
        // If updateSelectedContacts has set the selection to null, this does nothing.
        if (selectedContactId == null) {
            return;
        }
        // The refresh re-binds rows so this contact's checkbox shows unchecked; the temp set is
        // left alone and the callback is not notified.
        selectedContactId.remove(contactID);
        notifyDataSetChanged();
    }

    /**
     * Replaces the participant set with the ids from the list; a null list keeps the previous set.
     */
    public void setParticipants(ArrayList<Participant> list) {
        if (list == null) {
            return;
        }
        added = new HashSet<>();
        for (Participant p : list) {
            added.add(p.getId());
        }
        this.notifyDataSetChanged();

    }

    private void setCheckBoxColor(CheckBox check) {
        Utility.setCheckBoxColor(context, check);
    }

    /**
     * Receives true while any contact is selected and false once none are.
     */
    public interface IAddContactCallback {
        void onContactSelectListener(boolean flag);
    }
}
