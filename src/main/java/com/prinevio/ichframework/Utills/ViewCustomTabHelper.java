/*
 * Opens a web address in an AndroidX Custom Tab styled with the app color, a back icon as the
 * close button, the page title and a hiding URL bar. Addresses whose extension matches the PPT or
 * DOC media type are first passed as the url parameter of the document viewer prefix held in URL.
 */
package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;

public class ViewCustomTabHelper {

    private static final String URL = "http://docs.google.com/gview?embedded=true&url=";

    public static void navigateToCustomTab(Context context, String url) {

        StringBuilder urlBuilder = new StringBuilder();
        if(CarePlanUtils.getExtension(url).equals(CarePlanUtils.MediaType.PPT) ||
                CarePlanUtils.getExtension(url).equals(CarePlanUtils.MediaType.DOC)) {
            // Uri.encode escapes the whole address, so its own ?, & and = stay inside the url
            // parameter instead of splitting the viewer's query.
            urlBuilder.append(URL).append(Uri.encode(url));
        } else {
            // The URL is appended as given, so any query string it has is kept
            // unchanged.
            urlBuilder.append(url);
        }

        // create a CustomTabsIntent
        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
        customTabsIntent.setToolbarColor(ContextCompat.getColor(context, R.color.app_color));
        // setCloseButtonIcon takes a Bitmap, so the drawable resource is converted first; an
        // unsupported drawable type throws here, before the tab opens.
        customTabsIntent.setCloseButtonIcon(getBitmapFromDrawable(context, R.drawable.icon_back));
        customTabsIntent.setShowTitle(true);
        customTabsIntent.enableUrlBarHiding();

        CustomTabsIntent customTabsBuilder = customTabsIntent.build();
        customTabsBuilder.launchUrl(context, Uri.parse(urlBuilder.toString()));
    }

    /**
     * Returns the drawable's own bitmap for a BitmapDrawable, rasterizes a VectorDrawable, and
     * throws IllegalArgumentException for any other type, including a null drawable, since
     * instanceof is false for null.
     */
    private static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            return getBitmapFromVectorDrawable((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("Unable to convert to bitmap");
        }
    }

    private static Bitmap getBitmapFromVectorDrawable(VectorDrawable drawable) {
        // Renders at the vector's intrinsic size in ARGB_8888, which keeps transparent areas;
        // setBounds covers the whole canvas so the vector fills it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
