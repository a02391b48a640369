/*
 * Fragment that lists a guided session's upcoming medications. A caller hands over the step with
 * setModel, onCreateView inflates the layout and wires the recycler view, and onViewCreated fills
 * the header and list from the step's medications through bindPillboxData. setModel must come
 * before the view is created, since setting it later does not rebind.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medication.model.PillboxDetailModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.selbevan.guided.session.model.HTMedication;
import com.selbevan.guided.session.model.HTMedicationStep;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class GuidedMedicationSessionFragment extends BaseFragment {

    View view;
    TextView txtInfo;
    RecyclerView medication_recyclerListView;
    GuidedMedicationSessionAdapter recyclerViewAdapter;
    Context mContext;
    public ArrayList<PillboxDetailModel> values;
    private HTMedicationStep model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.guided_medication_fragment, container, false);
        // mContext must be set before getUIControl, which passes it to the layout manager.
        mContext = getActivity();
        getUIControl(view);
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a step nothing is bound, and the header and list keep their layout defaults.
        if(model != null) {
            bindPillboxData(model.getMedications());
        }

    }

    boolean getDeviceOrientation() {
        return Utils.isTablet(getActivity());
    }

    /**
     * Looks up the header text and recycler view and gives the list a vertical
     * LinearLayoutManager, which it needs before any adapter can lay out rows.
     */
    void getUIControl(View view) {
        txtInfo = view.findViewById(R.id.txtInfo);
        medication_recyclerListView = view.findViewById(R.id.medication_recyclerListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        medication_recyclerListView.setLayoutManager(layoutManager);
    }



    private void setColorSpan(TextView psychTextView, String psychBuffer, String substring, int color,String middleString) {
        Spannable spanText = new SpannableString(psychBuffer);
        String elementString = psychBuffer;

        String subString1 = substring;
        int subStartIndex = elementString.toLowerCase().indexOf(substring.toLowerCase());
        int tempString = middleString.length();

        spanText.setSpan(new ForegroundColorSpan(color), subStartIndex, subString1.length() + subStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), subStartIndex, subString1.length() + subStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black_33)), tempString, subStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), tempString, subStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startIndex= subStartIndex-1;
        int endIndex = subStartIndex;
        Drawable d = getResources().getDrawable(R.drawable.medication_main);

        if (Utils.isTablet(mContext)) {
            d.setBounds(0, 0, 48, 48);
        } else {
            d.setBounds(0, 0, 110, 110);
        }
        spanText.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        psychTextView.setText(spanText);
    }
    /**
     * Can be called again once the view exists; each call rebuilds the header and replaces the
     * adapter with a new one over the given list.
     */
    public void bindPillboxData(ArrayList<HTMedication> values) {

         // The header reads the guided_you_have text, the count and the guided_coming_up text, so
         // three medications give "<guided_you_have> 3 <guided_coming_up>"; it needs an attached
         // activity and a non-null list.
         String fullText = getActivity().getResources().getString(R.string.guided_you_have )+
                 " "+values.size()+" "+ getActivity().getResources().getString(R.string.guided_coming_up);
         txtInfo.setText(fullText);

        // mContext comes from onCreateView, so this must run after it.
        recyclerViewAdapter = new GuidedMedicationSessionAdapter(mContext,values);
        medication_recyclerListView.setAdapter(recyclerViewAdapter);

    }

    /**
     * Stores the step only; if the view already exists, call bindPillboxData directly instead.
     */
    public void setModel(HTMedicationStep obj) {
        this.model = obj;
    }
}
