/*
 * Shows pending caregiver invitations as rows with a full name, user name and profile image, and
 * sends confirm or reject taps to an InvitationInterface. Each tap reports the invitation id, true
 * for confirm or false for reject, and the row index. The caller owns and updates the list. Images
 * load through the Universal Image Loader singleton set up in the constructor.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.MyProfile.profile.fragmentinterface.InvitationInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.patientapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class InvitationAdapter extends BaseAdapter {

	private final ImageLoader imageLoader;
	private final LayoutInflater inflater;
	private final ArrayList<Invitations> invitationsList;
	private final InvitationInterface listener;

	public InvitationAdapter(Context context,
			ArrayList<Invitations> invitationsList, InvitationInterface listener) {
		super();
		this.invitationsList = invitationsList;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;

		// ImageLoader is a process-wide singleton. init receives a default configuration built
		// from this context every time an adapter is constructed.
		imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return invitationsList.size();
	}

	@Override
	public Invitations getItem(int i) {
		return invitationsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		final ViewHolder view_holder;
		// Child views are inflated and cached in a ViewHolder only for new rows; recycled rows
		// reuse the tag.
		if (view == null) {

			view_holder = new ViewHolder();
			view = inflater.inflate(R.layout.myprofile_caretaker_pendingrequet_list_item, viewGroup,
					false);

			view_holder.caregiverName = (TextView) view.findViewById(R.id.name);
			view_holder.caregiverUserName = (TextView) view
					.findViewById(R.id.userName);

			view_holder.caregiverProfileImage = (ImageView) view
					.findViewById(R.id.patient_img);
			view_holder.confirm = (TextView) view
					.findViewById(R.id.confirm);
			view_holder.reject = (TextView) view
					.findViewById(R.id.reject);

			view.setTag(view_holder);
		} else {
			view_holder = (ViewHolder) view.getTag();
		}

		view_holder.caregiverUserName.setText(invitationsList.get(i)
				.getUserName());
		view_holder.caregiverName.setText(invitationsList.get(i).getFullName());

		// The image request is made on every bind, so a recycled row is given the current
		// invitation's image url.
		Utils.urlLoadImage(imageLoader, view_holder.caregiverProfileImage,
				invitationsList.get(i).getImageUrl());

		// Both listeners are replaced on each bind and capture index i. They read
		// invitationsList.get(i) at click time, so they report whatever item sits at that index
		// when tapped.
		view_holder.confirm.setOnClickListener(view1 -> {

            listener.onActionListener(invitationsList.get(i).getId(), true, i);
        });

		view_holder.reject.setOnClickListener(view12 -> listener.onActionListener(invitationsList.get(i).getId(), false, i));

		return view;
	}

	private class ViewHolder {

		TextView caregiverName;
		TextView caregiverUserName;
		ImageView caregiverProfileImage;
		TextView confirm;
		TextView reject;

	}
}
