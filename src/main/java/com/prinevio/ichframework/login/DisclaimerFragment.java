/*
 * Shows the disclaimers a user must accept during login or registration as a list of switches, and
 * enables the submit button only when all of them are accepted. The host must call initFragment
 * before the view is created, because initControls reads the flow flag and the disclaimer response
 * to decide which rows to show. The host should also call setDisclaimerCallBack to receive the
 * outcome. Turning a switch on opens a DisclaimerDialog, whose accept and reject callbacks
 * re-check the button through the adapter's isAllSelected. On submit, login goes straight to the
 * dashboard callback. Registration either posts the registration request and hands a successful
 * session reply to the callback, or passes the disclaimers on to the Facebook or Twitter login.
 */
package com.prinevio.ichframework.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.RegistationModel;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.DisclaimerDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DisclaimerFragment extends Fragment implements View.OnClickListener, DisclaimerDialog.OnDialogButtonClickListener
{

    /**
     * Host activity, captured in onCreateView and used for resources, toasts, dialogs and the
     * stored user data.
     */
    private Context                                           context;
    private RecyclerView                                      recyclerView;
    private DisclaimerListAdapter                             disclaimerListAdapter;
    /**
     * Rows shown by the adapter. The list is rebuilt on every initControls call, and its order is
     * the order on screen.
     */
    private ArrayList<Disclaimer>                             disclaimers;
    /**
     * True for the post-login flow and false for registration. It selects both the rows shown and
     * the submit action.
     */
    private boolean                                           isCallingFromLogin;
    /**
     * Disclaimer set supplied by the host through initFragment. A null value leaves the list
     * empty.
     */
    private Disclaimers                                       disclaimerResponse;
    /**
     * Registration data to submit. callFinishRegistration writes the ids of the disclaimers
     * present into it before posting.
     */
    private RegistationModel                                  validatedModel;
    private DisclaimerCallBack                                disclaimerCallBack;
    /**
     * Chooses the registration submit path. It is read only when the fragment is not called from
     * login.
     */
    private BaseLoginActivity.RegistrationType                registrationType;
    private String                                            countryCode, mobNo;
    private Button                                            btn_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.disclaimers_fragment, container, false);
        context = getActivity();
        initControls(view);
        return view;
    }

    public void initControls(final View view)
    {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration			dividerItemDecoration	= new DividerItemDecoration(context);
        recyclerView.addItemDecoration(dividerItemDecoration);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        disclaimers = new ArrayList<>();
        // Outside the doctor app, the login flow shows a disclaimer only if the server sent it and
        // the stored user's flag asks for it, in the order age, terms, HIPAA. The registration
        // flow shows every disclaimer sent, with terms first.
        if (!AppSharedPref.isDoctorApp(context))
        {
            if (isCallingFromLogin && disclaimerResponse != null)
            {
                UserModel usermodel = UserPreference.getUserData(context);
                Disclaimer ageDisclaimer = disclaimerResponse.getAgeDisclaimer();
                if (usermodel.isShowAgeDisclaimer() && ageDisclaimer != null)
                    disclaimers.add(ageDisclaimer);
                Disclaimer termsOfServiceeDisclaimer = disclaimerResponse.getTermsOfServiceeDisclaimer();
                if (usermodel.isShowTermsOfServiceDisclaimer() && termsOfServiceeDisclaimer != null)
                    disclaimers.add(termsOfServiceeDisclaimer);
                Disclaimer hipaaDisclaimer = disclaimerResponse.getHipaaDisclaimer();
                if (usermodel.isShowHipaaDisclaimer() && hipaaDisclaimer != null)
                    disclaimers.add(hipaaDisclaimer);
            }
            else
            {
                if (disclaimerResponse != null)
                {
                    Disclaimer termsOfServiceeDisclaimer = disclaimerResponse.getTermsOfServiceeDisclaimer();
                    if (termsOfServiceeDisclaimer != null)
                        disclaimers.add(termsOfServiceeDisclaimer);
                    Disclaimer ageDisclaimer = disclaimerResponse.getAgeDisclaimer();
                    if (ageDisclaimer != null)
                        disclaimers.add(ageDisclaimer);
                    Disclaimer hipaaDisclaimer = disclaimerResponse.getHipaaDisclaimer();
                    if (hipaaDisclaimer != null)
                        disclaimers.add(hipaaDisclaimer);
                }
            }
        }
        else
        {
            // In the doctor app only the provider terms are offered, and only on login with the
            // user's flag set. Registration in the doctor app shows no rows.
            if (isCallingFromLogin && disclaimerResponse != null)
            {
                UserModel usermodel = UserPreference.getUserData(context);
                Disclaimer termsOfServiceeDisclaimer = disclaimerResponse.getProviderToS();
                if (usermodel.isShowProviderTermsOfServiceDisclaimer() && termsOfServiceeDisclaimer != null)
                    disclaimers.add(termsOfServiceeDisclaimer);
            }
        }
        // With no rows, no adapter is created and the list stays empty.
        if (disclaimers.size() > 0)
        {
            disclaimerListAdapter = new DisclaimerListAdapter(disclaimers, new OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked)
                {

                    // Switching on only opens the dialog for the tagged disclaimer. This fragment
                    // is passed as the dialog's button listener, so accept or reject comes back to
                    // acceptButtonClick or rejectButtonClick.
                    if (isChecked)
                    {
                        // The adapter tags the switch with its row's disclaimer before calling
                        // this listener.
                        Disclaimer disclaimer = (Disclaimer) view.getTag();

                        new DisclaimerDialog(context, view, disclaimer, isCallingFromLogin, DisclaimerFragment.this).showDisclaimerDialog();
                    }
                    else
                    {
                        Disclaimer disclaimer = (Disclaimer) view.getTag();

                        // Switching off withdraws acceptance at once, which disables submit again
                        // because isAllSelected then fails.
                        disclaimer.setSelected(false);
                        setButtonStatus();
                    }
                }
            });
            recyclerView.setAdapter(disclaimerListAdapter);
        }
    }

    /**
     * Must run before onCreateView, because initControls reads these fields to build the rows. The
     * Disclaimers argument is kept as disclaimerResponse, not as the row list.
     */
    public void initFragment(RegistationModel validatedModel, boolean isCallingFromLogin, Disclaimers disclaimers, BaseLoginActivity.RegistrationType registrationType)
    {

        this.validatedModel = validatedModel;
        this.isCallingFromLogin = isCallingFromLogin;
        this.disclaimerResponse = disclaimers;
        this.registrationType = registrationType;
    }

    @Override
    public void onClick(View v)
    {

        if (v.getId() == R.id.btn_submit)
        {
                // On login, submit only forwards to the dashboard callback, with no request made
                // from this fragment.
                if (isCallingFromLogin)
                {
                    if (disclaimerCallBack != null)
                    {
                        disclaimerCallBack.callDashBoard();
                    }
                }
                else
                {
                    // Registration: NORMAL posts the registration itself, while FACEBOOK and
                    // TWITTER hand the disclaimer set to the host's social login. Any other type
                    // does nothing.
                    switch (registrationType)
                    {
                        case NORMAL:
                            callFinishRegistration();
                            break;

                        case FACEBOOK:
                            if (disclaimerCallBack != null)
                            {
                                disclaimerCallBack.fbLogin(disclaimerResponse);
                            }
                            break;
                        case TWITTER:
                            if (disclaimerCallBack != null)
                            {
                                disclaimerCallBack.twitterLogin(disclaimerResponse);
                            }
                            break;
                    }
                }
        }
    }

    /**
     * Receives the registration reply from callFinishRegistration. A success value of 1 with a
     * session field builds a UserModel carrying the disclaimers and the validated username, and
     * passes it with the raw response to disclaimerParsing. A value of 0 shows the server message
     * as a toast. Other statuses and a success without a session are dropped.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback()
    {

        @Override
        public void onResponseRecieved(JSONObject response)
        {

            if (response != null && response != null)
            {
                UserModel model = new UserModel();
                try
                {
                    // getInt throws JSONException if the success key is missing or not a number,
                    // which lands in the catch below and only prints the trace.
                    int status = response.getInt(Constants.SUCCESS_KEY);
                    if (status == 1)
                    {
                        if (response.has("session"))
                        {
                            model.setDisclaimers(disclaimerResponse);
                            model.setUsername(validatedModel.getUsername());
                            if (disclaimerCallBack != null)
                                disclaimerCallBack.disclaimerParsing(response, model);
                        }
                    }
                    else if (status == 0)
                    {
                        Toast.makeText(context, response.getString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    private void callFinishRegistration()
    {

        // When offline, nothing is posted and only a short toast is shown.
        if (Utils.isOnline(context))
        {
            // Each disclaimer is null-checked before get_id(), so only the ones present are set.
            if (disclaimerResponse.getAgeDisclaimer() != null)
            {
                validatedModel.setShowAgeDisclaimer(disclaimerResponse.getAgeDisclaimer().get_id());
            }
            if (disclaimerResponse.getTermsOfServiceeDisclaimer() != null)
            {
                validatedModel.setShowTermsOfServiceDisclaimer(disclaimerResponse.getTermsOfServiceeDisclaimer().get_id());
            }
            if (disclaimerResponse.getHipaaDisclaimer() != null)
            {
                validatedModel.setShowHipaaDisclaimer(disclaimerResponse.getHipaaDisclaimer().get_id());
            }
            // The reply is delivered to the callback field above.
            UserWebService.getInstance(context).doRegistration(true, callback, validatedModel);
        }
        else
        {
            Toast.makeText(context, context.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After acceptance the whole list is rebound, so any disclaimer now marked selected is shown
     * checked and disabled by onBindViewHolder.
     */
    @Override
    public void acceptButtonClick(Dialog dialog)
    {

        setButtonStatus();
        disclaimerListAdapter.notifyDataSetChanged();
    }

    @Override
    public void rejectButtonClick(Dialog dialog)
    {

        // Only the button is refreshed; the switch itself is not rebound here.
        setButtonStatus();
    }

    /**
     * Without a callback, submit and a successful registration reply have no visible effect, since
     * every use is null-checked.
     */
    public void setDisclaimerCallBack(DisclaimerCallBack disclaimerCallBack)
    {

        this.disclaimerCallBack = disclaimerCallBack;
    }

    /**
     * Implemented by the host to receive each submit outcome: a parsed registration reply, the
     * go-ahead to the dashboard after login, or the disclaimers to use for a Facebook or Twitter
     * login.
     */
    public interface DisclaimerCallBack
    {
        public void disclaimerParsing(JSONObject response, UserModel model);

        public void callDashBoard();

        public void fbLogin(Disclaimers disclaimers);

        public void twitterLogin(Disclaimers disclaimers);
    }

    private void setButtonStatus()
    {

        // Enables submit with the enabled drawable only when every row's disclaimer is selected.
        // For example, three rows with two accepted keep it disabled.
        if (disclaimerListAdapter.isAllSelected())
        {
            btn_submit.setBackground(context.getResources().getDrawable(R.drawable.btn_affilation_enable));
            btn_submit.setEnabled(true);
        }
        else
        {
            btn_submit.setBackground(context.getResources().getDrawable(R.drawable.btn_affilation_disable));
            btn_submit.setEnabled(false);
        }
    }
}
