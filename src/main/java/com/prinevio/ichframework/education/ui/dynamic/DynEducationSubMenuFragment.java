/*
 * Shows one level of a dynamic education menu and fills a RecyclerView with SubMenuItems through
 * DynEducationSubMenuAdapter. It reads the level's request URL and a list of breadcrumb headings
 * from the fragment arguments, then fetches that level's tiles through EducationWebServiceV2. When
 * a breadcrumb container and its HorizontalScrollView are given to the constructor, it rebuilds
 * one heading view per entry there and scrolls to the end of the trail. Back-key presses and
 * breadcrumb taps go to the IDynEducationNotification set by setManagerLayout, which must be set
 * before the view can receive them. The Home entry finishes the host activity.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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

public class DynEducationSubMenuFragment extends Fragment  {
	/**
	 * The value is PublicForum's simple name, the same string that
	 * DynEducationTopMenuFragment.FRAG_TAG holds.
	 */
	public static final String FRAG_TAG = PublicForum.class.getSimpleName();
	
	private RecyclerView subMenuListView;
	private DynEducationSubMenuAdapter mAdapter;
	private Context mContext;
	
	private IDynEducationNotification notifManager;
	/**
	 * Static, so every instance of this class shares it. Each onCreateView reassigns it, and the
	 * web service callback hides whichever layout was assigned last.
	 */
	public static LinearLayout progressBarLayout;
	/**
	 * Request URL for this menu level, read from the "url" argument. It is also passed to the
	 * parser along with the response.
	 */
	private String url = "";
	/**
	 * Breadcrumb headings in order from the root; the last entry is this level. Its size minus one
	 * is the level index reported on back.
	 */
	ArrayList<String> title;
	HorizontalScrollView scrollView;
	TextView txtWarning;
	LinearLayout hsv;
	LayoutInflater inflater;
	/**
	 * Both views must be non-null for onCreateView to draw the breadcrumb trail into hsv.
	 */
	public DynEducationSubMenuFragment(LinearLayout hsv, HorizontalScrollView scrollView) {
		this.hsv=hsv;
		this.scrollView = scrollView;
	}

	/**
	 * Leaves hsv and scrollView null, so no breadcrumb is drawn.
	 */
	public DynEducationSubMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		View v = inflater.inflate(R.layout.dyna_education_sub_menu_list, container, false);
		subMenuListView = v.findViewById(R.id.list_sub_menu_details);
		// The layout manager is set here so the RecyclerView is ready when the callback later
		// attaches an adapter.
		initRecyclerView();
		txtWarning=v.findViewById(R.id.txtWarning);
		Bundle bundle = getArguments();
		// The arguments must be present with "url" and "heading" keys. A null bundle throws here,
		// and the heading cast to ArrayList<String> is unchecked.
		url = (String) bundle.get("url");
		title = (ArrayList<String>) bundle.get("heading");
		if (hsv != null && scrollView != null) {
			inflatHorizontalView();
		}
		// The progress layout is shown before the request so the callback has something to hide.
		showProgressBarLayout(v);
		// With a null or empty url no request is made, so the list gets no adapter.
		if (!TextUtils.isEmpty(url)) {
			EducationWebServiceV2.getInstance(mContext).getEducationSubMenuTiles(false, mListWebServiceCallback,
					UserPreference.getUserData(mContext).getSessionToken(),mContext,url);
		}
		// The root view needs focus to receive key events for the back listener below.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				// Only the key-up of Back is consumed, and it reports the current level. For
				// example, headings [A, B, C] report 2.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
				{
					notifManager.notifyOnBackKeyListner(title.size()-1);

					return true;
				}
				return false;
			}
		} );
		return v;
	}

	public void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		subMenuListView.setLayoutManager(layoutManager);
	}

	/**
	 * Handles the tile response: hides progress, parses it, and either builds the adapter or shows
	 * a toast plus the warning text.
	 */
	private WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {
			// This skips all work when the response arrives after the fragment is detached, since
			// the context and views may no longer belong to a live screen.
			if (isAdded()) {
				progressBarLayout.setVisibility(View.INVISIBLE);
				if (result != null) {
					SelbevanParserManager parsserManager = new SelbevanParserManager();
					// The first argument selects the parser used (1). The trimmed JSON text and
					// this level's url are passed with it.
					EducationTopMenuModel subMenuModelList = (EducationTopMenuModel) parsserManager.parse(1,
							result.toString().trim(),url);
					if (subMenuModelList != null && !subMenuModelList.isHasError()) {
						ArrayList<EducationTopMenuItemModel> menuItems = subMenuModelList.getMenuItems();
						ArrayList<SubMenuItems> subMenuItems = new ArrayList<SubMenuItems>();
						int count = 0;
						for (EducationTopMenuItemModel model : menuItems) {
							SubMenuItems subMenuItem;
							// Only the first item gets true as the second constructor argument.
							// For example, three items give true, false, false.
							if (count == 0) {
								subMenuItem = new SubMenuItems(model.getType(), true, model.getSubMenuRequestURL(),
										model.getMediaType(), model.getImageURL(), model.getCaption(), model.getId(),model.getLeaf(),model.getShowOpenIcon());
								count++;
							} else {
								subMenuItem = new SubMenuItems(model.getType(), false, model.getSubMenuRequestURL(),
										model.getMediaType(), model.getImageURL(), model.getCaption(), model.getId(),model.getLeaf(),model.getShowOpenIcon());
							}

							subMenuItems.add(subMenuItem);
						}
						// An empty item list hides the list and shows the "no content" message
						// both as a toast and in txtWarning.
						if (menuItems != null && menuItems.size() > 0) {
							subMenuListView.setVisibility(View.VISIBLE);
							mAdapter = new DynEducationSubMenuAdapter(mContext, R.layout.dyna_sub_menu_list_item,
									subMenuItems,notifManager);
							subMenuListView.setAdapter(mAdapter);
							txtWarning.setVisibility(View.GONE);
						} else {
							createErrorToast(mContext.getString(R.string.no_content_to_display_at_this_time_));
							txtWarning.setVisibility(View.VISIBLE);
							txtWarning.setText(mContext.getString(R.string.no_content_to_display_at_this_time_));
							subMenuListView.setVisibility(View.GONE);
						}
					} else {
						createErrorToast(mContext.getString(R.string.unable_to_display_content));
						txtWarning.setVisibility(View.VISIBLE);
						txtWarning.setText(mContext.getString(R.string.unable_to_display_content));
						subMenuListView.setVisibility(View.GONE);
					}
				} else {
					// A null result shows only a toast. The list and txtWarning keep their current
					// visibility.
					createErrorToast(mContext.getString(R.string.unable_to_show_data_please_check_your_network));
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

	/**
	 * Clears the container and adds one breadcrumb view per heading. The scroll is posted so it
	 * runs after the new views are laid out.
	 */
	void inflatHorizontalView(){

		final LinearLayout ll = hsv;
		inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ll.removeAllViews();
		for(int i=0;i<title.size();i++)
			ll.addView(getView(i));

		scrollView.post(new Runnable() {
			public void run() {
				scrollView.smoothScrollTo(scrollView.getMaxScrollAmount(),0 );
			}
		});
	}

	/**
	 * Builds one breadcrumb entry. The last entry shows its heading in txtHeading2 in gray, with
	 * txtHeading and the slash hidden. Earlier entries show txtHeading in blue. The Home label and
	 * arrow appear only at position 0. For example, with three headings, positions 0 and 1 are
	 * tappable and position 2 is plain text.
	 */
	View getView(final int position){

		View row_last = inflater.inflate(R.layout.edu_title_item, null);
		TextView txt1 = row_last.findViewById(R.id.imgArrow);
		final CustomFontTextView txt = row_last.findViewById(R.id.txtHeading);
		CustomFontTextView txt3=row_last.findViewById(R.id.slash2);

		TextView txt2=row_last.findViewById(R.id.txtHome);
		CustomFontTextView txt4=row_last.findViewById(R.id.txtHeading2);
		if(position==title.size()-1 ) {
			txt.setVisibility(View.GONE);
			txt3.setVisibility(View.GONE);
			txt4.setVisibility(View.VISIBLE);
			txt4.setText(title.get(position));
			if(position==title.size()-1){
				txt4.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));
				txt2.setVisibility(View.VISIBLE);
				if(position==0) {
					txt2.setVisibility(View.VISIBLE);
					txt1.setVisibility(View.VISIBLE);
				}
				else{
					txt2.setVisibility(View.GONE);
					txt1.setVisibility(View.GONE);
				}


			}
			else{
				txt4.setTextColor(mContext.getResources().getColor(R.color.nice_blue));
			}

		}
		else{
			txt4.setVisibility(View.GONE);
			txt.setVisibility(View.VISIBLE);
			txt.setText(title.get(position));
			if(position==title.size()-1) {
				txt.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));
			}
			else{
				txt.setTextColor(mContext.getResources().getColor(R.color.nice_blue));
			}
			if(position==0) {
				txt2.setVisibility(View.VISIBLE);
				txt1.setVisibility(View.VISIBLE);
			}
			else{
				txt2.setVisibility(View.GONE);
				txt1.setVisibility(View.GONE);
			}

		}




		// The tag holds position + 1 and is read back on tap. For example, the crumb at position 1
		// reports 2 to notifManager.
		txt.setTag(position + 1);

		txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos=(int)txt.getTag();

				notifManager.notifyOnBackKeyListner(pos);

			}
		});

		txt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		// Home closes the whole host activity rather than moving between menu levels.
		getActivity().finish();
			}
		});

		return row_last;

	}
	private void createErrorToast(String errmsg){
		Toast.makeText(mContext, errmsg, Toast.LENGTH_LONG).show();
	}



	/**
	 * Must be called before key or breadcrumb events arrive and before the response, because the
	 * same listener is also handed to the adapter.
	 */
	public void setManagerLayout(IDynEducationNotification notifManager) {
		this.notifManager = notifManager;
	}
}
