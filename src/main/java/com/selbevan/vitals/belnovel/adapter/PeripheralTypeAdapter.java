/*
 * Builds a picker list that mixes recently used devices with the six device types that can be read
 * by camera. With no past peripherals the list is the types alone. Otherwise it is a "recent
 * devices" header, the past devices, an "all devices" header, then the types. getItemViewType,
 * getItemCount, toDeviceIndex and toPeripheralTypeIndex all encode this same layout and must
 * change together. Taps on device rows and type rows go to the matching overload of a listener
 * that is held weakly.
 */
package com.selbevan.vitals.belnovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.model.PeripheralType;
import com.belnovel.mobile.Peripheral;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PeripheralTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals serve as RecyclerView view-type ints; onCreateViewHolder and onBindViewHolder
     * map them back with values().
     */
    enum ViewType {
        HEADER,
        DEVICE,
        TYPE,
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public HeaderViewHolder(View v) {
            super(v);
            // The header layout's root view is itself the TextView, so no child lookup is done.
            text = (TextView)v;
        }
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView model;
        public final TextView classification;

        public DeviceViewHolder(View v) {
            super(v);
            icon = (ImageView)v.findViewById(R.id.adapter_select_peripheral_type_device_image);
            model = (TextView)v.findViewById(R.id.adapter_select_peripheral_type_device_model);
            classification = (TextView)v.findViewById(R.id.adapter_select_peripheral_type_device_classification);
        }
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public TypeViewHolder(View v) {
            super(v);
            text = (TextView)v.findViewById(R.id.adapter_select_peripheral_type_text);
        }
    }

    public interface OnClickListener {
        void onClick(PeripheralType type);
        void onClick(Peripheral peripheral);
    }

    private final LayoutInflater inflater;
    private Context ctx;
    private PeripheralType[] ocrSupportedPeripheral = (new PeripheralType[] {
            PeripheralType.BLOOD_PRESSURE_MONITOR,
            PeripheralType.GLUCOSE_METER,
            PeripheralType.HEART_RATE_MONITOR,
            PeripheralType.PULSE_OXIMETER,
            PeripheralType.THERMOMETER,
            PeripheralType.WEIGHT_SCALE,
    });
    private final List<Peripheral> pastPeripherals = new ArrayList<Peripheral>();
    private WeakReference<OnClickListener> wOnClickListener = new WeakReference<OnClickListener>(null);

    public PeripheralTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.ctx = context;
    }

    public void setOnClickListener(OnClickListener listener) {
        wOnClickListener = new WeakReference<OnClickListener>(listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is an ordinal produced by getItemViewType, so it always indexes a valid
        // constant.
        ViewType type = ViewType.values()[viewType];
        switch (type) {
            case HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.belnovel_adapter_select_peripheral_type_header, parent, false));
            case DEVICE:
                return new DeviceViewHolder(inflater.inflate(R.layout.belnovel_adapter_select_peripheral_type_device, parent, false));
            case TYPE:
                return new TypeViewHolder(inflater.inflate(R.layout.belnovel_adapter_select_peripheral_type, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewType viewType = ViewType.values()[this.getItemViewType(position)];
        switch (viewType) {
            case HEADER:
                final HeaderViewHolder header = (HeaderViewHolder)holder;
                // The first header sits at position 0; the only other header, at past-device count
                // plus one, gets the "all devices" label.
                header.text.setText(position == 0 ? R.string.recent_devices : R.string.all_devices);
                return;
            case DEVICE:
                final DeviceViewHolder device = (DeviceViewHolder)holder;
                // Device rows start right after the first header; for example, with two past
                // devices, positions 1 and 2 read indexes 0 and 1.
                final Peripheral peripheral = pastPeripherals.get(toDeviceIndex(position));
                Utils.setImageWithoutDefault(Utils.ImageLoader(ctx), device.icon, peripheral.getImageUrl());
                device.model.setText(peripheral.getModel());
                device.classification.setText(peripheral.getPeripheralType());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickListener listener = wOnClickListener.get();
                        if (listener != null) listener.onClick(peripheral);
                    }
                });
                return;
            case TYPE:
                final TypeViewHolder type = (TypeViewHolder)holder;
                // For example, with two past devices the type rows are positions 4 to 9, which map
                // to array indexes 0 to 5.
                final PeripheralType peripheralType = ocrSupportedPeripheral[toPeripheralTypeIndex(position)];

                // The letter "s" is added to the type's name string to form the row label.
                String strType = type.text.getContext().getResources().getString(peripheralType.nameResourceID) + "s";

                type.text.setText(strType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickListener listener = wOnClickListener.get();
                        if (listener != null) listener.onClick(peripheralType);
                    }
                });
                return;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with two past devices: position 0 is a header, 1 and 2 are devices, 3 is a
        // header, and 4 to 9 are types. With no past devices, every position is a type row and no
        // headers appear.
        if (pastPeripherals.isEmpty()) return ViewType.TYPE.ordinal();
        if (position == 0 || position == pastPeripherals.size() + 1) return ViewType.HEADER.ordinal();
        else if (position <= pastPeripherals.size()) return ViewType.DEVICE.ordinal();
        else return ViewType.TYPE.ordinal();
    }

    @Override
    public int getItemCount() {
        // The extra 2 counts the two headers; for example, two past devices and six types give 10
        // rows.
        return pastPeripherals.isEmpty() ? ocrSupportedPeripheral.length : pastPeripherals.size() + ocrSupportedPeripheral.length + 2;
    }

    /**
     * A null or empty list collapses the layout to the type rows only, and notifyDataSetChanged
     * redraws every row, since the row count and the meaning of positions change.
     */
    public void setPastPeripherals(final List<Peripheral> peripherals) {
        pastPeripherals.clear();
        if (peripherals != null) pastPeripherals.addAll(peripherals);
        notifyDataSetChanged();
    }

    int toPeripheralTypeIndex(int position) {
        // Subtracts the past-device count plus both headers; for example, with three past devices,
        // position 5 maps to type index 0.
        return pastPeripherals.isEmpty() ? position : position - (pastPeripherals.size() + 2);
    }

    int toDeviceIndex(int position) {
        // Subtracting one skips the first header; this is only meaningful for positions that
        // getItemViewType marks as device rows.
        return position - 1;
    }
}
