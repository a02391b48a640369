/*
 * Shows the user's unreported medications and lets them mark all of them as taken or missed in one
 * request. onCreateView binds the views through getUIControl and asks the server for the list.
 * unreportedDetailCallback parses the reply with Gson and either binds it to the list or shows the
 * info text with both bulk buttons dimmed and disabled. Each bulk button confirms in a dialog and
 * posts a status of "Taken" or "Missed", and takenMissedCallback empties the list on success. The
 * container passed to setNotificationManager must be set before the view is created, since
 * getUIControl calls it at once in portrait.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.UnreportedAdapter;
import com.prinevio.ichframework.medication.model.UnreportedMedModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This fragment use for display unreported medications
 */

public class UnreportedFragment extends BaseFragment {

    /**View ui controls*/
    View view;
    /**
     * Set to the host activity in onCreateView before getUIControl, because the dialogs, requests
     * and adapters created later all use it.
     */
    Context mContext;

    TextView txtInfo;
    ListView unreportedListView;

    /**
     * Filled by unreportedDetailCallback and cleared by takenMissedCallback; it stays null until
     * the first successful detail reply.
     */
    ArrayList<UnreportedMedModel> unreportedMedModels;

    /**
     * Bulk actions; unreportedDetailCallback enables them for a non-empty list and disables them
     * otherwise.
     */
    CustomFontTextView txtTakenAll;
    CustomFontTextView txtMissedAll;
    CustomFontTextView txtClose;

    /**String missed reason*/
    private static String missedReasonAnswer;

    /**Custom linear layout*/
    LinearLayout cabinetTransparentLayout;

    /**Cabinet Fragment handler for custom callback*/
    MyMedicationFragmentContainerNew notifyFragmentManager;


    public UnreportedFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Inflate the layout for this fragment*/
        view = inflater.inflate(R.layout.mednew_unreported_fragment, container, false);


        /**
         * Get all ui control
         */
        mContext = getActivity();

        // getUIControl needs mContext and notifyFragmentManager already set.
        getUIControl(view);


        // The instance obtained after this destroy is reused, without another reset, by both
        // bulk-action requests.
        MedicationWebservices.destroy();

        /**
         * For getting unreported medications details from server
         */
        MedicationWebservices.getInstance(mContext).getUnreportedMedDetial(true
                , UserPreference.getUserData(getActivity()).getSessionToken()
                , unreportedDetailCallback);

