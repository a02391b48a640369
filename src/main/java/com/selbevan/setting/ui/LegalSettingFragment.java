/*
 * Lists the disclaimers of the stored user and opens a selected one in a dialog. initView sets up
 * the RecyclerView, reads the user model from UserPreference, and attaches a LegalListAdapter only
 * when there are disclaimers. A tap on a row goes to showWebView.
 */
package com.selbevan.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class LegalSettingFragment extends Fragment {

    private Context mContext;
    private RecyclerView recyclerView;
    private Disclaimers mDisclaimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.setting_legal_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(com.prinevio.ichframework.R.id.recyclerView);

        // A fixed size tells the RecyclerView that changes to its items will not alter its own
        // size.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecorator = new DividerItemDecoration(mContext);
        recyclerView.addItemDecoration(itemDecorator);

        UserModel userModel = UserPreference.getUserData(mContext);

        // With no user data or no disclaimers, the list gets no adapter and stays empty.
        if (userModel == null || userModel.getDisclaimers() == null) {
            return;
        }

        mDisclaimer = userModel.getDisclaimers();
        ArrayList<Disclaimer> mDisclaimers = mDisclaimer.getAllDiscalimers();

        // A null or empty list also leaves the RecyclerView without an adapter.
        if (mDisclaimers != null && mDisclaimers.size() > 0) {
            // The lambda's parameter is the tapped Disclaimer, which is passed straight to
            // showWebView.
            LegalListAdapter adapter = new LegalListAdapter(mDisclaimers, legalAdapter -> showWebView(legalAdapter));
            recyclerView.setAdapter(adapter);
        }
    }

    private void showWebView(Disclaimer legalAdapter) {
        // The dialog shows only an accept button titled with the done string. Accept dismisses the
        // dialog; reject does nothing.
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog(mContext, legalAdapter, new DisclaimerDialog.OnDialogButtonClickListener() {
            @Override
            public void acceptButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rejectButtonClick(Dialog dialog) {

            }
        });
        // The dialog is configured before showDisclaimerDialog is called, so it appears in its
        // final form.
        disclaimerDialog.hideRejectButton();
        disclaimerDialog.setAcceptButtonTitle(getString(R.string.done));
        disclaimerDialog.showDisclaimerDialog();

    }
}
