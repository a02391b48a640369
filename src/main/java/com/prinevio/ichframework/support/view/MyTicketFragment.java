/*
 * Shows the signed-in user's support tickets in a list, loaded through SupportRequestService, and
 * opens MsgSubmitRequestActivity when a row is tapped. bindTicketWithList fetches the tickets,
 * keeps the full result in ticketsMain and the shown subset in tickets, and the check box switches
 * between all tickets and only those not Closed. The two buttons and the menu item all open the
 * same chooser dialog. Picking the technical option starts AppSubmitRequestActivity with request
 * code 101, and a successful return reloads the list. tickets must stay in step with the adapter's
 * data, because tap positions index into it.
 */
package com.prinevio.ichframework.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.support.SupportMainFragment;
import com.prinevio.ichframework.support.SupportRequestService;
import com.prinevio.ichframework.support.SupportServicesController;
import com.prinevio.ichframework.support.view.adapter.MyTicketAdapter;
import com.prinevio.ichframework.support.view.interface_api.iNotificationListener;
import com.prinevio.ichframework.support.view.model.myticketmodel.GetTicketResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.Tickets;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTicketFragment extends  BaseFragment {
    private RelativeLayout noDataLayout;
    private LinearLayout common_layout;
    private RecyclerView recyclerView;
    private MyTicketAdapter adapter;
    private TextView btnStartConversation;
    private TextView btnSubmitARequest;
    private Context context;
    private CheckBox checkBox;
    private TextView txtNoActiveTicket;
    private iNotificationListener listener;
    /**
     * The tickets last handed to the adapter, either the full list or the filtered non-Closed
     * copy. It is null until the first successful load, and while it is null both the check box
     * listener and row taps do nothing.
     */
    private ArrayList<Tickets> tickets;
    /**
     * The full list from the last successful response. Filtering always starts from this list, so
     * unchecking the box never loses closed tickets.
     */
    private ArrayList<Tickets> ticketsMain;
    private SupportRequestService mSupportRequestService;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_my_ticket, container, false);
        context = getActivity();
        setHasOptionsMenu(true);
        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();
        // Row taps arrive here with an adapter position, which indexes tickets because tickets
        // always holds the list the adapter was last given.
        listener = new iNotificationListener() {
            @Override
            public void callback(int position) {

                Log.e("size" , String.valueOf(position));

                if(tickets != null) {
                    String id = tickets.get(position).getId();
                    String updatedAt = tickets.get(position).getUpdated_at();
                    String status = tickets.get(position).getStatus();
                    String subject = tickets.get(position).getSubject();
                    Intent intent = new Intent(getActivity(), MsgSubmitRequestActivity.class);
                    intent.putExtra("ticket_id", id);
                    intent.putExtra("status", status);
                    intent.putExtra("updated_at", updatedAt);
                    intent.putExtra("subject", subject);
                    startActivity(intent);
                }
            }
        };

        initView(rootView);
        return rootView;
    }

    /**
     * Finds the views, hides the loading, empty and no-active-ticket views, starts the first load,
     * then wires the filter check box and both buttons.
     */
    void initView(View rootView){

        common_layout = rootView.findViewById(R.id.common_layout);
        common_layout.setVisibility(View.GONE);

        noDataLayout = (RelativeLayout)rootView.findViewById(R.id.noDataLayout);
        noDataLayout.setVisibility(View.GONE);

        txtNoActiveTicket = (TextView)rootView.findViewById(R.id.txtNoActiveTicket);
        txtNoActiveTicket.setVisibility(View.GONE);

        btnStartConversation = (TextView)rootView.findViewById(R.id.btnStartConversation);
        btnSubmitARequest = (TextView)rootView.findViewById(R.id.btnSubmitARequest);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        checkBox = rootView.findViewById(R.id.chkBox);

        // The load starts before the check box listener is set, but Retrofit delivers its callback
        // later on the main thread, so by then the listener is attached and the setChecked calls
        // in the callback reach it.
        bindTicketWithList();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked){

                if(tickets != null) {

                    // Checked shows everything: tickets points back at ticketsMain, and setData
                    // sorts that list newest first in place.
                    if (isChecked) {
                        tickets =ticketsMain;
                        adapter.setData(tickets);
                        adapter.notifyDataSetChanged();

                        if (tickets.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            txtNoActiveTicket.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Unchecked builds a new list of the tickets whose status is not Closed,
                        // ignoring case. For statuses Open, Closed and Solved it becomes Open,
                        // Solved. The new list is stored in tickets so tap positions match the
                        // filtered rows.
                        ArrayList<Tickets> myTicketModelActive = new ArrayList<>();
                        for (Tickets tickets : ticketsMain) {
                            if (!tickets.getStatus().equalsIgnoreCase("Closed")) {
                                myTicketModelActive.add(tickets);
                            }
                            adapter.setData(myTicketModelActive);
                            adapter.notifyDataSetChanged();
                            MyTicketFragment.this.tickets = myTicketModelActive;
                        }

                        // There are three outcomes. No tickets at all shows noDataLayout. Tickets
                        // that are all Closed hide it and show txtNoActiveTicket instead. Any
                        // ticket not Closed hides both.
                        if (ticketsMain.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            if(myTicketModelActive.size() >0){
                                txtNoActiveTicket.setVisibility(View.GONE);
                            }else{
                                txtNoActiveTicket.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        btnStartConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callActivity();
            }
        });

        btnSubmitARequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callActivity();
            }
        });
    }

    /**
     * Shows common_layout while the request runs and hides it again on response, on failure, or on
     * an exception thrown before the call is enqueued, such as while reading the stored user id.
     * It also runs again after a successful submit returns.
     */
    public void bindTicketWithList(){
        try{
            common_layout.setVisibility(View.VISIBLE);
            String uuid = UserPreference.getZendeskUserData(getActivity()).getId();

            mSupportRequestService .getTicket(uuid).enqueue(new Callback<GetTicketResponse>() {
                @Override
                public void onResponse(Call<GetTicketResponse> call, Response<GetTicketResponse> response) {

                    common_layout.setVisibility(View.GONE);
                    if(response.isSuccessful()) {
                        // Both fields take getTickets() from the same response body. The adapter
                        // is only attached to the RecyclerView when that list is non-empty.
                        tickets = response.body().getTickets();
                        ticketsMain = response.body().getTickets();
                        adapter = new MyTicketAdapter(tickets, listener);
                        if (tickets.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    // A CheckBox only notifies on a change, so setting true then false runs the
                    // listener's unchecked branch at least once. The screen therefore starts on
                    // the filtered, date-sorted list. After an unsuccessful first response tickets
                    // is still null, and the listener does nothing.
                    checkBox.setChecked(true);
                    checkBox.setChecked(false);
                }

                @Override
                public void onFailure(Call<GetTicketResponse> call, Throwable t) {
                    LogUtils.LOGE("ZendeskMYTicket", t.toString());
                    common_layout.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            common_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the menu_save item the submit-request title; tapping it opens the same chooser as the
     * buttons.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.submit_request_menu,menu);
        MenuItem item = menu.getItem(0);
        MenuItem menuItem = menu.findItem(R.id.menu_save);
        if(menuItem != null){
            menuItem.setTitle(getString(R.string.submit_request));
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_save) {
            callActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    private void callActivity(){
        callWithoutAlert();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            bindTicketWithList();
        }
    }

    /**
     * Builds the chooser dialog with setCancelable(false), so the back key does not close it. The
     * cross image and the two options are the only ways to dismiss it.
     */
    private void callWithoutAlert() {
        LayoutInflater inflaterDetails = LayoutInflater.from(getActivity());
        final View dialogView = inflaterDetails.inflate(R.layout.support_dialog_view, null);

        final LinearLayout techRelatedLayout = (LinearLayout) dialogView.findViewById(R.id.techRelatedLayout);
        final LinearLayout careTeamLayout = (LinearLayout) dialogView.findViewById(R.id.careTeamLayout);
        ImageView crossImg = (ImageView) dialogView.findViewById(R.id.crossImg);

        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), dialogView).showDialog();
        customizeAlertDialog.setCancelable(false);
        techRelatedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
                Intent intent = new Intent(getActivity(), AppSubmitRequestActivity.class);
                intent.putExtra(SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT, getString(R.string.submit_request));
                startActivityForResult(intent, 101);
            }
        });

        careTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the messaging module, then finishes the host activity so it does not stay
                // behind on the back stack.
                CoachMessageNavigationHelper.navigateToMsgModule(getActivity());
                customizeAlertDialog.dismiss();
                getActivity().finish();
            }
        });

        crossImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });

        // Makes the dialog window's background transparent so only the inflated layout is drawn.
        customizeAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
