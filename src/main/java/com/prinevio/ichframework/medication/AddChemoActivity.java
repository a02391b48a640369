/*
 * Dialog-style activity that adds or edits a chemotherapy entry. onCreate reads an optional
 * serializable "model" extra and sets the edit or add title to match. It then hosts a
 * ChemoAddFragment whose arguments carry the model's fields when editing.
 */
package com.prinevio.ichframework.medication;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class AddChemoActivity extends BaseToolBarActivity {

	ChemoAddFragment chemoAddFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setAsDialog();
		super.onCreate(savedInstanceState);
		super.setRightToDialog();
		
		ChemoDetailModel chemoModel = (ChemoDetailModel) getIntent().getSerializableExtra("model");
		if(chemoModel != null)
		{
			setTitle(getResources().getString(R.string.mdcn_editChemo));			
			addChemoFragment(chemoModel);
		}
		else
		{
			setTitle(getResources().getString(R.string.mdcn_addChemo));
			// Without the extra, the fragment gets null arguments.
			addChemoFragment(null);
		}
		
		
	}
	
	public void addChemoFragment(ChemoDetailModel chemoModel)
	{
		Bundle bundle = null;
		if(chemoModel != null)
		{
			 bundle = new Bundle();
			bundle.putString("id", chemoModel.getId());
			bundle.putString("name", chemoModel.getName());
			bundle.putString("cycle", chemoModel.getCycles());
			bundle.putString("frequency", chemoModel.getFrequency());
		}
		
		chemoAddFragment = new ChemoAddFragment();
		chemoAddFragment.setArguments(bundle);
		addFragment(chemoAddFragment);
	}
	
	/**
	 * This is a private String overload, so the calls above resolve here rather than to Activity's
	 * setTitle(CharSequence). The tablet and phone branches set the same toolbar title.
	 */
	private void setTitle(String title)
	{
		if(Utils.isTablet(AddChemoActivity.this))
			setToolbarTitle(title);
		else
			setToolbarTitle(title);
	}
	
}
