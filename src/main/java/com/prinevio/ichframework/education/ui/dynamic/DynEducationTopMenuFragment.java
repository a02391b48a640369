/*
 * Shows the root level of the dynamic education menu. It requests the top-level tiles with the
 * app's label text as the final argument and turns each parsed model into a TopMenuItems. These
 * are listed through DynEducationTopMenuAdapter, which reports taps to the
 * IDynEducationNotification set by setManagerLayout. If a breadcrumb container was set through
 * setHorizontalViewObject before the view is created, it is reset to a single Home entry. Failures
 * are reported only by toast.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class DynEducationTopMenuFragment extends Fragment  {
	/**
	 * Same PublicForum-derived string as DynEducationSubMenuFragment.FRAG_TAG.
	 */
	public static final String FRAG_TAG = PublicForum.class.getSimpleName();
	private RecyclerView gridView;
	TextView txtWarning;
	private DynEducationTopMenuAdapter mAdapter;
	private Context mContext;
	private IDynEducationNotification notifManager;
	/**
	 * Static and shared by all instances. The callback hides the layout last assigned by
	 * showProgressBarLayout.
	 */
	public static LinearLayout progressBarLayout;
	LayoutInflater inflater;
	/**
	 * Must be called before onCreateView to have an effect, since the container is only read
	 * there.
	 */
	public void setHorizontalViewObject(LinearLayout hsv){
		this.hsv= hsv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		View v = inflater.inflate(R.layout.dyna_education_top_menu_list, container, false);

		if (this.hsv != null)
		{
			inflatHorizontalView();
		}

		gridView = v.findViewById(R.id.list_sub_menu_details);
		txtWarning=v.findViewById(R.id.txtWarning);
		 initRecyclerView();
		// The application's label resource is resolved to text and sent as the request's last
		// argument.
		int stringId = mContext.getApplicationInfo().labelRes;
        String appName= mContext.getString(stringId);
        showProgressBarLayout(v);
        // Unlike the sub-menu fragment, the request is always sent. No URL is checked first.
        EducationWebServiceV2.getInstance(mContext).getEducationTopMenuTiles(false, mEducationTopMenuFetchCallback,
				UserPreference.getUserData(mContext).getSessionToken(), mContext,appName);

		return v;
	}
	public void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		gridView.setLayoutManager(layoutManager);
	}

	private WebServiceV2.WebServiceCallback mEducationTopMenuFetchCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject result) {

			// Work is skipped if the fragment is no longer attached when the response arrives.
			if (isAdded()) {
				progressBarLayout.setVisibility(View.INVISIBLE);
				if (result != null) {
					SelbevanParserManager parsserManager = new SelbevanParserManager();
					// An empty string is passed as the URL, since the root level has no request
					// URL of its own.
					EducationTopMenuModel featuredItemList = (EducationTopMenuModel) parsserManager.parse(1,
							result.toString().trim(), "");

					// isHasError is not checked and txtWarning is never shown. An empty or
					// unparsable response only produces a toast.
					if (featuredItemList != null) {
						ArrayList<EducationTopMenuItemModel> menuItems = featuredItemList.getMenuItems();
						if (menuItems != null && menuItems.size() > 0) {
							ArrayList<TopMenuItems> topMenuDetails = new ArrayList<TopMenuItems>();

							for(EducationTopMenuItemModel model : menuItems){
								// The TopMenuItems constructor takes the image URL before the
								// media type, the reverse of the SubMenuItems argument order.
								TopMenuItems topMenuItems  = new TopMenuItems(model.getType(),model.getSubMenuRequestURL(),model.getImageURL(),model.getMediaType(),
										model.getCaption(),model.getId(),model.getLeaf(),model.getShowOpenIcon());


								topMenuDetails.add(topMenuItems);
							}

							mAdapter = new DynEducationTopMenuAdapter(mContext, R.layout.dyna_education_top_menu_list_item,
									topMenuDetails,notifManager);
							gridView.setAdapter(mAdapter);
						} else {
							createErrorToast(getActivity().getString(R.string.no_content_to_display_at_this_time_));
						}
					} else {
						createErrorToast(getActivity().getString(R.string.unable_to_display_content));
					}
				} else {
					createErrorToast(getActivity().getString(R.string.unable_to_show_data_please_check_your_network));
				}
			}
		}
	};
	void showProgressBarLayout(View v) {
		progressBarLayout = v.findViewById(R.id.common_layout);
		progressBarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	LinearLayout hsv;

	/**
	 * Replaces whatever trail the container held with a single Home entry.
	 */
	void inflatHorizontalView(){

		inflater= (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		hsv.removeAllViews();
		hsv.addView(getView(0));
	}
	/**
	 * Only the Home label is made visible. txtHeading is removed, and txtHeading2 is INVISIBLE, so
	 * it still takes up space. No click listeners are set, and the arrow keeps its layout default.
	 */
	View getView(final int position){

		View row_last = inflater.inflate(R.layout.edu_title_item, null);
		TextView txt1 = row_last.findViewById(R.id.imgArrow);
		final CustomFontTextView txt = (CustomFontTextView)row_last.findViewById(R.id.txtHeading);

		TextView home=row_last.findViewById(R.id.txtHome);
		CustomFontTextView heading2=row_last.findViewById(R.id.txtHeading2);
heading2.setVisibility(View.INVISIBLE);
txt.setVisibility(View.GONE);
		home.setVisibility(View.VISIBLE);

		return row_last;

	}
	private void createErrorToast(String errmsg) {
		Toast.makeText(mContext, errmsg, Toast.LENGTH_LONG).show();
	}
	/**
	 * Must be set before the tile response arrives, because it is handed to the adapter when the
	 * adapter is created.
	 */
	public void setManagerLayout(IDynEducationNotification notifManager) {
		this.notifManager = notifManager;
	}

}
