/*
 * Shows a full-screen dialog listing contacts from which a care plan responsible person is picked.
 * onCreateView inflates the layout, wires the list and header in initView, then starts
 * getAllContacts. The asynchronous callback flattens every category's members into the static
 * contacts list and attaches a CarePlanResponsibleListAdapter built from it. selectedResponsible,
 * the adapter's listener method, reveals the header and shows the chosen contact's full name.
 */
package com.prinevio.ichframework.careplan2.ui.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.careplan2.adapter.CarePlanResponsibleListAdapter;
import com.prinevio.ichframework.careplan2.model.CarePlanResponsibleModel;
import com.prinevio.ichframework.careplan2.model.ContactsResponse;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.inbox.model.CategoryContact;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.network.MyInboxService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class CarePlanResponsibleDialogFragment extends CarePlanBaseDialogFragment implements CarePlanResponsibleListAdapter.IOnResponsibleSelectedListener {
	private RecyclerView mRecyclerView;
	private LinearLayout mHeaderContainer;
	private ImageView mBack;
	private Context mContext;
	private ImageView ivResponsible;
	private TextView tvResponsibleName;
	private TextView headerTitle;
    /**
     * Static, so one list is shared by every instance of this dialog and by any code reading it
     * through the class. It is rebuilt only from a successful response with at least one category;
     * otherwise it keeps whatever an earlier call left in it.
     */
    public static ArrayList<InboxContact> contacts = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
	public void onStart() {
		super.onStart();
		// getDialog() returns null when the fragment is not shown as a dialog, so window changes
		// are skipped in that case.
		Dialog d = getDialog();
		if (d != null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The current attributes are copied first so only width, height and gravity change and
            // every other window setting is kept.
            params.copyFrom(d.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.TOP;
			// A transparent window background lets the inflated layout supply everything that is
			// drawn, with no default dialog frame behind it.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			d.getWindow().setAttributes(params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.care_plan2_responsible_fragment_view, container, false);
		// mContext must be set before initView and getAllContacts, because both pass it on to the
		// list, its decorations and the service.
		mContext = getActivity();
		// A window feature has to be requested before the dialog gets its content, which happens
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		initView(view);
		// The fetch starts only after initView, because its callback sets an adapter on
		// mRecyclerView.
		getAllContacts();
		return view;
	}

	private void initView(View view) {
		mRecyclerView = view.findViewById(R.id.rv_responsible);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.requestFocus();
        mHeaderContainer = view.findViewById(R.id.ll_header_container);
        // The header stays hidden until selectedResponsible is called for the first time.
        mHeaderContainer.setVisibility(View.GONE);
        mBack = view.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		ivResponsible = view.findViewById(R.id.iv_responsible);
        tvResponsibleName = view.findViewById(R.id.tv_responsible_name);

        headerTitle = view.findViewById(R.id.headerTitle);
        headerTitle.setText("Responsible");
	}

    private void getAllContacts() {
        MyInboxService.destroy();
        MyInboxService.getInstance(mContext).getMyComposeAddContact(true,
                new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject resultObject) {
                        if (resultObject != null) {
                            // optInt returns 0 when the key is missing, so a response without the
                            // success key is treated as a failure and ignored.
                            int success = resultObject.optInt(Constants.SUCCESS_KEY);

                            if (success == 1) {
                                ContactsResponse response = new Gson().fromJson(resultObject.toString(),
                                        ContactsResponse.class);
                                // A response with no categories leaves the earlier contacts and
                                // adapter untouched.
                                if(response != null && response.getContacts() != null && response.getContacts().size()>0){
                                    // The list is cleared once and each category's members are
                                    // added to it; the adapter set on the last category holds
                                    // them all. With categories of 3 and 5 members, the list ends
                                    // with those 8.
                                    contacts.clear();
                                    for(CategoryContact contact : response.getContacts()){
                                        contacts.addAll(contact.getMembers());

                                        ArrayList<CarePlanResponsibleModel> contactsList = new ArrayList<>();
                                        for(InboxContact inboxContact : contacts){
                                            CarePlanResponsibleModel carePlanResponsibleModel = new CarePlanResponsibleModel(false,
                                                    inboxContact);
                                            contactsList.add(carePlanResponsibleModel);
                                        }
                                        // A new adapter is built each pass from the whole list
                                        // gathered so far, replacing the one set on the previous
                                        // pass.
                                        CarePlanResponsibleListAdapter adapter = new CarePlanResponsibleListAdapter(mContext, contactsList);
                                        mRecyclerView.setAdapter(adapter);
                                    }
                                }
                            }
                        }
                    }
                }, mContext);
    }

    @Override
    public void selectedResponsible(InboxContact inboxContact) {
        // The header is shown even for a null contact; in that case the name view keeps its
        // earlier text.
        mHeaderContainer.setVisibility(View.VISIBLE);

        if(inboxContact != null)
            tvResponsibleName.setText(inboxContact.getFullName());
    }
}
