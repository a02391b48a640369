// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (data binding adapters; no
// registry serves it): the android:text adapter that generated bindings call.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless it is unchanged, so that cursor and spans are not reset needlessly. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned ? text.equals(oldText) : text != null && TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
