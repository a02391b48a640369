/*
 * Lets the user pick several joined communities from a searchable list, showing each picked one as
 * a removable chip in a flow layout. onCreateView parses the stored JSON into static mCommunities,
 * keeps a full copy in mCommunitiesBakup for filtering, wires the views and redraws chips for
 * anything already in static mSelectedCommunities. Tapping a row toggles it in
 * mSelectedCommunities, ticks its checkbox and adds or removes its chip; tapping a chip removes
 * it. Done passes a non-empty selection to the static listener, and both Done and Cancel then
 * finish the activity on phones or call onCanceled on tablets.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.phone.CommunitiesTokenizerActivity;
import com.prinevio.ichframework.db.AppSharedPref;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class CommunitiesTokenizerFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private EditText mSearchEditTextView;
    private ImageView mCrossImageView;
    private ListView mOptionsListView;
    private LayoutInflater mLayoutInflater;
    /**
     * The list the adapter shows. filter swaps it for a filtered list or for the backup, so row
     * positions always index the current, possibly filtered, list.
     */
    public static ArrayList<Community> mCommunities ;

    /**
     * Static, so a new instance of this fragment starts with the earlier selection, and
     * showSelecedCommunities redraws its chips.
     */
    public static ArrayList<Community> mSelectedCommunities = new ArrayList<>();
    private FlowLayout flowLayout;
    private OptionsListAdapter mOptionsListAdapter;
    /**
     * Static and shared by every instance, so it must be set before Done or Cancel is pressed on a
     * tablet.
     */
    private static CommunitiesTokenizerActivity.OptionsDoneButtonPressedListener optionsDoneButtonPressedListener;
    private ScrollView selectedOptionsScrollView;
    /**
     * The full unfiltered list, filled once in onCreateView. filter always searches this copy, so
     * narrowing a query and then widening it brings items back.
     */
    private ArrayList<Community> mCommunitiesBakup = new ArrayList<>();


    public static void setOptionsDoneButtonPressedListener(CommunitiesTokenizerActivity.OptionsDoneButtonPressedListener optionsDoneButtonPressedListener) {
        CommunitiesTokenizerFragment.optionsDoneButtonPressedListener = optionsDoneButtonPressedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.option_tokenizer_layout, container, false);
        mContext=getActivity();
        if (AppSharedPref.isDoctorApp(mContext)) {
            RelativeLayout mSearchTextView = (RelativeLayout) rootView.findViewById(R.id.searchRelativeLayout);
            mSearchTextView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.app_color));

        }

        // If parsing throws, the static mCommunities keeps its earlier value, or null on a first
        // run; null finishes the host activity and leaves the views unwired.
        loadJoinedCommunities();
        if (mCommunities != null) {
            mCommunitiesBakup.addAll(mCommunities);
            selectedOptionsScrollView = (ScrollView) rootView.findViewById(R.id.selectedOptionsScrollView);
            mLayoutInflater = LayoutInflater.from(mContext);


            mSearchEditTextView = (EditText) rootView.findViewById(R.id.searchTextView);
            mSearchEditTextView.addTextChangedListener(textWatcher);

            mCrossImageView = (ImageView) rootView.findViewById(R.id.crossImageView);
            mCrossImageView.setOnClickListener(this);

            doneButton = (Button) rootView.findViewById(R.id.doneButton);
            doneButton.setOnClickListener(this);

            cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(this);

            flowLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);


            mOptionsListView = (ListView) rootView.findViewById(R.id.optionsListView);
            mOptionsListAdapter = new OptionsListAdapter();
            mOptionsListView.setAdapter(mOptionsListAdapter);
            mOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the current mCommunities, so during a search the position maps to the
                    // filtered result.
                    final Community option = mCommunities.get(position);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                    // Membership uses Community's equals, the same test removeSeletedItem uses to
                    // match chip tags.
                    if (mSelectedCommunities.contains(option)) {
                        mSelectedCommunities.remove(option);
                        checkBox.setChecked(false);
                        removeSeletedItem(option);
                    } else {
                        mSelectedCommunities.add(option);
                        checkBox.setChecked(true);
                        addViewInFlowLayout(option);

                    }
                }
            });

            showSelecedCommunities();
        } else {
            getActivity().finish();
        }


        return rootView;
    }

    private void showSelecedCommunities() {
        if (mSelectedCommunities != null && mSelectedCommunities.size() > 0) {
            for (final Community selectedItem : mSelectedCommunities) {
                addViewInFlowLayout(selectedItem);

            }
        }
    }

    /**
     * On JSONException mCommunities is left unchanged.
     */
    private void loadJoinedCommunities() {
        String communities = MyCommunityUtils.getCommunities(mContext);
        try {
            mCommunities = MyCommunityUtils.parseJoinedCommunities(communities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in onCreateView only when communities loaded; onClick compares view ids against
     * them.
     */
    private Button cancelButton, doneButton;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mCrossImageView.getId()) {
            mSearchEditTextView.setText("");
        } else if (id == cancelButton.getId()) {

            if (Utils.isTablet(mContext)) {
                if (optionsDoneButtonPressedListener != null) {
                    optionsDoneButtonPressedListener.onCanceled();
                }
            } else {
                getActivity().finish();
            }

        } else if (id == doneButton.getId()) {
            // With no listener or an empty selection, only a toast shows, and the screen still
            // closes below.
            if (optionsDoneButtonPressedListener != null && mSelectedCommunities != null && mSelectedCommunities.size() > 0) {
                optionsDoneButtonPressedListener.onOptionsButtonListener(mSelectedCommunities);
            } else {
                Toast.makeText(mContext, "No item selected.", Toast.LENGTH_SHORT).show();

            }

            if (!Utils.isTablet(mContext)) {
                getActivity().finish();
            } else {
                if (optionsDoneButtonPressedListener != null) {
                    optionsDoneButtonPressedListener.onCanceled();
                }
            }

        }
    }

    /**
     * The chip's tag holds the community, which is how removeSeletedItem finds it again. The
     * scroll is posted so that it runs after the new chip is laid out and reaches its bottom.
     */
    private void addViewInFlowLayout(final Community selectedItem) {
        View view = mLayoutInflater.inflate(R.layout.selected_item_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(selectedItem.getName());

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixels, not dp.
        layoutParams.setMargins(20, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        view.setPadding(10, 5, 5, 5);
        view.setTag(R.string.tag_id, selectedItem);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSeletedItem(selectedItem);
            }
        });
        flowLayout.addView(view);
        selectedOptionsScrollView.post(new Runnable() {
            public void run() {
                selectedOptionsScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

    }

    /**
     * Removes the first chip whose tag equals the item, drops the item from the selection and
     * refreshes the list so its checkbox clears. If no chip matches, nothing changes.
     */
    private void removeSeletedItem(Community selectedItem) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View childAt = flowLayout.getChildAt(i);
            if (childAt.getTag(R.string.tag_id).equals(selectedItem)) {
                mSelectedCommunities.remove(selectedItem);
                flowLayout.removeView(childAt);
                mOptionsListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Reads mCommunities on every call, so after filter swaps the list, notifyDataSetChanged is
     * enough to show the new one.
     */
    private class OptionsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCommunities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommunities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Community option = (Community) getItem(position);
            holder.textView.setText(option.getName());

            // Rows are recycled, so the checkbox is reset from the selection on each bind.
            if (mSelectedCommunities.contains(option)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        class ViewHolder {
            TextView textView;
            CheckBox checkBox;
        }

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Every edit reruns filter, including the clear from the cross icon.
        @Override
        public void afterTextChanged(Editable s) {
            filter(s.toString());
        }
    };

    /**
     * Matches case-insensitively by substring in the US locale; for example, "car" keeps "Care
     * Circle" and drops "Runners". An empty query restores the backup list object itself. Nothing
     * happens while mCommunities is null.
     */
    private void filter(String name) {
        if (mCommunities != null) {
            if (name != null && name.length() > 0) {
                ArrayList<Community> searchedOptions = new ArrayList<Community>();
                for (Community item : mCommunitiesBakup) {
                    if (item.name.toLowerCase(Locale.US).contains((name.toLowerCase(Locale.US)))) {
                        searchedOptions.add(item);
                    }
                }

                mCommunities = searchedOptions;

            } else {
                mCommunities = mCommunitiesBakup;
            }

            if (mOptionsListAdapter != null) {
                mOptionsListAdapter.notifyDataSetChanged();
            }
        }

    }
}
