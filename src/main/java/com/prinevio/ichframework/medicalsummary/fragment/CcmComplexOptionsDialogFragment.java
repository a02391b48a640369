/*
 * Lists a CcmComplex model's select options in a titleless dialog so a month and year can be
 * picked, and passes the pick back through CcmComplexListener. newInstance stores the model, the
 * caller's listener and the selected month and year in static fields; the adapter gets this
 * fragment as its listener along with month and year, and selectedDate dismisses the dialog and
 * forwards the pick.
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
import com.prinevio.ichframework.medicalsummary.edit.adapter.CcmOptionsAdapter;
import com.prinevio.ichframework.medicalsummary.model.CcmComplex;
import com.prinevio.ichframework.medicalsummary.msinterface.CcmComplexListener;

public class CcmComplexOptionsDialogFragment extends DialogFragment implements CcmComplexListener {

    /**
     * All four static fields are overwritten by each newInstance call for every instance, and none
     * of them is kept in arguments.
     */
    private static CcmComplex ccmModel;
    private CcmOptionsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private static CcmComplexListener listener;
    private static String month, year;

    public static CcmComplexOptionsDialogFragment newInstance(CcmComplex ccmComplexModel,CcmComplexListener callingListener, String selectedMonth, String selectedYear) {
    	CcmComplexOptionsDialogFragment fragment = new CcmComplexOptionsDialogFragment();
        ccmModel = ccmComplexModel;
        listener = callingListener;
        month = selectedMonth;
        year = selectedYear;
        return fragment;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature has to be requested before the dialog's content is set, so it is done
		// here, during view creation.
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
		
		// Without select options no adapter is attached and nothing can be chosen; after the
		// process is recreated the model is gone and the list stays empty.
		if(ccmModel != null && ccmModel.getSelectOptions() != null){
			// The adapter calls back into selectedDate on this fragment rather than the caller's
			// listener, so the routing there applies to every pick.
			mAdapter = new CcmOptionsAdapter(ccmModel.getSelectOptions(),this, month, year);
		
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	@Override
	public void selectedDate(String _month, String _year) {
		// The fragment that shows this dialog gets the choice: after a recreation the static
		// listener is a destroyed caller, or null.
		CcmComplexListener host = getParentFragment() instanceof CcmComplexListener ? (CcmComplexListener) getParentFragment() : listener;
		dismiss();
		host.selectedDate(_month, _year);
	}
}
