/*
 * Shows a full-screen, top-anchored dialog listing contacts fetched from the inbox service as
 * candidates for the responsible person. onCreateView inflates the layout and wires the list, back
 * button and hidden header in initView, then starts the contact request. The request's callback
 * turns the response into CarePlanResponsibleModel rows, each unselected, and installs a new
 * CarePlanResponsibleListAdapter. Fetched contacts are kept in a static list shared by every
 * instance. selectedResponsible reveals the header and shows the chosen contact's full name.
 */
package com.prinevio.ichframework.newcareplan.ui.dialogfragments;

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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.inbox.model.CategoryContact;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.network.MyInboxService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.adapter.CarePlanResponsibleListAdapter;
import com.prinevio.ichframework.newcareplan.model.CarePlanResponsibleModel;
import com.prinevio.ichframework.careplan2.model.ContactsResponse;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanBaseDialogFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class CarePlanResponsibleDialogFragment extends CarePlanBaseDialogFragment implements CarePlanResponsibleListAdapter.IOnResponsibleSelectedListener {

    private TextView headerTitle;
    private RecyclerView mRecyclerView;
    private ImageView mBack;
    private Context mContext;
    /**
     * Static, so it outlives the dialog and is shared by every instance. It is cleared and
     * refilled only when a successful, non-empty response arrives; otherwise it keeps the previous
     * load.
     */
    public static ArrayList<InboxContact> contacts = new ArrayList<>();

    /**
     * Header views that selectedResponsible fills; initView hides their container at the start.
     */
    private TextView tvResponsibleName;
    private LinearLayout mHeaderContainer;
    private ImageView ivResponsible;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Runs once the dialog window exists, so its attributes can be changed here. The current
     * attributes are copied first, so only width, height and gravity change, making the dialog
     * fill the screen from the top. The transparent background lets the layout's own background
     * show instead of the window's default one.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * mContext is set before initView and getAllContacts because both use it. The no-title feature
     * is requested before the view is returned and shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.care_plan2_responsible_fragment_view, container, false);
        mContext = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        getAllContacts();
        return view;
    }

    /**
     * Configures the list with a vertical LinearLayoutManager, a divider and the default animator.
     * setHasFixedSize tells the RecyclerView that item changes do not alter its own size. The
     * header container starts GONE, and only selectedResponsible makes it visible.
     */
    private void initView(View view) {

        mRecyclerView = view.findViewById(R.id.rv_responsible);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.requestFocus();

        mHeaderContainer = view.findViewById(R.id.ll_header_container);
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

    /**
     * Requests the contact categories and fills the list from them. Nothing changes unless the
     * response is non-null, its success flag is 1 and it holds at least one category. On any other
     * response the list keeps its previous adapter, or has none.
     */
    private void getAllContacts() {
        MyInboxService.destroy();
        MyInboxService.getInstance(mContext).getMyComposeAddContact(true,
                new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject webServiceResponse) {
                        if (webServiceResponse != null) {
                            if(webServiceResponse.optInt(Constants.SUCCESS_KEY)==1){
                                Gson gson = new Gson();
                                ContactsResponse contactsResponse = gson.fromJson(webServiceResponse.toString(), ContactsResponse.class);
                                if (contactsResponse != null && contactsResponse.getContacts() != null && contactsResponse.getContacts().size() > 0) {
                                    // The shared list is cleared once and each category's members
                                    // are added to it, so the adapter set on the last category
                                    // shows the members of all of them.
                                    contacts.clear();
                                    for (CategoryContact categoryContact : contactsResponse.getContacts()) {
                                        contacts.addAll(categoryContact.getMembers());
                                        // A new model list and adapter are built on every pass
                                        // from the whole shared list. With two categories of 2 and
                                        // 3 members, the list first shows 2 rows and then 5.
                                        ArrayList<CarePlanResponsibleModel>  responsibleModelList=new ArrayList<>();
                                        for (InboxContact contact : contacts) {
                                            CarePlanResponsibleModel carePlanResponsibleModel=new CarePlanResponsibleModel(false,contact);
                                            responsibleModelList.add(carePlanResponsibleModel);
                                        }
                                        CarePlanResponsibleListAdapter adapter=new CarePlanResponsibleListAdapter(mContext,responsibleModelList);
                                        mRecyclerView.setAdapter(adapter);
                                    }

                                }
                            }
                        }
                    }
                },mContext);
    }

    /**
     * Shows the header even when the contact is null. The name is updated only for a non-null
     * contact, so a null contact leaves the previous name in place.
     */
    @Override
    public void selectedResponsible(InboxContact responsibleContact) {
        mHeaderContainer.setVisibility(View.VISIBLE);
        if(responsibleContact!=null) {
            tvResponsibleName.setText(responsibleContact.getFullName());
        }
    }
}
