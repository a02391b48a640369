/*
 * Shows the post form as a borderless dialog. newInstance passes the tab type to
 * MyCommunityPublicForumPostFragment, which is placed as a child. The dialog closes only when that
 * fragment reports an action through its listener.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;

public class MyCommunityPublicForumPostDialogFragment extends DialogFragment  {
	
	private MyCommunityPublicForumPostFragment mFrag;
	
	/**
	 * The tab type is the only argument, forwarded unchanged to the child post fragment.
	 */
	public static MyCommunityPublicForumPostDialogFragment newInstance(String myCommunityTabType) {

		MyCommunityPublicForumPostDialogFragment myCommunityPublicForumPostDialogFragment = new MyCommunityPublicForumPostDialogFragment();

		Bundle extras = new Bundle();
		extras.putString("myCommunityTabType", myCommunityTabType);
		myCommunityPublicForumPostDialogFragment.setArguments(extras);
		return myCommunityPublicForumPostDialogFragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// If the base class returns no dialog, the window settings below are skipped.
		if(dialog == null)
			return null;
		else{
			Window w = dialog.getWindow();
	        // Must be requested before the dialog's content is set.
	        w.requestFeature(Window.FEATURE_NO_TITLE);
	        // Back presses and outside taps do not close the dialog; only the listener's dismiss
	        // does.
	        dialog.setCancelable(false);
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        return dialog;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_community_public_forum_post_dialog_fragment_layout, container, false);
		// Changes the host activity's window, not the dialog's, so the keyboard stays hidden
		// there.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// On recreation the restored child fragment is looked up so it gets the listener again.
		if(savedInstanceState == null){
			mFrag = MyCommunityPublicForumPostFragment.newInstance(getArguments());
			// commitAllowingStateLoss lets the child be added even if the host's state has already
			// been saved.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.public_forum_post_dialog_frag_container, mFrag)
					.commitAllowingStateLoss();
		} else {
			mFrag = (MyCommunityPublicForumPostFragment) getChildFragmentManager().findFragmentById(R.id.public_forum_post_dialog_frag_container);
		}
		if(mFrag != null){
			mFrag.setOnPostOrCancelClickedListner(new MyCommunityPublicForumPostFragment.OnPostOrCancelClickedListner() {
				@Override
				public void onActionTaken() {
					MyCommunityPublicForumPostDialogFragment.this.dismiss();
				}
			});
		}
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentTransaction ft;
		try {

			// Removes the child through the activity's fragment manager; any exception is printed
			// and swallowed.
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			if (ft != null && mFrag != null) {
				ft.remove(mFrag);
				ft.commit();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
