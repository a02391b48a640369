/*
 * Lists the six device types that can be read by camera as a single-column RecyclerView and
 * reports taps to a listener that is held weakly. selectedPos marks one selected row, and each tap
 * rebinds the old and new rows. On tablets, outside settings, the selected row is also tinted, and
 * the first bind reports the first type to the listener without a tap. setOnClickListener must be
 * called before that first bind, or the automatic report reaches no one.
 */
package com.selbevan.vitals.belnovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ManageDevicesPeripheralTypeAdapter extends RecyclerView.Adapter<ManageDevicesPeripheralTypeAdapter.TypeViewHolder> {

    private final LayoutInflater inflater;
    private boolean isFromSettings;
    Context context;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int selectedPos = 0;
    /**
     * Keeps the automatic first-type report to one per adapter instance; later rebinds and
     * scrolling do not repeat it.
     */
    boolean isFirstTimeCalled = true;
    private PeripheralType[] ocrSupportedPeripheral = (new PeripheralType[]{
            PeripheralType.BLOOD_PRESSURE_MONITOR,
            PeripheralType.GLUCOSE_METER,
            PeripheralType.HEART_RATE_MONITOR,
            PeripheralType.PULSE_OXIMETER,
            PeripheralType.THERMOMETER,
            PeripheralType.WEIGHT_SCALE,
    });
    private final List<Peripheral> pastPeripherals = new ArrayList<Peripheral>();
    /**
     * A weak reference leaves the listener's lifetime to its owner; once the listener is
     * collected, taps are silently ignored.
     */
    private WeakReference<OnClickListener> wOnClickListener = new WeakReference<OnClickListener>(null);

    public interface OnClickListener {
        void onClick(PeripheralType type);
        void onClick(Peripheral peripheral);
    }

    enum ViewType {
        TYPE,
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public TypeViewHolder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.adapter_select_peripheral_type_text);
        }
    }

    public ManageDevicesPeripheralTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ManageDevicesPeripheralTypeAdapter(Context context, boolean isFromSettings) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.isFromSettings = isFromSettings;

    }

    public void setOnClickListener(OnClickListener listener) {
        wOnClickListener = new WeakReference<OnClickListener>(listener);
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new TypeViewHolder(inflater.inflate(R.layout.belnovel_adapter_select_peripheral_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final TypeViewHolder holder, final int position) {
        holder.itemView.setSelected(selectedPos == position);

        if (!isFromSettings && Utils.isTablet(context)) {
            int iColor = selectedPos == position ? context.getResources().getColor(R.color.black_F2) : Color.TRANSPARENT;
            holder.itemView.setBackgroundColor(iColor);
        }

        final PeripheralType type = ocrSupportedPeripheral[position];
        // The letter "s" is added to the type's name string, so a name of "Thermometer" is shown
        // as "Thermometers".
        String strType = holder.text.getContext().getResources().getString(type.nameResourceID) + "s";
        holder.text.setText(strType);

        if (!isFromSettings) {
            // Whichever row binds first triggers this, but it always reports the type at index 0,
            // which matches the initial selectedPos.
            if (Utils.isTablet(context) && isFirstTimeCalled) {
                isFirstTimeCalled = false;

                OnClickListener listener = wOnClickListener.get();
                PeripheralType firstType = ocrSupportedPeripheral[0];
                if (listener != null) {
                    listener.onClick(firstType);
                }
            }
        }


        holder.itemView.setOnClickListener(v -> {
            OnClickListener listener = wOnClickListener.get();
            if (listener != null) {
                listener.onClick(type);
            }

            // Notifying the old position and then the new one rebinds both rows, so the selected
            // state and tint move. For example, with selectedPos 0, a tap on row 3 rebinds rows 0
            // and 3.
            notifyItemChanged(selectedPos);
            selectedPos = position;
            notifyItemChanged(selectedPos);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant view type is returned.
        return ViewType.TYPE.ordinal();
    }

    @Override
    public int getItemCount() {
        return ocrSupportedPeripheral.length;
    }

    /**
     * Copies the given list into the field; null clears it.
     */
    public void setPastPeripherals(final List<Peripheral> peripherals) {
        pastPeripherals.clear();
        if (peripherals != null) pastPeripherals.addAll(peripherals);
        notifyDataSetChanged();
    }
}
