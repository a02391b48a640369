package com.prinevio.ichframework.planofcare.templateviewholder;

import android.view.View;

/**
 * View holder for Template Row.
 */

public class TaskVH extends BaseViewHolder {

    public TaskVH(View view) {
        super(view);
    }

    public void bind() {

    }
}
