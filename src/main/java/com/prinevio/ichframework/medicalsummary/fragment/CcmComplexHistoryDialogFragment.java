/*
 * Shows the history entries of a CcmComplex model in a vertical RecyclerView inside a titleless
 * dialog. newInstance keeps the model in a static field that every instance shares, so the last
 * call wins, and onCreateView reads it while building the list.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.adapter.CcmHistoryAdapter;
import com.prinevio.ichframework.medicalsummary.model.CcmComplex;

public class CcmComplexHistoryDialogFragment extends DialogFragment{

    /**
     * Static and not kept in arguments, so it is not tied to this instance; when it is null the
     * dialog shows no list.
     */
    private static CcmComplex ccmModel;
    private CcmHistoryAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public static CcmComplexHistoryDialogFragment newInstance(CcmComplex ccmComplexModel) {
    	CcmComplexHistoryDialogFragment fragment = new CcmComplexHistoryDialogFragment();
        ccmModel = ccmComplexModel;
        return fragment;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature has to be requested before the dialog's content is set, which is why
		// it is done here, during view creation.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View r = inflater.inflate(R.layout.ms_ccmcomplex_month_select_view,null);
		getUiControls(r);
		return r;
	}
	
	private void getUiControls(View v){		
		mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
				
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		
		mRecyclerView.setLayoutManager(layoutManager);		
		
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		
		// Without a model or a history list no adapter is attached and the list stays empty.
		if(ccmModel != null && ccmModel.getHistory() != null){
			mAdapter = new CcmHistoryAdapter(ccmModel.getHistory());
		
			mRecyclerView.setAdapter(mAdapter);
		}
	}
}
