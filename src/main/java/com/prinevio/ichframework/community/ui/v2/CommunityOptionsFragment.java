/*
 * Shows a menu of five clickable rows and forwards the view id of the tapped row to the parent
 * fragment through CommunityOptionsSelected. onAttach takes the parent fragment as the listener,
 * so this fragment is meant to be nested inside a parent that implements the interface.
 * onCreateView inflates the layout, wires every row to onClick and applies bold condensed fonts to
 * the captions. On tablets the rows behave as a single-selection list, and the public forums row
 * starts selected.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;

public class CommunityOptionsFragment extends Fragment implements View.OnClickListener{
	private Typeface tf_Bd;
	// The parent fragment must implement this interface so the frag can deliver the selected option
    public interface CommunityOptionsSelected {
        /**
         * Receives the resource id of the clicked row, such as R.id.selectEventsLL, rather than a
         * position, so implementers compare against those ids.
         */
        public void optionSelected(int id);
    }

    // Use this instance of the interface to deliver action events
    private CommunityOptionsSelected mCommunityOptionsSelected = null;
    private LinearLayout selectCommunityLL, selectPublicForumsLL,selectEventsLL,selectNearMeLL, selectMeLL;
    
    public CommunityOptionsFragment() {
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_community_options, container,
				false);
		// The bold typeface is loaded once per view creation and reused for the five caption text
		// views below.
		tf_Bd = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
		selectCommunityLL = (LinearLayout)rootView.findViewById(R.id.selectCommunityLL); 
		selectCommunityLL.setOnClickListener(this);
		selectPublicForumsLL = (LinearLayout)rootView.findViewById(R.id.selectPublicForumsLL);
		selectPublicForumsLL.setOnClickListener(this);
		// On tablets the initial highlight goes on the public forums row, and onClick moves it to
		// whichever row is tapped later.
		if(Utils.isTablet(getActivity())){
			selectPublicForumsLL.setSelected(true);
		}
		selectEventsLL = (LinearLayout)rootView.findViewById(R.id.selectEventsLL);
		selectEventsLL.setOnClickListener(this);
		selectNearMeLL = (LinearLayout)rootView.findViewById(R.id.selectNearMeLL);
		selectNearMeLL.setOnClickListener(this);
		selectMeLL = (LinearLayout)rootView.findViewById(R.id.selectMeLL);
		selectMeLL.setOnClickListener(this);
		((TextView)rootView.findViewById(R.id.captionTextVeiw1)).setTypeface(tf_Bd);
		((TextView)rootView.findViewById(R.id.captionTextVeiw2)).setTypeface(tf_Bd);
		((TextView)rootView.findViewById(R.id.captionTextVeiw3)).setTypeface(tf_Bd);
		((TextView)rootView.findViewById(R.id.captionTextVeiw4)).setTypeface(tf_Bd);
		((TextView)rootView.findViewById(R.id.captionTextVeiw5)).setTypeface(tf_Bd);
		TextView view = (TextView) rootView.findViewById(R.id.optionsCaptionTextView);
		// optionsCaptionTextView is looked up with a null check because it may not be present in
		// every variant of the layout.
		if(view != null){
			view.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf"));
		}
		return rootView;
	}
    
    @Override
    public void onAttach(Context context) {
        // The listener is captured here, before onCreateView, so it is already set when the first
        // click arrives; a parent that does not implement the interface makes the cast throw
        // ClassCastException.
        super.onAttach(context);
        // Verify that the parent fragment implements the callback interface
        try {
            // Keep the parent fragment as listener so we can send events to it
            mCommunityOptionsSelected = (CommunityOptionsSelected) getParentFragment();
        } catch (ClassCastException e) {
            // The parent fragment doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

	@Override
	public void onClick(View v) {
		// On tablets all five rows are cleared and only the tapped one is selected, so exactly one
		// row shows as selected; phones skip the highlight.
		if(Utils.isTablet(getActivity())){
			selectCommunityLL.setSelected(false);
			selectPublicForumsLL.setSelected(false);
			selectEventsLL.setSelected(false);
			selectNearMeLL.setSelected(false);
			selectMeLL.setSelected(false);
			v.setSelected(true);
		}
		mCommunityOptionsSelected.optionSelected(v.getId());
	}

}
