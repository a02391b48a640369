/*
 * Row holder for a selectable, expandable Base item in a template list. The constructor looks up
 * the title, checkbox, expand icon and child container, and setBinding must supply the data
 * binding before bind runs, because bind uses it without a null check. bind pushes the item into
 * the binding, sets the expanded state and wires the two click handlers. Expansion is shared
 * through each item's isExpanded flag and the adapter's static EXPAND_ALL flag, which every holder
 * reads on bind, while ViewHolderUtility does the actual expanding and collapsing of this holder.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.PocDiagnosisRowBinding;
import com.prinevio.ichframework.planofcare.adapters.TemplateRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.model.Base;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mIdView;
    public final CheckBox check;
    public final ImageView imgExpand;

    public final LinearLayout childContainer;
    public Base mItem;
    private LayoutInflater inflator;
    private Context ctx;
    public PocDiagnosisRowBinding binding;

    public BaseViewHolder(View view) {
        super(view);
        ctx = view.getContext();
        inflator = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = view;
        mIdView = (TextView) view.findViewById(R.id.title);
        check = (CheckBox) view.findViewById(R.id.chkTitle);
        imgExpand = (ImageView) view.findViewById(R.id.expand);

        this.childContainer = (LinearLayout) mView.findViewById(R.id.child_container);
    }


    public void bind(Base item) {
        mItem = item;
        binding.setVariable(BR.data, item);
        binding.executePendingBindings();

        // The row collapses only when the item is not expanded and EXPAND_ALL is off. For example,
        // isExpanded false with EXPAND_ALL true still expands the row.
        if (!mItem.isExpanded && !TemplateRecyclerViewAdapter.EXPAND_ALL)
            ViewHolderUtility.newInstance(ctx).collasp(this);
        else
            ViewHolderUtility.newInstance(ctx).expand(this);

        ViewHolderUtility.rotateIcon(imgExpand, mItem.isExpanded);

        // Listeners are set again on every bind because the holder is recycled. Each one reads
        // mItem at click time, so it always acts on the item bound last.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the model's selection first, then copies it to the checkbox, so the
                // checkbox always mirrors the model.
                mItem.setSelected(!mItem.isSelected());
                check.setChecked(mItem.isSelected());

                if (mItem.isSelected()) {
                    // Selecting turns on EXPAND_ALL for the whole adapter, so rows bound later
                    // also open. Deselecting only clears the flag and leaves rows that are already
                    // open as they are.
                    TemplateRecyclerViewAdapter.EXPAND_ALL = true;
                    ViewHolderUtility.newInstance(view.getContext()).expand(BaseViewHolder.this);
                    ViewHolderUtility.rotateIcon(imgExpand, mItem.isExpanded);
                } else {
                    TemplateRecyclerViewAdapter.EXPAND_ALL = false;
                }
            }
        });

        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual toggle cancels expand-all, so this row's own flag decides its state
                // again on later binds.
                TemplateRecyclerViewAdapter.EXPAND_ALL = false;

                if (mItem.isExpanded()) {
                    ViewHolderUtility.newInstance(view.getContext()).collasp(BaseViewHolder.this);
                    // Only the collapse branch clears the flag here. The icon below is rotated
                    // from the flag as it stands after the branch has run.
                    mItem.isExpanded = false;
                } else
                    ViewHolderUtility.newInstance(view.getContext()).expand(BaseViewHolder.this);


                ViewHolderUtility.rotateIcon(imgExpand, mItem.isExpanded);
            }
        });


    }


    public void setBinding(PocDiagnosisRowBinding binding) {
        this.binding = binding;
    }


}
