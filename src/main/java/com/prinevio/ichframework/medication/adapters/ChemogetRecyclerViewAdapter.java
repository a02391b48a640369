/*
 * Lists chemotherapy entries, each showing a name, cycles and frequency, with edit and delete
 * actions. Edit hands the entry to ChemoGetFragment when Utils.isTablet reports a tablet,
 * otherwise to the container set through setNotificationManager. Delete first asks for
 * confirmation in a dialog, then sends the deletion through MedicationWebservices with the user's
 * session token. When the response reports success, deleteChemoCallback removes the entry at
 * positionGlob and redraws the list. positionGlob is shared between the per-row response handler
 * and that callback, and the handler sets it immediately before calling the callback.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.ChemoGetFragment;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChemogetRecyclerViewAdapter extends  RecyclerView.Adapter<ChemogetRecyclerViewAdapter.ViewHolder>
{
    ArrayList<ChemoDetailModel> chemoDetailModelsList;
    private Context mContext;
    /**
     * Receives edit clicks on tablets.
     */
    ChemoGetFragment chemoGetFragment;
    /**
     * Row index pending deletion. Shared by every row; each delete response sets it from its own
     * item just before the row is removed.
     */
    int positionGlob;

    /**
     * Receives edit clicks on phones, so setNotificationManager must be called before a phone user
     * taps edit.
     */
    MyMedicationFragmentContainerNew notificationManager;

    public static class ViewHolder extends  RecyclerView.ViewHolder{

        public CustomFontTextView txtName, txtCycles, txtFrequency, edtBtn, edtDelete;


        public ViewHolder(View pView) {
            super(pView);
            txtName = pView.findViewById(R.id.txtName);
            txtCycles = pView.findViewById(R.id.txtCycles);
            txtFrequency = pView.findViewById(R.id.txtFrequency);
            edtBtn = pView.findViewById(R.id.edtBtn);
            edtDelete = pView.findViewById(R.id.edtDelete);
        }
    }

    public ChemogetRecyclerViewAdapter(Context pContext, ArrayList<ChemoDetailModel> chemoDetailModelsList, ChemoGetFragment chemoGetFragment){
        this.mContext = pContext;
        this.chemoDetailModelsList = chemoDetailModelsList;
        this.chemoGetFragment = chemoGetFragment;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem = inflater.inflate(R.layout.mednew_chemoget_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CustomFontTextView txtName = holder.txtName;
        CustomFontTextView txtCycles = holder.txtCycles;
        CustomFontTextView txtFrequency = holder.txtFrequency;
        CustomFontTextView edtBtn = holder.edtBtn;
        CustomFontTextView txtDelete = holder.edtDelete;

        // Fills the three labels straight from the model's getters.
        ChemoDetailModel currItem = chemoDetailModelsList.get(position);
        txtName.setText(currItem.getName());
        txtCycles.setText(currItem.getCycles());
        txtFrequency.setText(currItem.getFrequency());
        // The listener captures the bind-time position and reads the entry at that index when
        // tapped.
        edtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currItemId = chemoDetailModelsList.get(position).getId();
                if(Utils.isTablet(mContext)){
                    chemoGetFragment.loadAddChemoFragment(chemoDetailModelsList.get(position));
                }else{
                    notificationManager.itemViewChemoEditClickListener(chemoDetailModelsList.get(position));
                }
            }
        });
        // The position is kept in the tag so the delete click reads back the index this row was
        // last bound at.
        txtDelete.setTag(position);
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = (int)txtDelete.getTag();
                positionGlob = pos;
                // The entry is captured as an object, not an index, so the later checks still find
                // it if the list shifts while the dialog or request is open.
                final ChemoDetailModel pendingItem = chemoDetailModelsList.get(pos);
                CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                        // Only proceeds while the item chosen in this dialog is still in the list.
                        if(chemoDetailModelsList.contains(pendingItem)) {
                            String currItemId = pendingItem.getId();
                            MedicationWebservices.destroy();
                            // Sends the session token and the entry id; the response handler below
                            // decides whether anything is removed locally.
                            MedicationWebservices.getInstance(mContext).deleteChemo(true, UserPreference.getUserData(mContext).getSessionToken(), new WebServiceV2.WebServiceCallback() {
                                @Override
                                public void onResponseRecieved(JSONObject response) {
                                    // Looks the entry up again because the list may have changed
                                    // during the request: if an earlier entry was removed, an
                                    // entry at index 2 is now found at 1; a result of -1 skips the
                                    // removal.
                                    positionGlob = chemoDetailModelsList.indexOf(pendingItem);
                                    if(positionGlob >= 0) {
                                        deleteChemoCallback.onResponseRecieved(response);
                                    }
                                }
                            }, currItemId);
                        }
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                // Shows the confirmation with both buttons before anything is sent.
                customizeAlertDialog.setTitle(mContext.getResources().getString(R.string.medication))
                        .setSubTitle(mContext.getResources().getString(R.string.remove_chemo_information))
                        .setPositiveButton()
                        .setNegativeButton().showDialog();

            }
        });

    }

    @Override
    public int getItemCount() {
        return chemoDetailModelsList.size();
    }

    public void setNotificationManager(MyMedicationFragmentContainerNew pManager){
        notificationManager = pManager;
    }

    /**
     * Only a response whose "success" field is "1" removes an entry; optString gives "" when the
     * key is missing, so such a response changes nothing.
     */
    WebServiceV2.WebServiceCallback deleteChemoCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if(response != null){
                String success = response.optString("success");
                if(success.equals("1")){
                    String message = response.optString("message");
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.chemo_removed), Toast.LENGTH_SHORT).show();
                    // Removes by the stored index, which is set from the deleted item just before
                    // this runs.
                    chemoDetailModelsList.remove(positionGlob);
                    // A full refresh rebinds every row, so the positions captured by the click
                    // listeners and tags match the shortened list.
                    notifyDataSetChanged();
                }
            }
        }
    };
}
