/*
 * Lists the saved user's own entry and the people they care for as rows, each with full name,
 * username and a round profile picture, and outlines the active entry in red. The constructor
 * takes the list and reorders it in place, then reads from UserPreference whether a patient is
 * being viewed. getView draws each row from that list and mode. Pictures load asynchronously
 * through the shared ImageLoader, and mapImage links each URL to the view that should receive the
 * bitmap. After the saved user changes, callers invoke refreshCareTakerMode and then
 * notifyDataSetChanged so that rows are redrawn in the new mode.
 */
package com.prinevio.ichframework.medicalsummary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.ui.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ChangeUserAdapter extends BaseAdapter{
	Context ctx;
	/**
	 * This is the caller's own list, not a copy, so the reordering done by updateIndex is also
	 * seen by any caller that looks up rows by position.
	 */
	ArrayList<CaregiverModel> changeUserList;
	LayoutInflater inflater;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
	 * is only meaningful within that call.
	 */
	ViewHolder holder;
	public ImageLoader imageLoader;
	/**
	 * Keyed by image URL, so when two rows share a URL only the view registered last receives the
	 * loaded bitmap.
	 */
	HashMap<String, ImageView> mapImage = new HashMap<String, ImageView>();
	/**
	 * True while the saved user is viewing a patient; isCareTakerMode sets it and getView reads it
	 * to pick the border of the Myself row.
	 */
	private boolean caretakerMode=false;
	
	public ChangeUserAdapter(Context ctx2,
			ArrayList<CaregiverModel> changeUserList) {
		
		this.ctx=ctx2;
		this.changeUserList=changeUserList;
		this.inflater=LayoutInflater.from(ctx2);
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		isCareTakerMode();
		updateIndex();
		
	}

	// Moves the last active care provider to the top of the list.
	private void updateIndex() {
		
	// k ends as the index of the last flagged entry, or 0 if no entry is flagged; for example,
	// with flags at indexes 2 and 4, entries 0 and 4 trade places.
	int k=0;
		for(int i=0; i<changeUserList.size(); i++){
			CaregiverModel changeUser=changeUserList.get(i);
			if(changeUser.isCareProvider()){
				k=i;
			}
		}
		
		// Swapping index 0 with itself changes nothing, so it is skipped; this also covers an empty list.
		if (k != 0) Collections.swap(changeUserList, 0, k);
	}
	
	@Override
	public int getCount() {
		
		return changeUserList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return changeUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when no recycled one is offered, and its child views are
		// cached in a ViewHolder stored as the tag so reuse skips findViewById.
		if (convertView == null) {
            holder =  new ViewHolder();
            convertView = inflater.inflate(R.layout.change_user_item, null);
            holder.caregiverName = (TextView) convertView.findViewById(R.id.name);
            holder.caregiverUserName=(TextView) convertView.findViewById(R.id.userName);
			holder.caregiverProfileImage = (CircularImageView) convertView.findViewById(R.id.patient_img);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
        }
		
		CaregiverModel changeUser=changeUserList.get(position);
		
		holder.caregiverName.setText(changeUser.getFirstName()+" "+changeUser.getLastName());
		holder.caregiverUserName.setText(changeUser.getUserName());
		
		// Both branches set a color, so a recycled row never keeps the border of the row it showed
		// before.
		if (changeUser.isCareProvider()){
			holder.caregiverProfileImage.setBorderColor(Color.RED);	
		}else{
			holder.caregiverProfileImage.setBorderColor(Color.BLACK);	
		}
		
		String name=changeUser.getFirstName();	
		
		// The Myself entry, matched by first name ignoring case, overrides its flag: black while a
		// patient is viewed, red otherwise.
		if(caretakerMode){
			if("Myself".equalsIgnoreCase(name)){
				holder.caregiverProfileImage.setBorderColor(Color.BLACK);
			}
			
		}else{
			if("Myself".equalsIgnoreCase(name)){
				holder.caregiverProfileImage.setBorderColor(Color.RED);
			}
		}
		
		
		urlLoadImage(imageLoader, holder.caregiverProfileImage, changeUser.getImageUrl());
		
		return convertView;
	}

	/**
	 * Re-reads the mode from UserPreference; call it before notifyDataSetChanged once the saved
	 * user has changed.
	 */
	public void refreshCareTakerMode(){
		isCareTakerMode();
	}
	
	/**
	 * A null or blank path, or any exception from the loader, shows the default avatar; otherwise
	 * the load runs asynchronously and the listener sets the bitmap.
	 */
	public void  urlLoadImage(final ImageLoader imageLoader,final ImageView profileImage,final String imagePath){
		if(profileImage==null)
			return;
		// Registered before the load starts so that the listener can find the target view by its
		// URL.
		mapImage.put(imagePath, profileImage);
		try{
			
			if(imagePath!=null && imagePath.trim().length()>0){
				// Emptying the memory cache first means the bitmap is not served from that cache
				// on this bind.
				imageLoader.clearMemoryCache();
				imageLoader.loadImage(imagePath,Utils.getHtIconOptions(),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(mapImage.containsKey(imagePath)){
							mapImage.get(imageUri).setImageBitmap(loadedImage);
						}
						else{
							profileImage.setImageResource(R.drawable.profile_avatar_male);
						}
						
					}

	                @Override
	                public void onLoadingCancelled(String imageUri, View view) {
	                    super.onLoadingCancelled(imageUri, view);
	                    
						// A cancelled load is started again for the view currently registered
						// under the same URI.
						urlLoadImage(imageLoader, mapImage.get(imageUri), imageUri);
						LogUtils.LOGD("Image laod failed", imageUri);
	                }
				});
			}else{
				profileImage.setImageResource(R.drawable.profile_avatar_male);
			}
		}catch(Exception e){
			profileImage.setImageResource(R.drawable.profile_avatar_male);
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates caretakerMode and returns it; if no user data is saved, the field keeps its previous
	 * value and false is returned.
	 */
	private boolean isCareTakerMode(){
		UserModel objCurrentUser = UserPreference.getUserData(ctx);
		if (objCurrentUser != null) {
			if (objCurrentUser!=null && objCurrentUser.isViewingPatient()) {
				caretakerMode=true;
			return true;
			} else{
				caretakerMode=false;
			}
		}
		return false;
	}

	/**
	 * Caches one row's child views and is stored as that row view's tag.
	 */
	public class ViewHolder {
		TextView caregiverName,caregiverUserName;
		CircularImageView caregiverProfileImage;

	}

}
