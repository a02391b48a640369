/*
 * Lists specific devices, each showing the manufacturer, a localized model label with the model, a
 * badge for its connection type, and a remotely loaded image. A tap on a row is passed to a
 * listener that is held weakly. setPeripherals replaces the whole list and redraws every row.
 */
package com.selbevan.vitals.belnovel.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.patientapp.R;
import com.belnovel.mobile.Peripheral;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PeripheralAdapter extends RecyclerView.Adapter<PeripheralAdapter.PeripheralHolder> {

    public enum ViewTypes {
        PERIPHERAL,
    }

    private final LayoutInflater inflater;
    private final List<Peripheral> items = new ArrayList<Peripheral>();
    private final SparseIntArray sectionHeaderLocations = new SparseIntArray();
    /**
     * A weak reference so the adapter does not keep the listener alive; if the listener has been
     * collected, taps do nothing.
     */
    private WeakReference<OnClickListener> wOnClickListener = new WeakReference<OnClickListener>(null);
    private Context ctx;

    public static class PeripheralHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView manufactorName;
        public final TextView deviceModel;
        final ImageView bleIcon;

        PeripheralHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.adapter_select_peripheral_icon);
            bleIcon = (ImageView) v.findViewById(R.id.adapter_select_peripheral_ble_icon);
            manufactorName = (TextView) v.findViewById(R.id.adapter_select_peripheral_text);
            deviceModel = (TextView) v.findViewById(R.id.adapter_select_peripheral_text2);
        }
    }

    public interface OnClickListener {
        void onClick(Peripheral peripheral);
    }

    public PeripheralAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
        ctx = context;
    }

    public void setOnClickListener(OnClickListener listener) {
        wOnClickListener = new WeakReference<OnClickListener>(listener);
    }

    /**
     * Clearing first makes each call replace the list rather than append to it. A null list fails
     * at addAll with a NullPointerException.
     */
    public void setPeripherals(final List<Peripheral> peripherals) {
        items.clear();
        sectionHeaderLocations.clear();
        items.addAll(peripherals);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PeripheralHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PeripheralHolder(inflater.inflate(R.layout.belnovel_adapter_select_peripheral, parent, false));
    }

    @Override
    public void onBindViewHolder(PeripheralHolder holder, int position) {
        // Positions map one-to-one onto items, since this list has no header rows.
        final Peripheral peripheral = items.get(position);

        holder.manufactorName.setText(peripheral.getManufacturer());
        holder.deviceModel.setText(ctx.getResources().getString(R.string.str_model_belnovel) + " " + peripheral.getModel());

        // Bluetooth devices get the Bluetooth badge and OCR devices get the vital snap badge; any
        // other connection type hides the badge view.
        if (peripheral.getConnectionType() == Peripheral.ConnectionType.BT) {
            holder.bleIcon.setImageResource(R.drawable.belnovel_ic_bluetooth_badge);
        } else if (peripheral.getConnectionType() == Peripheral.ConnectionType.OCR) {
            holder.bleIcon.setImageResource(R.drawable.belnovel_vital_snap);
        } else {
            holder.bleIcon.setVisibility(View.GONE);
        }
        // Loads the peripheral's image URL into the icon through the framework's shared image
        // loader.
        Utils.setImageWithoutDefault(Utils.ImageLoader(ctx), holder.icon, peripheral.getImageUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so a listener set after the row was bound
                // still receives the tap.
                OnClickListener listener = wOnClickListener.get();
                if (listener != null) listener.onClick(peripheral);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
