// Stand-in for androidx.databinding.adapters.CompoundButtonBindingAdapter (data binding adapters;
// no registry serves it): the android:checked adapter that generated bindings call.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    /** Checks or unchecks the button, without firing its listener when the state is unchanged. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