        return view;
    }

    /**
     * Assign and initialize all ui control
     */

    void getUIControl(View view) {

        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        txtTakenAll = (CustomFontTextView) view.findViewById(R.id.txtTakenAll);
        txtMissedAll = (CustomFontTextView) view.findViewById(R.id.txtMissedAll);
        txtClose = (CustomFontTextView) view.findViewById(R.id.txtClose);


        /** Assign listview*/
        unreportedListView = (ListView) view.findViewById(R.id.unreportedListView);


        // Hidden in both orientations below; its click listener is attached only in landscape.
        cabinetTransparentLayout = (LinearLayout) view.findViewById(R.id.cabinetTransparent);


        // Landscape shows the close button, portrait hides it
        if (getDeviceOrientation()) {

            cabinetTransparentLayout.setVisibility(View.GONE);
            txtClose.setVisibility(View.VISIBLE);

            cabinetTransparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getActivity().getSupportFragmentManager().popBackStack();

                    notifyFragmentManager.loadPillBoxFragment();

                }
            });


        } else {

            cabinetTransparentLayout.setVisibility(View.GONE);
            txtClose.setVisibility(View.GONE);

            // In portrait the container is sent "close" during view setup, so
            // notifyFragmentManager must not be null by then.
            notifyFragmentManager.itemViewClickListener("close");
        }

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Pops this fragment first, then asks the container to show the pillbox.
                getActivity().getSupportFragmentManager().popBackStack();

                notifyFragmentManager.loadPillBoxFragment();

            }
        });




        /**
         * code for mark as taken all unreported medications
         */
        txtTakenAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {

                        dialog.dismiss();
                        /** Send mark as taken all status to server */
                        HashMap<String, String> params = new HashMap<String, String>();

                        // The request carries only the status; no medication ids are sent.
                        params.put("status", "Taken");

                        MedicationWebservices.getInstance(mContext).missedAndTakenAllMedication(true
                                , UserPreference.getUserData(mContext).getSessionToken()
                                , takenMissedCallback
                                , params);
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {

                        dialog.dismiss();
                    }
                }).setPositiveButton()
                        .setNegativeButton()
                        .setTitle(mContext.getResources().getString(R.string.medication))
                        .setSubTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_mark_all_medication_as_taken))
                        .showDialog();

            }
        });

        /**
         * code for mark as missed all unreported medications
         */
        txtMissedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();


                        /** Send mark as missed all status to server */
                        HashMap<String, String> params = new HashMap<String, String>();

                        params.put("status", "Missed");

                        MedicationWebservices.getInstance(mContext).missedAndTakenAllMedication(true
                                , UserPreference.getUserData(mContext).getSessionToken()
                                , takenMissedCallback
                                , params);
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton()
                        .setNegativeButton()
                        .setTitle(mContext.getResources().getString(R.string.medication))
                        .setSubTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_mark_all_medication_as_missed))
                        .showDialog();


            }
        });

    }

    boolean getDeviceOrientation() {

        // 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT; any other
        // value, such as undefined, is treated as portrait.
        if (getResources().getConfiguration().orientation == 2) {
            //LandScape Mode
            return true;
        } else if (getResources().getConfiguration().orientation == 1) {
            //Potrait Mode
            return false;
        }
        return false;
    }

    /**
     * Converting dp to pixels
     * @param dp
     * @return integer value
     */
    private int dp2px(int dp) {
        // The int cast truncates: 16 dp at density 2.0 gives 32 px, and 1 dp at density 1.5 gives
        // 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Kept as a field so takenMissedCallback can replace it with an adapter over the cleared list.
     */
    UnreportedAdapter adapter;

    /**
     * For binding unreported medications data to UI
     * @param unreportedMedModels
     */
    void bindUnreportedData(ArrayList<UnreportedMedModel> unreportedMedModels) {

        /** Binding data in unreported listview*/
         adapter = new UnreportedAdapter(mContext, unreportedMedModels);

        // A new adapter is built on every call rather than the existing one being refreshed.
        unreportedListView.setAdapter(adapter);
    }


    /**
     * Receive callback from server after mark medication as taken and missed all
     */

    WebServiceV2.WebServiceCallback takenMissedCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {

                try {



                    // getString throws when "success" or "message" is missing, and the empty catch
                    // then skips both the toast and the refresh.
                    String success = jsonObject.getString("success");

                    String message = jsonObject.getString("message");

                    // The server's message is shown whether or not the call succeeded.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                    if (success.equals("1")) {

                        // Only the list is emptied; txtInfo stays hidden and the bulk buttons stay
                        // enabled, since only unreportedDetailCallback sets those.
                        unreportedMedModels.clear();

                        /** Binding data in unreported listview*/
                        adapter = new UnreportedAdapter(mContext, unreportedMedModels);

                        unreportedListView.setAdapter(adapter);
                    }

                } catch (Exception e) {

                }

            }

        }


    };


    /**
     * Return unreported medications details from server
     */

    WebServiceV2.WebServiceCallback unreportedDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {

                // Any reply other than success "1" leaves every view as it was.
                String status = jsonObject.optString("success");

                if (status.equals("1")) {

                    UnreportedMedResponse unreportedMedResponse = new UnreportedMedResponse();

                    Gson gson = new Gson();
                    // Gson maps the whole reply onto UnreportedMedResponse, and getMessage gives
                    // the medication list from it.
                    unreportedMedResponse = gson.fromJson(jsonObject.toString(), UnreportedMedResponse.class);

                    unreportedMedModels = unreportedMedResponse.getMessage();

                    // A null or empty list shows txtInfo, hides the list, and dims the bulk
                    // buttons to half opacity and disables them.
                    if (unreportedMedModels != null && unreportedMedModels.size() > 0) {

                        txtTakenAll.setEnabled(true);
                        txtMissedAll.setEnabled(true);

                        txtTakenAll.setAlpha(1f);
                        txtMissedAll.setAlpha(1f);

                        txtInfo.setVisibility(View.GONE);

                        unreportedListView.setVisibility(View.VISIBLE);

                        /**
                         * Bind unreported data to list
                         */

                        bindUnreportedData(unreportedMedModels);

                    } else {

                        txtInfo.setVisibility(View.VISIBLE);

                        unreportedListView.setVisibility(View.GONE);

                        txtTakenAll.setEnabled(false);
                        txtMissedAll.setEnabled(false);

                        txtTakenAll.setAlpha(.5f);
                        txtMissedAll.setAlpha(.5f);

                    }

                }


            }

        }
    };

    /**
     * Must be called before the fragment's view is created, because getUIControl and the close
     * handlers call this container directly.
     */
    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notifyFragmentManager = notificationManager;
    }


}
