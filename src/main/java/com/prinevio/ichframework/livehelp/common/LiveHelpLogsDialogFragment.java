/*
 * Hosts LogsFragment inside a borderless dialog that closes only through the back key and removes
 * the fragment again when the dialog's view is torn down. onCreateView adds the fragment,
 * onCreateDialog styles the window and wires the back key, and mLogsFrag links creation to
 * onDestroyView.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;

public class LiveHelpLogsDialogFragment extends DialogFragment {

	private LogsFragment mLogsFrag;

	public LiveHelpLogsDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.live_help_logs_dialog_fragment_layout, container,
				false);

		// Hides the soft keyboard on the host activity's window, not on the dialog's own window.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// On recreation the child fragment manager restores LogsFragment itself, so it is added
		// only the first time; mLogsFrag then stays null.
		if (savedInstanceState == null) {
			mLogsFrag = new LogsFragment();
			FragmentTransaction ft;
			ft = getChildFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			ft.setCustomAnimations(R.anim.my_community_slide_in_up,
					R.anim.my_community_slide_out_up);
			ft.replace(R.id.live_help_logs_dialog_frag_container, mLogsFrag)
					.commit();
		}
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog != null) {
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// Because the dialog is not cancelable, the framework's own back handling does
			// nothing, and the key listener below is the way the dialog closes.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
						// Returning true consumes the back key; any other key returns false and
						// gets default handling.
						return true;
					}
					return false;
				}
			});
		}
		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// Removal runs only if this instance created mLogsFrag; any exception, such as from a
			// null activity, is caught and only printed.
			if (fragmentTransaction != null && mLogsFrag != null) {
				fragmentTransaction.remove(mLogsFrag);
				fragmentTransaction.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
