/*
 * Fragment that lets the user pick a medication form and up to two colors, and shows them on a
 * preview built from three stacked images (main, top, bottom). onCreate fills the form, drawable
 * and color arrays. onCreateView inflates the layout once, then wires a form gallery and two
 * horizontal color strips (top and bottom). Gallery and strip choices update the preview and are
 * written into static fields of AddMedicationDetailFragment. Because initData reads the context
 * and the other methods read its arrays and the views, onCreate and onCreateView must run before
 * selectGridData, updatePreview or the update and select methods.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medication.adapters.HorizontalRecyclerViewAdapter;

import java.util.Arrays;

public class MyMedicationColorPickerNewFragment extends Fragment {
	/**
	 * Each holds the item view picked last in its list, so the next pick can reset that item's
	 * look before taking its place.
	 */
	View lastViewForm = null, lastViewColor1, lastViewColor2;
	RecyclerView colorGrid, colorGrid2;
	/**
	 * Reused by onCreateView while non-null; onDetach clears it so the next view is inflated
	 * fresh.
	 */
	private View rootView = null; // cached Fragment View
	ImageView sampleTop, sampleBottom, sampleMain;
	/**
	 * Static, so the values are shared by every instance and outlive one fragment.
	 */
	static String myColorA, myColorB;
	android.content.Context mContext;
	/**
	 * mainForm is the form the screen opened with or was given through updatePreview; newForm is
	 * the one last picked in the gallery.
	 */
	static String mainForm, newForm; // pill, oint,drop,liq,cap,inh,etc
	static String myColor1, myColor2;
	TextView txtViewTopGridTitle, txtViewBottomGridTitle;

	Gallery formGrid;
	HorizontalRecyclerViewAdapter horizontalAdapter1, horizontalAdapter2;
	/**
	 * allForms and the three int arrays are parallel: the gallery position indexes all four, and
	 * each holds 12 entries.
	 */
	String[] allForms;
	double[][] colorCode;
	String[] newColorCode;

	int[] formImageGallery, formImageGalleryTop, formImageGalleryBottom;

	public MyMedicationColorPickerNewFragment() {
	}

	/**
	 * Lifecycle Methods
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored here because initData, called next, reads string resources through it.
		mContext = getContext();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating only on the first call keeps the views and their selections when the
		// fragment's view is requested again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mednew_add_medication_preview, container, false);
			initViews(rootView);
			init(rootView);
		}
		return rootView;
	}

	public void initViews(View view) {

		// Every fresh inflate resets all four static colors to white, which is index 0 in
		// newColorCode.
		myColorA = "#FFFFFF";
		myColorB = "#FFFFFF";

		myColor1 = "#FFFFFF";
		myColor2 = "#FFFFFF";

		// The forms come from AddMedicationDetailFragment's static fields, so that screen must set
		// them first.
		mainForm = AddMedicationDetailFragment.mainForm;
		newForm = AddMedicationDetailFragment.newForm;

		txtViewTopGridTitle = (TextView) view.findViewById(R.id.top_color_header);
		txtViewBottomGridTitle = (TextView) view.findViewById(R.id.bottom_color_header);
	}

	public void init(View view) {

		formGrid = (Gallery) view.findViewById(R.id.gallery0);
		ColorPickerAdapter colorAdapter = new ColorPickerAdapter(mContext, 0);
		formGrid.setAdapter(colorAdapter);
		formGrid.setSpacing(4);

		// initially top & bottom color grid
		colorGrid = (RecyclerView) view.findViewById(R.id.gallery1);
		// Strip numbers 1 and 2 given to the adapters match the which values that selectGridData
		// accepts: 1 for top, 2 for bottom.
		horizontalAdapter1 = new HorizontalRecyclerViewAdapter(this, 1, getActivity());
		LinearLayoutManager horizontalLayoutManagaer1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
				false);
		colorGrid.setLayoutManager(horizontalLayoutManagaer1);

		colorGrid.setAdapter(horizontalAdapter1);

		colorGrid2 = (RecyclerView) view.findViewById(R.id.gallery2);
		horizontalAdapter2 = new HorizontalRecyclerViewAdapter(this, 2, getActivity());
		LinearLayoutManager horizontalLayoutManagaer2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
				false);
		colorGrid2.setLayoutManager(horizontalLayoutManagaer2);

		colorGrid2.setAdapter(horizontalAdapter2);

		sampleTop = (ImageView) view.findViewById(R.id.demoImageTop);
		sampleBottom = (ImageView) view.findViewById(R.id.demoImageBottom);
		sampleMain = (ImageView) view.findViewById(R.id.demoImageMain);

		// Empty color strings are passed, and a null mainForm falls back to Pill inside
		// setPreViewImage.
		setPreViewImage(MyMedicationColorPickerNewFragment.mainForm, "", "");

		// myColorA was just set to "#FFFFFF", so getColorIndex returns 0 and the top strip scrolls
		// to and marks its first swatch; the bottom strip does the same below.
		if (Utils.checkString(myColorA)) {
			int index = getColorIndex(myColorA);
			colorGrid.setVerticalScrollbarPosition(index);

			colorGrid.getLayoutManager().scrollToPosition(index);
			horizontalAdapter1.setSelectedPosition(index);
			colorGrid.getAdapter().notifyDataSetChanged();
		}

		if (Utils.checkString(myColorB)) {
			int index = getColorIndex(myColorB);
			colorGrid2.setVerticalScrollbarPosition(index);

			colorGrid2.getLayoutManager().scrollToPosition(index);
			horizontalAdapter2.setSelectedPosition(index);
			colorGrid2.getAdapter().notifyDataSetChanged();
		}

		// A picked gallery item is marked by hiding its view, and the one picked before is made
		// visible again with a white background.
		formGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (lastViewForm != null) {
					lastViewForm.setBackgroundColor(0xFFFFFFFF);
					lastViewForm.setVisibility(View.VISIBLE);
				}
				lastViewForm = v;
				v.setVisibility(View.INVISIBLE);

				sampleTop.setImageResource(formImageGalleryTop[position]);
				sampleBottom.setImageResource(formImageGalleryBottom[position]);
				sampleMain.setImageResource(formImageGallery[position]);

				// position 3 is the capsule form, which has a separately coloured bottom half
				if (position == 3) {
					colorGrid2.setVisibility(View.VISIBLE);
					sampleBottom.setVisibility(View.VISIBLE);
					sampleMain.setAlpha(0.40f);
					
				} else {
					colorGrid2.setVisibility(View.GONE);
					sampleBottom.setVisibility(View.GONE);
					sampleMain.setAlpha(1.0f);
				}
				// newForm takes the localized form name, not an English one.
				newForm = allForms[position];

				LogUtils.LOGD("temp_form", allForms[position]);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Only the Other form keeps the gallery visible so a form can be chosen; for any other
		// form the gallery and bottom parts are hidden, and the bottom parts come back only for
		// Capsule.
		if ((mainForm != null) && mainForm.equalsIgnoreCase(mContext.getResources().getString(R.string.Other))) {
		} else {
			formGrid.setVisibility(View.GONE);
			colorGrid2.setVisibility(View.GONE);
			sampleBottom.setVisibility(View.GONE);

			if ((mainForm != null) && mainForm.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule))) {
				colorGrid2.setVisibility(View.VISIBLE);
				sampleBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * For which 1 or 2, the previous swatch view's background is reset to white, the swatch's hex
	 * is looked up and used to tint the preview layer, and the result is published; any other
	 * which does nothing. Example: which 1 at position 2 gives "#FF0000", tints sampleTop red and
	 * sets myColorA and myColor1 to it. Position must lie in 0 to 8, the range of newColorCode.
	 */
	public void selectGridData(View v, int position, int which) {

		if (which == 2) {
			if (lastViewColor2 != null)
				lastViewColor2.setBackgroundColor(0xFFFFFFFF);
			lastViewColor2 = v;
			myColor2 = newColorCode[position];
			Utils.changeImageColor(newColorCode[position], sampleBottom);

			AddMedicationDetailFragment.myColorB = myColor2;
			AddMedicationDetailFragment.myColor2 = myColor2;
		} else if (which == 1) {
			if (lastViewColor1 != null)
				lastViewColor1.setBackgroundColor(0xFFFFFFFF);
			lastViewColor1 = v;
			Utils.changeImageColor(newColorCode[position], sampleTop);

			myColor1 = newColorCode[position];
			AddMedicationDetailFragment.myColorA = myColor1;
			AddMedicationDetailFragment.myColor1 = myColor1;
		}

	}

	// method to set preview image
	private void setPreViewImage(String pillForm, String topClr, String bottomClr) {
		// MyMedicationPillImageNew resolves the three drawable ids from the form and colors; a
		// null form is replaced by the localized Pill so the preview always gets images.
		if (pillForm != null) {
			MyMedicationPillImageNew medPillImage = new MyMedicationPillImageNew();
			medPillImage.setImage(pillForm, topClr, bottomClr, mContext);

			sampleMain.setImageResource(medPillImage.mainImageId);
			sampleTop.setImageResource(medPillImage.topImageId);
			sampleBottom.setImageResource(medPillImage.bottomImageId);

		} else {
			pillForm = mContext.getResources().getString(R.string.Pill);

			MyMedicationPillImageNew medPillImage = new MyMedicationPillImageNew();
			medPillImage.setImage(pillForm, topClr, bottomClr, mContext);

			sampleMain.setImageResource(medPillImage.mainImageId);
			sampleTop.setImageResource(medPillImage.topImageId);
			sampleBottom.setImageResource(medPillImage.bottomImageId);

		}

		// Uses pillForm after any Pill substitution.
		setMainImageAlpha(pillForm);

	}

	private void setMainImageAlpha(String pillForm) {
		// Both the localized name and the literal English "Capsule" dim the main layer to 0.40;
		// equalsIgnoreCase also accepts "CAPSULE".
		if ((pillForm != null) && pillForm.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule))) {
			sampleMain.setAlpha(0.40f);

		} else if ((pillForm != null) && pillForm.equalsIgnoreCase("Capsule")) { // handle if pillform is saved in english
			sampleMain.setAlpha(0.40f);

		} else {
			sampleMain.setAlpha(1.0f);
		}
	}

	private void initData() {

		// Order matters: the drawable arrays below and the position 3 check in the gallery
		// listener depend on it.
		allForms = new String[] { mContext.getResources().getString(R.string.Pill),
				mContext.getResources().getString(R.string.Ointment), mContext.getResources().getString(R.string.Liquid),
				mContext.getResources().getString(R.string.Capsule), mContext.getResources().getString(R.string.Inhaler),
				mContext.getResources().getString(R.string.Syringe), mContext.getResources().getString(R.string.Patch),
				mContext.getResources().getString(R.string.Dropper), mContext.getResources().getString(R.string.Suppository),
				mContext.getResources().getString(R.string.Powder), mContext.getResources().getString(R.string.intravenous),
				mContext.getResources().getString(R.string.Other) };

		formImageGallery = new int[] { R.drawable.pilltrans, R.drawable.ointmenttrans, R.drawable.droptrans, R.drawable.capsulenorm,
				R.drawable.inhalertrans, R.drawable.syringetrans, R.drawable.patchtrans, R.drawable.droppertrans,
				R.drawable.suppositorytrans, R.drawable.powdertrans, R.drawable.bb_real, R.drawable.other_new_trans };

		formImageGalleryTop = new int[] { R.drawable.pilltop, R.drawable.ointmenttop, R.drawable.droptop, R.drawable.capsuletop,
				R.drawable.inhalerbody, R.drawable.syringetop, R.drawable.patchtop, R.drawable.dropperfluid,
				R.drawable.suppositorytop, R.drawable.powdertop, R.drawable.bb_hard, R.drawable.other_new_hard };

		formImageGalleryBottom = new int[] { R.drawable.pilltop, R.drawable.ointmenttop, R.drawable.droptop,
				R.drawable.capsulebottom, R.drawable.inhalerbody, R.drawable.syringetop, R.drawable.patchtop,
				R.drawable.dropperfluid, R.drawable.suppositorytop, R.drawable.powdertop, R.drawable.bb_hard,
				R.drawable.other_new_hard };

		colorCode = new double[][] { { 255, 255, 255 }, { 232, 128, 230 }, { 255, 0, 0 }, { 247, 151, 92 }, { 255, 255, 0 },
				{ 0, 255, 0 }, { 0, 0, 255 }, { 196, 35, 164 }, { 173, 42, 24 } };

		// Nine uppercase hex strings with '#'; getColorIndex matches them exactly, so "#ff0000" is
		// not found.
		newColorCode = new String[] { "#FFFFFF", "#FF69B4", "#FF0000", "#FF5501", "#FFFF00", "#00FF00", "#0054A6", "#C653FF",
				"#6E2A27" };

	}

	/**
	 * Overwrites the static mainForm, redraws the preview, hides the gallery, the bottom strip,
	 * the bottom image and both titles, then shows the bottom parts and both titles again only for
	 * Capsule. colorGrid2 and the titles are used without a null check, so the view must already
	 * exist.
	 */
	public void updatePreview(String pillForm, String myColor1, String myColor2) {

		MyMedicationColorPickerNewFragment.mainForm = pillForm;
		setPreViewImage(pillForm, myColor1, myColor2);

		if (formGrid != null) {
			formGrid.setVisibility(View.GONE);

		}

		colorGrid2.setVisibility(View.GONE);
		sampleBottom.setVisibility(View.GONE);
		txtViewBottomGridTitle.setVisibility(View.GONE);
		txtViewTopGridTitle.setVisibility(View.GONE);

		if ((MyMedicationColorPickerNewFragment.mainForm != null)
				&& MyMedicationColorPickerNewFragment.mainForm.equalsIgnoreCase(mContext.getResources().getString(
						R.string.Capsule))) {
			colorGrid2.setVisibility(View.VISIBLE);
			sampleBottom.setVisibility(View.VISIBLE);
			txtViewTopGridTitle.setVisibility(View.VISIBLE);
			txtViewBottomGridTitle.setVisibility(View.VISIBLE);
		} else if ((MyMedicationColorPickerNewFragment.mainForm != null)
				&& MyMedicationColorPickerNewFragment.mainForm.equalsIgnoreCase("Capsule")) {// handle if pillform is saved in english
			colorGrid2.setVisibility(View.VISIBLE);
			sampleBottom.setVisibility(View.VISIBLE);
			txtViewTopGridTitle.setVisibility(View.VISIBLE);
			txtViewBottomGridTitle.setVisibility(View.VISIBLE);
		}

		if ((MyMedicationColorPickerNewFragment.mainForm != null)
				&& MyMedicationColorPickerNewFragment.mainForm.equalsIgnoreCase(mContext.getResources().getString(R.string.Other))) {
			formGrid.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets only myColorB on AddMedicationDetailFragment, unlike selectGridData, which also sets
	 * myColor2.
	 */
	public void updateBottomImage(String color) {
		Utils.changeImageColor(color, sampleBottom);
		AddMedicationDetailFragment.myColorB = color;

		selectBottomColorGrid(color);
	}

	public void updateBottomImage(String color,String topColor) {
		Utils.changeImageColor(color, sampleBottom);
		AddMedicationDetailFragment.myColorB = color;

		selectBottomColorGrid(color);
	}

	/**
	 * Sets both myColorA and myColor1, then moves the top strip's selection to match.
	 */
	public void updateTopImage(String color) {
		Utils.changeImageColor(color, sampleTop);
		AddMedicationDetailFragment.myColorA = color;
		AddMedicationDetailFragment.myColor1 = color;
		selectTopColorGrid(color);
	}

	/**
	 * A color outside the palette gives index -1, which is passed on as is to the layout manager
	 * and the adapter.
	 */
	void selectTopColorGrid(String color) {
		if (Utils.checkString(color)) {
			int index = getColorIndex(color);

			colorGrid.getLayoutManager().scrollToPosition(index);
			colorGrid.setVerticalScrollbarPosition(index);
			horizontalAdapter1.setSelectedPosition(index);
			colorGrid.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Adds a missing '#' and then searches newColorCode with a case-sensitive match. Example:
	 * "FF0000" becomes "#FF0000" and returns 2, while "ffffff" becomes "#ffffff" and returns -1.
	 */
	private int getColorIndex(String clr) {

		if (!clr.contains("#")) {
			clr = "#" + clr;
		}
		return Arrays.asList(newColorCode).indexOf(clr);

	}

	/**
	 * Same as selectTopColorGrid, but for the bottom strip and its adapter.
	 */
	void selectBottomColorGrid(String color) {
		if (Utils.checkString(color)) {

			int index = getColorIndex(color);
			colorGrid2.getLayoutManager().scrollToPosition(index);
			colorGrid2.setVerticalScrollbarPosition(index);
			horizontalAdapter2.setSelectedPosition(index);
			colorGrid2.getAdapter().notifyDataSetChanged();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the cached view makes the next onCreateView inflate again and rerun initViews,
		// so the colors reset to white.
		rootView = null;
	}

}
