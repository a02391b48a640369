/*
 * Binds each disclaimer to a row showing its title and a switch. A switch change is reported to
 * the supplied listener, with the switch tagged with that row's disclaimer. Rows whose disclaimer
 * is already selected are bound checked and disabled. isAllSelected lets the owner tell when every
 * row has been accepted.
 */
package com.prinevio.ichframework.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.model.Disclaimer;

import java.util.ArrayList;

public class DisclaimerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Disclaimer> disclaimers;
    private OnCheckedChangeListener listener;

    public DisclaimerListAdapter(ArrayList<Disclaimer> disclaimers,OnCheckedChangeListener listener) {
        this.disclaimers = disclaimers;
        this.listener = listener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.disclaimer_item, parent, false);
        return new ItemHolder(itemView);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder=(ItemHolder)holder;
        Disclaimer dDisclaimer=disclaimers.get(position);
        if(dDisclaimer!=null){
            String name= dDisclaimer.getTitle();
            // A null title is shown as an empty string.
            itemHolder.tvDisclaimerName.setText(name==null?"":name);
        }
        // A selected row is forced on and locked. setChecked fires the holder's listener, but that
        // listener skips selected disclaimers, so rebinding opens no dialog.
        if(dDisclaimer.isSelected()){
            itemHolder.cbSwitchCompat.setChecked(true);
            itemHolder.cbSwitchCompat.setEnabled(false);
        }

    }



    @Override
    public int getItemCount() {
        return disclaimers.size();
    }

    /**
     * Stops at the first unselected disclaimer, and an empty list returns false. For example,
     * [selected, unselected, selected] gives false after two checks.
     */
    public  boolean isAllSelected(){
        boolean isAllSelected=false;
        for (Disclaimer disclaimer:disclaimers
             ) {
          if(disclaimer.isSelected()){
              isAllSelected=true;
          }
          else{
              isAllSelected=false;
              break;
          }

        }
        return isAllSelected;
    }

    /**
     * Using the position as the view type gives each row its own type, so a holder is only ever
     * reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        SwitchCompat cbSwitchCompat;
        TextView tvDisclaimerName;

        public ItemHolder(View itemView) {
            super(itemView);
            tvDisclaimerName=(TextView)itemView.findViewById(R.id.tvDisclaimerName);
            cbSwitchCompat=(SwitchCompat) itemView.findViewById(R.id.cbDisclaimer);
            cbSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(listener!=null){
                        // Changes on an already selected disclaimer are not forwarded.
                        // getAdapterPosition gives the row this holder is bound to at the moment
                        // of the change.
                        if(!disclaimers.get(getAdapterPosition()).isSelected()) {
                            buttonView.setTag(disclaimers.get(getAdapterPosition()));
                            listener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Tapping anywhere on the row turns the switch on. If it is already on,
                   // setChecked reports no change.
                   cbSwitchCompat.setChecked(true);
                }
            });

        }
    }

}
