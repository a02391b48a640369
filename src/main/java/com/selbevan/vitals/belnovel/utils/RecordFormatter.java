/*
 * Turns a measurement Record into a styled SpannableStringBuilder for display, with the number in
 * one size, typeface and color and its unit text in another. The four-argument formatResult picks
 * a per-type formatter from the peripheral's type, and the shorter overloads fill in the
 * peripheral or the units flag. Glucose, temperature and weight formatters read the unit
 * preference from UserData.getInstance() on every call, so output follows the stored setting. Span
 * objects are built once per instance and reused for every result, with a second set for the
 * second line of two-line readings.
 */
package com.selbevan.vitals.belnovel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.model.UserData;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Diabetes;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Unit;
import com.belnovel.mobile.record.Weight;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Utility for formatting Peripheral Records into styled Strings for display in the UI.
 */
public class RecordFormatter {
    
    /**
     * The most lines any formatter writes: blood pressure and pulse oximeter results take two
     * lines, and every other type takes one.
     */
    private static final int MAX_LINES = 2;

    /**
     * Each array is indexed by output line, 0 for the first line and 1 for the second. Separate
     * objects are needed because calling setSpan again with a span already attached to the same
     * builder moves it instead of adding a copy, so reusing index 0 on line two would strip line
     * one's styling.
     */
    final AbsoluteSizeSpan[] VALUE_SIZE_SPAN = new AbsoluteSizeSpan[MAX_LINES];
    final AbsoluteSizeSpan[] UNIT_SIZE_SPAN = new AbsoluteSizeSpan[MAX_LINES];
    final TypefaceSpan[] VALUE_TYPEFACE_SPAN = new TypefaceSpan[MAX_LINES];
    final TypefaceSpan[] UNIT_TYPEFACE_SPAN = new TypefaceSpan[MAX_LINES];
    final ForegroundColorSpan[] VALUE_COLOR_SPAN = new ForegroundColorSpan[MAX_LINES];
    final ForegroundColorSpan[] UNIT_COLOR_SPAN = new ForegroundColorSpan[MAX_LINES];

