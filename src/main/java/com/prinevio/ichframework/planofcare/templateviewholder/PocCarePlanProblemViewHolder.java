/*
 * Problem-row view holder that writes its item into a data binding and opens the options dialog
 * from the add icon.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.view.View;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.databinding.PocCareplanProblemRowBinding;
import com.prinevio.ichframework.planofcare.model.Base;

public class PocCarePlanProblemViewHolder extends PlanOfCareBaseViewHolder {

    PocCareplanProblemRowBinding binding;

    public PocCarePlanProblemViewHolder(View view) {
        super(view);

    }

    /**
     * setBinding must be called before bind, which writes the problem variable through binding;
     * executePendingBindings applies it at once rather than on the next frame.
     */
    @Override
    public void bind(final Base map) {
        super.bind(map);
        binding.setVariable(BR.problem, map);

        binding.executePendingBindings();
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(ctx, mItem, v);
            }
        });
    }

    public void setBinding(PocCareplanProblemRowBinding binding) {
        this.binding = binding;
    }
}
