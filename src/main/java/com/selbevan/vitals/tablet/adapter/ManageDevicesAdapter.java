/*
 * Grid adapter that shows one tile per BleDeviceModel in the caller's list and writes tile actions
 * to BluetoothDevicesManagementDb. A tile's state_1 overlay is hidden when the model reports
 * isAdded, or after the add button stores the device's name and address. The close button deletes
 * the device by name from the database and then drops the row. The remove button drops the row
 * without touching the database. The list is changed in place, so its owner sees every removal.
 */
package com.selbevan.vitals.tablet.adapter;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.BluetoothDevicesManagementDb;
import com.prinevio.ichframework.model.BleDeviceModel;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class ManageDevicesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<BleDeviceModel> list;
    GridView grid;
    Fragment fragment;
    public ManageDevicesAdapter(Context context,ArrayList<BleDeviceModel> list,GridView grid) {

        this.context=context;
        this.list=list;
        inflater = LayoutInflater.from(context);
        this.grid=grid;


    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position, so rows can only be reached
     * through the list itself.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }


    public class ViewHolder{
        RelativeLayout state_1_rl;
        ImageView icon,deviceImageView,close;
        TextView tv,label;
        Button add,remove;
    }

    /**
     * A recycled tile keeps its old ViewHolder, so the overlay visibility, images, texts and all
     * three listeners are set again on every bind for the current position. The overlay is set on
     * both branches for that reason.
     */
    public View getView(final int pos, View view, ViewGroup viewgroup) {
        final ViewHolder holder;
        final BleDeviceModel device=list.get(pos);
        boolean isAdded=device.isAdded();

        if(view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.manage_device_tile, null);

            holder.state_1_rl=(RelativeLayout)view.findViewById(R.id.state_1);
            holder.icon=(ImageView)view.findViewById(R.id.icon);
            holder.close=(ImageView)view.findViewById(R.id.close);

            holder.tv=(TextView)view.findViewById(R.id.name);
            holder.add=(Button)view.findViewById(R.id.add);
            holder.remove=(Button)view.findViewById(R.id.remove);
            holder.deviceImageView=(ImageView)view.findViewById(R.id.device_icon);
            holder.label=(TextView)view.findViewById(R.id.label);

            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }




        if(isAdded){
            holder.state_1_rl.setVisibility(View.INVISIBLE);
        }else{
            holder.state_1_rl.setVisibility(View.VISIBLE);
        }

        holder.icon.setImageDrawable(device.getLableIconDrawable());
        holder.deviceImageView.setImageDrawable(device.getDeviceImageDrawable());
        // getName must not be null here, otherwise toUpperCase throws NullPointerException.
        holder.tv.setText(device.getName().toUpperCase(Locale.getDefault()));
        holder.label.setText(device.getVitalNameTitle());

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the overlay immediately but leaves the model's isAdded flag unchanged, so
                // a later rebind takes visibility from isAdded again.
                holder.state_1_rl.setVisibility(View.INVISIBLE);

                // Opens a new database connection for each click and closes it after the insert.
                BluetoothDevicesManagementDb db=new BluetoothDevicesManagementDb(context);
                db.open();
                db.addNewDevice(device.getName(), device.getAddress(), "");
                db.close();
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; positions shift after each removal, and
                // notifyDataSetChanged rebinds the listeners with the new positions.
                removeView(pos);

            }
        });

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only SQLException is caught. When the delete throws, the exception is printed
                // and removeView is skipped, so the row stays in the list.
                try {
                    LogUtils.LOGD("Name",""+device.getName());
                BluetoothDevicesManagementDb db=new BluetoothDevicesManagementDb(context);
                db.open();
                db.deleteDevice(device.getName());
                db.close();
                removeView(pos);

                }catch (SQLException e){
                    e.printStackTrace();
                }
            }
        });



        return view;
    }


    /**
     * Removes row i from the shared list and asks the grid to rebind, which moves every later row
     * down one position. An out-of-range i makes ArrayList throw IndexOutOfBoundsException.
     */
    public void removeView(int i){
        list.remove(i);
        notifyDataSetChanged();
    }

}
