/*
 * Backs a RecyclerView list of peripherals in two sections: recently used devices, each with a
 * delete button, and all other devices. Callers fill the two lists through setPeripherals and
 * setPastPeripherals. getItemViewType and getItemCount merge them into one run of positions,
 * adding two header rows only when the recent list has entries, and onBindViewHolder maps each
 * position back to an index in the right list. Row taps go to a weakly held OnClickListener with a
 * flag that marks recent rows. Confirming a delete moves a device from the recent list back into
 * the main list, which is then sorted by name.
 */
package com.selbevan.vitals.belnovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.model.UserData;
import com.belnovel.mobile.Peripheral;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordPeripheralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /* accepts {@link HeaderViewHolder} and {@link PeripheralHolder} */
    
    public static class PeripheralHolder extends RecyclerView.ViewHolder {
        /**
         * Both peripheral view types share this holder and layout; deleteButton is made visible
         * only when a recent row is bound.
         */
        public final TextView manufactorName;
        public final TextView deviceModel;
        public final ImageView icon;
        final ImageView bleIcon;
        final ImageView deleteButton;

        PeripheralHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.adapter_select_peripheral_icon);
            bleIcon = (ImageView) v.findViewById(R.id.adapter_select_peripheral_ble_icon);
            deleteButton = (ImageView) v.findViewById(R.id.deleteButton);
            manufactorName = (TextView) v.findViewById(R.id.adapter_select_peripheral_text);
            deviceModel = (TextView) v.findViewById(R.id.adapter_select_peripheral_text2);
        }
    }
    
    /**
     * The header layout's root view is itself the TextView, so the item view is cast directly
     * instead of being looked up by id.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
    
    /**
     * The ordinal is the int view type RecyclerView sees; onCreateViewHolder and onBindViewHolder
     * turn it back into a constant through values().
     */
    public enum ViewTypes {
        HEADER,
        PASTPERIPHERAL,
        PERIPHERAL
    }
    
    public interface OnClickListener {
        void onClick(Peripheral peripheral, boolean isRecents);
    }
    
    private final LayoutInflater inflater;
    private final List<Peripheral> items = new ArrayList<Peripheral>();
    /**
     * Held weakly, so the adapter never keeps the listener alive: if nothing else references it,
     * get() returns null and taps are silently dropped. It starts empty, so clicks before
     * setOnClickListener are ignored.
     */
    private WeakReference<OnClickListener> wOnClickListener = new WeakReference<OnClickListener>(null);
    private final List<Peripheral> pastPeripherals = new ArrayList<Peripheral>();
    private Context ctx;
    
    public RecordPeripheralAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.ctx = context;
    }
    
    public void setOnClickListener(OnClickListener l) {
        wOnClickListener = new WeakReference<OnClickListener>(l);
    }
    
    /**
     * peripherals must not be null, because ArrayList.addAll throws NullPointerException on null;
     * setPastPeripherals, by contrast, treats null as empty.
     */
    public void setPeripherals(List<Peripheral> peripherals) {
        items.clear();
        items.addAll(peripherals);
        notifyDataSetChanged();
    }
    
    /**
     * A null or empty list removes both headers, because getItemCount and getItemViewType add them
     * only when this list has entries.
     */
    public void setPastPeripherals(List<Peripheral> peripherals) {
        pastPeripherals.clear();
        if (peripherals != null) pastPeripherals.addAll(peripherals);
        notifyDataSetChanged();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        
        switch (ViewTypes.values()[viewType]) {
            case HEADER:
                holder = new HeaderViewHolder(
                        inflater.inflate(
                                R.layout.belnovel_adapter_select_peripheral_type_header,
                                parent,
                                false
                        )
                );
                break;
            case PASTPERIPHERAL:
            case PERIPHERAL:
                holder = new PeripheralHolder(
                        inflater.inflate(
                                R.layout.belnovel_adapter_select_peripheral,
                                parent,
                                false
                        )
                );
                break;
        }
        
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (ViewTypes.values()[getItemViewType(position)]) {
            case HEADER:
                final HeaderViewHolder p = (HeaderViewHolder) holder;
                if (position == 0) {
                    p.text.setText(position == 0 ? R.string.recent_devices : R.string.all_devices);
                } else {
                    // Position 0 is always the recent-devices title. The only other header sits at
                    // pastPeripherals.size() + 1 and is hidden when the main list is empty, so no
                    // empty section gets a title.
                    if (items.size() > 0) {
                        p.text.setVisibility(View.VISIBLE);
                        p.text.setText(ctx.getString(R.string.all_devices));
                    } else {
                        p.text.setVisibility(View.GONE);
                    }
                }
                break;
            case PERIPHERAL:
                final Peripheral pp = items.get(toPeripheralTypeIndex(position));
                final PeripheralHolder ppp = (PeripheralHolder) holder;
                ppp.manufactorName.setText(pp.getManufacturer());
                ppp.deviceModel.setText(ctx.getResources().getString(R.string.str_model_belnovel) + " " + pp.getModel());
                
                // The badge shows the link type: Bluetooth and OCR each get their own drawable,
                // and any other type hides the badge.
                if (pp.getConnectionType() == Peripheral.ConnectionType.BT) {
                    ppp.bleIcon.setImageResource(R.drawable.belnovel_ic_bluetooth_badge);
                } else if (pp.getConnectionType() == Peripheral.ConnectionType.OCR) {
                    ppp.bleIcon.setImageResource(R.drawable.belnovel_vital_snap);
                } else {
                    ppp.bleIcon.setVisibility(View.GONE);
                }

                Utils.setImageWithoutDefault(Utils.ImageLoader(ctx), ppp.icon, pp.getImageUrl());
                
                // The listener is read at click time rather than at bind time, so a listener set
                // after binding still receives taps; false marks a main-list row.
                ppp.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final OnClickListener l = wOnClickListener.get();
                        if (l != null) l.onClick(pp, false);
                    }
                });
                break;
            case PASTPERIPHERAL:
                // Recent rows start at position 1, right after the first header.
                final Peripheral pastPeripheral = pastPeripherals.get(toDeviceIndex(position));
                final PeripheralHolder pastHolder = (PeripheralHolder) holder;
                pastHolder.manufactorName.setText(pastPeripheral.getManufacturer());
                pastHolder.deviceModel.setText(ctx.getResources().getString(R.string.str_model_belnovel) + " " + pastPeripheral.getModel());
                pastHolder.deleteButton.setVisibility(View.VISIBLE);
                
                if (pastPeripheral.getConnectionType() == Peripheral.ConnectionType.BT) {
                    pastHolder.bleIcon.setImageResource(R.drawable.belnovel_ic_bluetooth_badge);
                } else if (pastPeripheral.getConnectionType() == Peripheral.ConnectionType.OCR) {
                    pastHolder.bleIcon.setImageResource(R.drawable.belnovel_vital_snap);
                } else {
                    pastHolder.bleIcon.setVisibility(View.GONE);
                }

                Utils.setImageWithoutDefault(Utils.ImageLoader(ctx), pastHolder.icon, pastPeripheral.getImageUrl());
                
                pastHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final OnClickListener l = wOnClickListener.get();
                        if (l != null) l.onClick(pastPeripheral, true);
                    }
                });
                // Deleting asks for confirmation first; the device is moved only from inside the
                // dialog callback.
                pastHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            showDeleteDialog(pastPeripheral);
                    }
                });
                
                break;
        }
    }

    /**
     * The positive button is labelled no and only dismisses; the negative button, labelled yes,
     * performs the removal.
     */
    private void showDeleteDialog(Peripheral peripheral) {
        new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                // The device leaves both the recent list and the list returned by UserData's
                // getRecentPeripherals, rejoins the main list, which is re-sorted, and one
                // notifyDataSetChanged redraws both sections. List.remove drops the first equal
                // element and leaves a list unchanged when none matches. Removing the last recent
                // device also removes both headers.
                List<Peripheral> peripherals = UserData.getInstance().getRecentPeripherals();
                if (pastPeripherals != null) {
                    pastPeripherals.remove(peripheral);
                    items.add(peripheral);
                    sortData(items);
                    peripherals.remove(peripheral);
                    notifyDataSetChanged();
                    customizeAlertDialog.dismiss();
                }

            }
        }).setTitle(ctx.getString(R.string.delete))
                .setSubTitle(ctx.getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?")
                .setPositiveButton(ctx.getString(R.string.no))
                .setNegativeButton(ctx.getString(R.string.yes))
                .showDialog();
    }

    /**
     * Sorts in place by the natural order of getName(); a null name on the left of compareTo
     * throws NullPointerException.
     */
    private void sortData(List<Peripheral> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<Peripheral>() {
                @Override
                public int compare(Peripheral o1, Peripheral o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }
    }

    /**
     * Maps an adapter position to an index in items. With recent devices present it skips the
     * first header, the recent rows and the second header. For 2 recent devices, positions 0 and 3
     * are headers, 1 and 2 are recent rows, and position 5 gives 5 - (2 + 2) = 1. Without recent
     * devices, positions map one to one.
     */
    int toPeripheralTypeIndex(int position) {
        int index = position;
        
        if (!pastPeripherals.isEmpty())
            index = position - (pastPeripherals.size() + 2);// 2 means for recent last header and all
        
        return index;
    }
    
    /**
     * Valid only for recent rows, positions 1 to pastPeripherals.size(); position 1 maps to index
     * 0.
     */
    int toDeviceIndex(int position) {
        return position - 1;
    }
    
    /**
     * With no recent devices, every row is a main row. Otherwise positions 0 and size + 1 are
     * headers, 1 to size are recent rows and the rest are main rows. For 3 recent devices,
     * positions 0 and 4 are headers and 1 to 3 are recent rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (pastPeripherals.isEmpty())
            return ViewTypes.PERIPHERAL.ordinal();
        
        if (position == 0 || position == pastPeripherals.size() + 1)
            return ViewTypes.HEADER.ordinal();
        
        if (position <= pastPeripherals.size())
            return ViewTypes.PASTPERIPHERAL.ordinal();
        
        return ViewTypes.PERIPHERAL.ordinal();
    }
    
    public ViewTypes getViewType(int index) {
        return ViewTypes.values()[getItemViewType(index)];
    }
    
    /**
     * The + 2 counts the two headers that exist only alongside recent devices: 2 recent and 5
     * other devices give 9 rows, while 0 recent and 5 others give 5.
     */
    @Override
    public int getItemCount() {
        if (!pastPeripherals.isEmpty()) {
            return pastPeripherals.size() + items.size() + 2;
        } else {
            return items.size();
        }
    }
}