    /**
     * The two color arguments are ARGB ints applied to value and unit text respectively. Dimension
     * resources are resolved once here rather than on each format call.
     */
    public RecordFormatter(final Context context, final int valueColor, final int unitColor) {
        final Resources resources = context.getResources();
        for (int i = 0; i < MAX_LINES; i++) {
            // getDimension returns pixels as a float, and the int cast truncates, so 40.7 px
            // becomes 40. AbsoluteSizeSpan with a single int argument treats the size as pixels.
            VALUE_SIZE_SPAN[i] = new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.vitalsnap_result_text_value_size));
            UNIT_SIZE_SPAN[i] = new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.vitalsnap_result_text_unit_size));
            VALUE_TYPEFACE_SPAN[i] = new TypefaceSpan("sans-serif");
            UNIT_TYPEFACE_SPAN[i] = new TypefaceSpan("sans-serif-light");
            VALUE_COLOR_SPAN[i] = new ForegroundColorSpan(valueColor);
            UNIT_COLOR_SPAN[i] = new ForegroundColorSpan(unitColor);
        }
    }

    /**
     * Defaults to opaque white for values and the white_70 color resource for units.
     */
    public RecordFormatter(final Context context) {
        this(context, 0xFFFFFFFF, ContextCompat.getColor(context, R.color.white_70));
    }

    /**
     * Formats a result to be displayed in the UI, including its units.
     *
     * @param record a record to be formatted (value + units) into a SpannableStringBuilder.
     * @return A Spannable with the value and units styled by size and color.
     */
    public SpannableStringBuilder formatResult(Record record) {
        return formatResult(record, true);
    }

    /**
     * Formats a result to be displayed in the UI, using the record's own peripheral.
     *
     * @param record         A record to be formatted.
     * @param includingUnits Whether or not units should be included in the string.
     * @return A Spannable with the value and units styled by size and color.
     */
    public SpannableStringBuilder formatResult(Record record, boolean includingUnits) {
        // The layout is chosen from the record's own peripheral, so the record must carry one.
        return formatResult(record.getPeripheral(), record, includingUnits);
    }

    /**
     * Formats a result to be displayed in the UI, including its units.
     *
     * @param peripheral The peripheral taking the measurement.
     * @param record     The measurement to be formatted.
     * @return A Spannable containing the formatted measurement.
     */
    public SpannableStringBuilder formatResult(Peripheral peripheral, Record record) {
        return formatResult(peripheral, record, true);
    }

    /**
     * Formats a result to be displayed in the UI according to the peripheral type.  Unknown types give an empty result.
     *
     * @param peripheral The peripheral taking the measurement.
     * @param record     The measurement to be formatted.
     * @param withUnits Whether or not units should be included in the string.
     * @return A Spannable containing the formatted measurement.
     */
    public SpannableStringBuilder formatResult(Peripheral peripheral, Record record, boolean withUnits) {

        // Each case hands off to a formatter that casts the record to the type that formatter
        // expects. Passing a record that doesn't match the peripheral's type raises a
        // ClassCastException there.
        switch (peripheral.getType()) {
            case Thermometer:
                return formatThermometerResult(record, withUnits);
            case BloodPressure:
                return formatBloodPressureResult(record, withUnits);
            case HeartRate:
                return formatHeartRateResult(record, withUnits);
            case GlucoseMeter:
                return formatGlucoseResult(record, withUnits);
            case WeightScale:
                return formatWeightResult(record, withUnits);
            case PulseOximeter:
                return formatPulseOximeterResult(record, withUnits);
        }

        // Types without a case get an empty builder instead of null, so callers can always set the
        // result as text.
        return new SpannableStringBuilder();
    }

    /**
     * The temperature is converted to the preferred unit before formatting. The default-locale
     * DecimalFormat writes at most three fraction digits, so 36.6 becomes "36.6" and 37.0 becomes
     * "37".
     */
    SpannableStringBuilder formatThermometerResult(Record record, boolean withUnits) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        Biometrics biometric = (Biometrics) record;
        Unit.Temperature tempUnit = UserData.getInstance().getPreferredTemperatureUnit();
        String temperatureString = DecimalFormat.getInstance().format(biometric.getTemperatureWithUnit(tempUnit));

        // append returns the builder itself, so the length read here is both the end of the value
        // and the start of the unit text. For "36.6" it is 4.
        int begin = spannable.append(temperatureString).length();
        // With SPAN_INCLUSIVE_EXCLUSIVE the span does not grow over text added after its end, so
        // the unit text appended next does not take on the value styling.
        spannable.setSpan(VALUE_SIZE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (withUnits) {
            // The unit span starts at begin, so it covers the separating space as well as the
            // unit's toString text.
            int end = spannable.append(" ").append(tempUnit.toString()).length();
            spannable.setSpan(UNIT_SIZE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * For the MMOLL unit the value always shows exactly one decimal, so 5.27 becomes "5.3". Every
     * other unit uses an integer formatter that rounds, so 98.6 becomes "99".
     */
    SpannableStringBuilder formatGlucoseResult(Record record, boolean withUnits) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        Diabetes diabetes = (Diabetes) record;
        Unit.Glucose glucoseUnit = UserData.getInstance().getPreferredGlucoseUnit();
        NumberFormat formatter;
        if (glucoseUnit == Unit.Glucose.MMOLL) {
            formatter = DecimalFormat.getInstance();
            formatter.setMinimumFractionDigits(1);
            formatter.setMaximumFractionDigits(1);
        } else {
            formatter = DecimalFormat.getIntegerInstance();
        }

        int begin = spannable.append(formatter.format(diabetes.getBloodGlucoseWithUnit(glucoseUnit))).length();
        spannable.setSpan(VALUE_SIZE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (withUnits) {
            int end = spannable.append(" ").append(glucoseUnit.toString()).length();
            spannable.setSpan(UNIT_SIZE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
    
    /**
     * Writes two lines, such as "120 / 80 mmHg" and then "72 bpm" for systolic 120, diastolic 80
     * and resting rate 72. Without units it writes "120 / 80" and "72".
     */
    SpannableStringBuilder formatBloodPressureResult(Record record, boolean withUnits) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        Biometrics biometric = (Biometrics) record;
        NumberFormat formatter = DecimalFormat.getIntegerInstance();
        formatter.setParseIntegerOnly(true);

        // The slash and its spaces fall inside the value span. For 120 and 80, begin is 8.
        int begin = spannable.append(formatter.format(biometric.getSystolic())).append(" / ")
                .append(formatter.format(biometric.getDiastolic())).length();
        spannable.setSpan(VALUE_SIZE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (withUnits) {
            int end = spannable.append(" mmHg").length();
            spannable.setSpan(UNIT_SIZE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The newline is appended after the first line's spans have closed, and because they are
        // end-exclusive it stays unstyled.
        spannable.append('\n');
        begin = spannable.length();

        int end = spannable.append(formatter.format(biometric.getRestingHeartrate())).length();
        // The index 1 span objects are used here because the index 0 objects are already attached
        // to line one of this same builder.
        spannable.setSpan(VALUE_SIZE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // begin moves to the end of the heart-rate number so the unit span covers only " bpm".
        // When units are off, this value goes unused.
        begin = spannable.length();

        if (withUnits) {
            end = spannable.append(" bpm").length();
            spannable.setSpan(UNIT_SIZE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * A single line with the resting heart rate rounded to an integer, for example "72 bpm".
     */
    SpannableStringBuilder formatHeartRateResult(Record record, boolean withUnits) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        Biometrics biometric = (Biometrics) record;
        NumberFormat formatter = DecimalFormat.getIntegerInstance();

        int begin = spannable.append(formatter.format(biometric.getRestingHeartrate())).length();
        spannable.setSpan(VALUE_SIZE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (withUnits) {
            int end = spannable.append(" bpm").length();
            spannable.setSpan(UNIT_SIZE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The weight is converted to the preferred unit and always shows one decimal, so 70 becomes
     * "70.0". The separator follows the default locale, so some locales show "70,0".
     */
    SpannableStringBuilder formatWeightResult(Record record, boolean withUnits) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        Weight weight = (Weight) record;
        Unit.Weight weightUnit = UserData.getInstance().getPreferredWeightUnit();
        NumberFormat formatter = DecimalFormat.getInstance(Locale.getDefault());
        formatter.setMaximumFractionDigits(1);
        formatter.setMinimumFractionDigits(1);

        int begin = spannable.append(formatter.format(weight.getWeightWithUnit(weightUnit))).length();
        spannable.setSpan(VALUE_SIZE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (withUnits) {
            int end = spannable.append(" ").append(weightUnit.toString()).length();
            spannable.setSpan(UNIT_SIZE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Writes the SpO2 value on line one and the resting heart rate on line two, for example "98
     * %" and then "72 bpm" for 98 and 72.
     */
    SpannableStringBuilder formatPulseOximeterResult(Record record, boolean withUnits) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        Biometrics biometric = (Biometrics) record;
        NumberFormat formatter = DecimalFormat.getIntegerInstance();

        int begin = spannable.append(formatter.format(biometric.getSpo2())).length();
        spannable.setSpan(VALUE_SIZE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[0], 0, begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (withUnits) {
            // This unit text starts with two spaces before the percent sign, unlike the single
            // space the other units use, and both spaces carry the unit styling.
            int end = spannable.append("  %").length();
            spannable.setSpan(UNIT_SIZE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[0], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        spannable.append('\n');
        begin = spannable.length();

        // The same integer formatter is reused for the heart rate, and this line takes the index 1
        // spans, as in the blood pressure layout.
        int end = spannable.append(formatter.format(biometric.getRestingHeartrate())).length();
        spannable.setSpan(VALUE_SIZE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_TYPEFACE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(VALUE_COLOR_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        begin = spannable.length();
        if (withUnits) {
            end = spannable.append(" bpm").length();
            spannable.setSpan(UNIT_SIZE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_TYPEFACE_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(UNIT_COLOR_SPAN[1], begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
