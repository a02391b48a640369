/*
 * Binds a list of AllergiesModel entries to ListView rows showing each allergy's name and symptom
 * text. Edit, delete and deactivate taps go to an AllergyInterface along with the row position and
 * allergy id. The adapter never changes its list; the caller owns allergyList and must refresh the
 * adapter after handling a callback. The isKnownAllergies flag, fixed at construction, decides
 * whether the edit controls are shown.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.medicalsummary.msinterface.AllergyInterface;
import com.selbevan.MyProfile.profile.model.AllergiesModel;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class AllergyAdapter extends BaseAdapter {

    private final ArrayList<AllergiesModel> allergyList;
    private final LayoutInflater inflater;
    private final AllergyInterface allergyInterface;
    private final boolean isKnownAllergies;

    public AllergyAdapter(Context context, ArrayList<AllergiesModel> allergyList, AllergyInterface allergyInterface, boolean isKnownAllergies) {
        this.allergyList = allergyList;
        this.isKnownAllergies = isKnownAllergies;
        // Calls size() on the list during construction, so a null list fails here rather than on
        // first draw.
        LogUtils.LOGD("Size", allergyList.size() + "");
        inflater = LayoutInflater.from(context);
        this.allergyInterface = allergyInterface;
    }


    @Override
    public int getCount() {
        return allergyList.size();
    }

    @Override
    public AllergiesModel getItem(int i) {
        return allergyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new view is inflated and its children cached in a ViewHolder tag
        // only when no convertView is supplied.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.mp_family_history_item, parent, false);

            holder.allergyName = (TextView) view.findViewById(R.id.alleryName);
            holder.allergyEditEt = (ImageView) view.findViewById(R.id.edit_allergy);
            holder.allergySymptomTv = (TextView) view.findViewById(R.id.allerySymptoms);
            holder.deleteAllergy = (ImageView) view.findViewById(R.id.delete_allergy);
            holder.deactivateAllergy = (ImageView) view.findViewById(R.id.deactivate_allergy);
            holder.editLayout = (LinearLayout) view.findViewById(R.id.editLayout);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // The listeners below are reattached on every bind because a recycled row still holds the
        // previous position's listeners. Each closure captures this call's position and allergy.
        final AllergiesModel allergy = allergyList.get(position);

        holder.allergyName.setText(allergy.getAllergyName());
        holder.allergySymptomTv.setText(allergy.getAllergySymptomList());

        holder.allergySymptomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.allergyEditEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allergyInterface.editAllergySymptoms(position, allergy.getAllergyName(), allergy.getAllergySymptomList(),allergy.getAllergyId());
            }
        });

        // setClickable must come after setOnClickListener, because attaching a click listener
        // makes the view clickable again. For known allergies the whole editLayout is also hidden.
        if(isKnownAllergies) {
            holder.editLayout.setVisibility(View.GONE);
            holder.allergySymptomTv.setClickable(false);

        }
        else {
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.allergySymptomTv.setClickable(true);
        }
        holder.deleteAllergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions thrown by the delete callback are caught and printed, so a failing
                // handler does not end the click with a crash.
                try {
                    allergyInterface.deleteAllergies(allergy.getAllergyId(), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.deactivateAllergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allergyInterface.deactivateAllergy(position, allergy.getAllergyId());
            }
        });


        return view;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        TextView allergyName;
        ImageView allergyEditEt;
        TextView allergySymptomTv;
        ImageView deleteAllergy;
        ImageView deactivateAllergy;
        LinearLayout editLayout;
    }
}
