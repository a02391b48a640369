package com.prinevio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Purpose: the app's font set (Montserrat weights from assets/fonts), loaded once and shared
 * through {@link #customTypeFace} by the CustomFont* views and the adapters that set faces.
 */
public class CustomTypeFace {

    public static CustomTypeFace customTypeFace;

    public Typeface bold;
    public Typeface medium;
    public Typeface regular;
    public Typeface semiBold;

    public CustomTypeFace(Context context) {
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Bold.ttf");
        medium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Medium.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Regular.ttf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_SemiBold.ttf");
    }

    /**
     * The face for a text style, as the CustomFont views map it: BOLD gives bold, ITALIC gives
     * medium, BOLD_ITALIC gives semiBold, anything else regular. Creates the shared set on first use.
     */
    static Typeface forStyle(Context context, int style) {
        if (customTypeFace == null) customTypeFace = new CustomTypeFace(context);
        if (style == Typeface.BOLD) return customTypeFace.bold;
        if (style == Typeface.ITALIC) return customTypeFace.medium;
        if (style == Typeface.BOLD_ITALIC) return customTypeFace.semiBold;
        return customTypeFace.regular;
    }
}
