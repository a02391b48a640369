/*
 * Lists a user's caregivers with name, user name and profile image, and forwards taps on each
 * row's cross icon to a ManageCaregiverInterface. The callback receives the caregiver id, full
 * name and position, and the caller owns caregiverList and any removal. Images load through the
 * shared Universal Image Loader instance initialised in the constructor.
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
import com.selbevan.MyProfile.profile.fragmentinterface.ManageCaregiverInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.patientapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ManageCaregiverAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private final ArrayList<Invitations> caregiverList;
    private final ManageCaregiverInterface listener;
    /**
     * Holder kept as a field and shared across getView calls. It is overwritten on every bind and
     * is only meaningful during the current call.
     */
    ViewHolder viewHolder;

    public class ViewHolder {

        TextView caregiverName;
        TextView userName;
        ImageView caregiverProfileImage;
        ImageView deleteCaregiver;

    }

    public ManageCaregiverAdapter(Context context, ArrayList<Invitations> caregiverList, ManageCaregiverInterface listener) {
        this.caregiverList = caregiverList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        imageLoader = ImageLoader.getInstance();
        // Re-initialises the process-wide ImageLoader singleton with a default configuration each
        // time an adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    @Override
    public int getCount() {
        return caregiverList.size();
    }

    @Override
    public Invitations getItem(int position) {
        return caregiverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the item id equals the position.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {

        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the list. The row gets default params when the list adds it.
            view = inflater.inflate(R.layout.myprofile_caretaker_mange_list_item, null);
            viewHolder.caregiverName = (TextView) view
                    .findViewById(R.id.name);
            viewHolder.userName = (TextView) view.findViewById(R.id.userName);
            viewHolder.deleteCaregiver = (ImageView) view.findViewById(R.id.cross);

            viewHolder.caregiverProfileImage = (ImageView) view
                    .findViewById(R.id.patient_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.caregiverName.setText(caregiverList.get(pos).getFullName());
        viewHolder.userName.setText(caregiverList.get(pos).getUserName());

        Utils.urlLoadImage(imageLoader,
                viewHolder.caregiverProfileImage, caregiverList.get(pos)
                        .getImageUrl());

        // The listener is reattached on each bind. At click time it reads the id and full name at
        // pos from caregiverList and passes them with pos to deleteCaregiver.
        viewHolder.deleteCaregiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.deleteCaregiver(caregiverList.get(pos).getId(), caregiverList.get(pos).getFullName(), pos);

            }
        });
        return view;

    }

}
