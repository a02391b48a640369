/*
 * Base class for the medical summary screens, holding shared helpers for subclasses. A progress
 * overlay is found once by setProgressBarLayout, and showProgressBar and hideProgressBar act on it
 * after that. Other helpers build styled summary text, fill headers, preselect spinners and open
 * date pickers. A group of helpers turns server lookup JSON into ordered LookupModel maps, marks
 * entries as selected from stored keys and clears them again. getPDFUrl is static so that the
 * container fragment can build the report route without holding an instance.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomTypeFaceSpan;
import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MedicalSummaryBaseFragment extends Fragment implements Constants {

    /**
     * Stays null until setProgressBarLayout is called; until then showProgressBar and
     * hideProgressBar do nothing.
     */
    private LinearLayout progressBarLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    public void setProgressBarLayout(View view) {
        progressBarLayout = view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout == null)
            return;
        // The visibility check skips a redundant set when the overlay already has the wanted
        // state.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {

        if (progressBarLayout == null)
            return;
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one line in three parts: headerText in black_99, a space and mainText in black_33
     * with one trailing comma removed, then an optional red counter. For example, header
     * "Allergies:", main "Peanut, Dust," and count "2" give "Allergies: Peanut, Dust + 2 "
     * followed by the ms_more string.
     */
    public void setHtmlFormattedString(Context context, TextView textView, String headerText, String mainText, String moreCount) {

        mainText = removeCommaFromLastIndex(mainText);

        // The font is loaded from assets on every call and is shared by all three spans.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");

        //ADD HEADER HERE
        Spannable wordtoSpan = new SpannableString(headerText);
        // The typeface span and the ForegroundColorSpan carry the same colour, so each segment
        // keeps its colour even where only one of the two spans is applied.
        wordtoSpan.setSpan(new CustomTypeFaceSpan("", typeface, context.getResources().getColor(R.color.black_99)), 0, wordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_99)), 0, wordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(wordtoSpan);


        //ADD SUBJECT HERE
        Spannable wordtoSpanHeader = new SpannableString(mainText);
        wordtoSpanHeader.setSpan(new CustomTypeFaceSpan("", typeface, context.getResources().getColor(R.color.black_33)), 0, wordtoSpanHeader.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpanHeader.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_33)), 0, wordtoSpanHeader.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The space is concatenated outside the span, so it is not styled.
        textView.append(TextUtils.concat(" ", wordtoSpanHeader));

        //ADD COUNTER HERE
        if (moreCount != null) {
            String moreText = " + " + moreCount + " " + context.getString(R.string.ms_more);
            Spannable wordtoSpanCounter = new SpannableString(moreText);
            wordtoSpanCounter.setSpan(new CustomTypeFaceSpan("", typeface, Color.RED), 0, wordtoSpanCounter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpanCounter.setSpan(new ForegroundColorSpan(Color.RED), 0, wordtoSpanCounter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(wordtoSpanCounter);
        }
    }

    /**
     * Colours three regions around the first occurrence of subString: black before it, gray over
     * it, and red from one character after it to the end when target has more than one character.
     * For example, original "Dose 5 mg daily" with subString "5 mg" gives start 5, black over
     * "Dose", gray over "5 mg" and red over "daily".
     */
    private void setMultiColorText(TextView textView, String original, String subString, String target) {

        textView.setText(original, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();

        int start = original.indexOf(subString);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, start - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), start, subString.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (target.length() > 1) {
            s.setSpan(new ForegroundColorSpan(Color.RED), start + subString.length() + 1, original.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Only a view with id card_view that really is a CardView gets the white background; any other
     * view is left unchanged.
     */
    public void setCardViewBackground(Context context, View view) {
        View cardView = view.findViewById(R.id.card_view);
        if (cardView != null && cardView instanceof CardView) {
            ((CardView) cardView).setCardBackgroundColor(Utils.getColor(context, R.color.white));
        }
    }

    public void setHeaderText(View view, Bundle bundle) {
        TextView headerTv = (TextView) view.findViewById(R.id.headerTv);
        // The header changes only when the bundle has a "title" key; otherwise the layout text
        // stays.
        if (bundle != null && headerTv != null) {
            if (bundle.containsKey("title")) {
                headerTv.setText(bundle.getString("title"));
            }
        }
    }

    public void setHeaderText(View view, String title) {
        TextView headerTv = (TextView) view.findViewById(R.id.headerTv);
        if (title != null && headerTv != null) {
            headerTv.setText(title);
        }
    }

    String getPatientID(Context context) {
        return AppSharedPref.getDoctorPatient(context);

    }

    /**
     * Trims the text, then drops at most one trailing comma: " a, b, " becomes "a, b", while "a,,"
     * becomes "a,".
     */
    public static String removeCommaFromLastIndex(String text) {
        text = text.trim();

        if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == ',') {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * The doctor app fills its route with the selected patient id and the unit, and the patient
     * app fills its route with the unit only. Both routes come from string resources used as
     * String.format patterns.
     */
    public static String getPDFUrl(Context ctx, String unit) {

        if (AppSharedPref.isDoctorApp(ctx)) {
            return String.format(ctx.getResources().getString(R.string.ms_doctor_download_pdf_route), AppSharedPref.getDoctorPatient(ctx), unit);
        } else {
            return String.format(ctx.getResources().getString(R.string.ms_patient_download_pdf_route), unit);
        }
    }

    /**
     * Builds a dialog with no title that fills the window with a transparent background, so only
     * the given view is seen. The window attributes are copied first, then width and height are
     * set to match the parent before they are applied.
     */
    Dialog getDialogView(View view) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        return dialog;
    }


    /**
     * Does nothing unless setTitle is true. context must be an AppCompatActivity with a support
     * action bar; its own title is cleared and the name is written to the backText view in the
     * activity layout.
     */
    public void setHeaderName(String headerName, Context context, boolean setTitle) {

        if (setTitle) {
            ActionBar mActionBar = ((AppCompatActivity) context).getSupportActionBar();
            mActionBar.setTitle(null);
            TextView mTitle = (TextView) getActivity().findViewById(R.id.backText);
            mTitle.setText(headerName);
        }
    }

    public void setSpinner(Spinner mSpinner, List<String> list, String value) {
        // The spinner is set to the index of the first case-insensitive match plus one: list ["A",
        // "B"] with value "b" selects position 2. With no match, position stays -1 and selection 0
        // is chosen. Any exception is printed and the selection is left as it was.
        int position = -1;
        try {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equalsIgnoreCase(value)) {
                    position = i;
                    break;
                }
            }

            mSpinner.setSelection(++position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpinner(Spinner mSpinner, String[] list, String value) {

        int position = -1;
        try {

            for (int i = 0; i < list.length; i++) {
                if (list[i].equalsIgnoreCase(value)) {
                    position = i;
                    break;
                }
            }

            mSpinner.setSelection(++position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the date picker at the date already in the field, parsed in medium format; an empty
     * field or the text "null" opens it at today. Calendar.MONTH counts from zero, so one is added
     * before the month is passed to the picker.
     */
    public void setCalendarDate(EditText dateEv, Context context) {
        String dateStr;
        if (dateEv.getText().toString() != null && dateEv.getText().length() > 0 && !dateEv.getText().toString().equalsIgnoreCase("null")) {
            dateStr = dateEv.getText().toString();
            Calendar c = DateUtils.getCalendarFromMediumFormat(dateStr);
            int yearVal = c.get(Calendar.YEAR);
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            int monthVal = c.get(Calendar.MONTH) + 1;
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", dateEv, dayOfMonth, monthVal, yearVal, true);
            datePickerPopup.show(dateEv);
        } else {
            final Calendar c = Calendar.getInstance();
            int yearVal = c.get(Calendar.YEAR);
            int mDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH) + 1;

            //OpenDatePopup
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", dateEv, mDayOfMonth, mMonth, yearVal, true);
            datePickerPopup.show(dateEv);

        }
    }

    /**
     * Works the same as the public overload, but the caller chooses both picker flags instead of a
     * fixed true.
     */
    void setCalendarDate(EditText dateEv, Context context, boolean futureDateDisable, boolean allContinueEnable) {
        String dateStr;
        if (dateEv.getText().toString() != null && dateEv.getText().length() > 0 && !dateEv.getText().toString().equalsIgnoreCase("null")) {
            dateStr = dateEv.getText().toString();
            Calendar c = DateUtils.getCalendarFromMediumFormat(dateStr);
            int yearVal = c.get(Calendar.YEAR);
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            int monthVal = c.get(Calendar.MONTH) + 1;
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", dateEv, dayOfMonth, monthVal, yearVal, futureDateDisable, allContinueEnable);
            datePickerPopup.show(dateEv);
        } else {
            final Calendar c = Calendar.getInstance();
            int yearVal = c.get(Calendar.YEAR);
            int mDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH) + 1;

            //OpenDatePopup
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", dateEv, mDayOfMonth, mMonth, yearVal, futureDateDisable, allContinueEnable);
            datePickerPopup.show(dateEv);

        }
    }


    public String showListAsSperatedCommaString(List<String> list) {

        // A null list yields "", and ["a", "b"] yields "a, b".
        return list != null ? TextUtils.join(", ", list) : "";
    }


    public void hideKeyboard(View view, Activity context) {
        InputMethodManager imm = null;
        // With a null view there is no window token, so nothing is hidden.
        if (view != null) {
            imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps each JSON key to an unselected LookupModel whose name is the string value, so
     * {"1":"Asthma"} gives key "1" with name "Asthma". LinkedHashMap keeps the order in which the
     * JSON keys are iterated.
     */
    public LinkedHashMap<String, LookupModel> returnLookupModel(JSONObject jsonObject) {
        LinkedHashMap<String, LookupModel> linkedHashMap = new LinkedHashMap<>();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                LookupModel model = new LookupModel();
                String value = jsonObject.optString(key);
                model.setJsonKey(key);
                model.setName(value);
                model.setIsSelected(false);
                linkedHashMap.put(key, model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return linkedHashMap;
    }

    /**
     * Like returnLookupModel, but each value must be an object whose "value" field supplies the
     * name. A null object gives an empty map. A value that is not an object makes optJSONObject
     * return null, and the exception that follows is caught, so only that entry is skipped.
     */
    public LinkedHashMap<String, LookupModel> returnLanguageLookupModel(JSONObject jsonObject) {
        LinkedHashMap<String, LookupModel> linkedHashMap = new LinkedHashMap<>();
        if (jsonObject != null) {
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    LookupModel model = new LookupModel();
                    JSONObject jsonObjectVal = jsonObject.optJSONObject(key);
                    String value = jsonObjectVal.optString("value");
                    model.setJsonKey(key);
                    model.setName(value);
                    model.setIsSelected(false);
                    linkedHashMap.put(key, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return linkedHashMap;
    }


    /**
     * Keeps only the string values, in key iteration order, and drops the keys.
     */
    public List<String> returnLookupList(JSONObject jsonObject) {
        List<String> lookupList = new ArrayList<>();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                String value = jsonObject.optString(key);
                lookupList.add(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lookupList;
    }


    /**
     * Marks as selected every model whose key also appears in the stored map, and ignores keys
     * missing from linkedHashMap. The models are changed in place, and the returned list follows
     * the order of linkedHashMap. A LinkedHashMap argument resolves at compile time to the more
     * specific overload below, which does the same work.
     */
    public List<LookupModel> returnSelectedModel(LinkedHashMap<String, LookupModel> linkedHashMap, Map<String, String> englishLanguageLookupList) {

        if (englishLanguageLookupList != null) {
            Set<String> keysSet = englishLanguageLookupList.keySet();
            if (keysSet != null && keysSet.size() > 0) {
                for (String key : keysSet) {
                    if (linkedHashMap.containsKey(key)) {
                        LookupModel model = linkedHashMap.get(key);
                        model.setIsSelected(true);
                    }
                }
            }
        }
        return new ArrayList<>(linkedHashMap.values());
    }

    public List<LookupModel> returnSelectedModel(LinkedHashMap<String, LookupModel> linkedHashMap, LinkedHashMap<String, String> englishLanguageLookupList) {

        if (englishLanguageLookupList != null) {
            Set<String> keysSet = englishLanguageLookupList.keySet();
            if (keysSet.size() > 0) {
                for (String key : keysSet) {
                    if (linkedHashMap.containsKey(key)) {
                        LookupModel model = linkedHashMap.get(key);
                        model.setIsSelected(true);
                    }
                }
            }
        }
        return new ArrayList<>(linkedHashMap.values());
    }


    /**
     * Clears the flag on every model in place and returns a new map that holds the same model
     * objects in the same order, so the caller's map sees the reset as well.
     */
    public LinkedHashMap<String, LookupModel> resetLookupModel(LinkedHashMap<String, LookupModel> linkedHashMap) {
        LinkedHashMap<String, LookupModel> linkedHashMap1 = new LinkedHashMap<>();
        for (Map.Entry<String, LookupModel> mapKeyVal : linkedHashMap.entrySet()) {
            String key = mapKeyVal.getKey();
            LookupModel model = mapKeyVal.getValue();
            model.setIsSelected(false);
            linkedHashMap1.put(key, model);

        }
        return linkedHashMap1;
    }

    public Map<String, String> resetSelectedModel(LinkedHashMap<String, LookupModel> linkedHashMap, List<String> finalChronicConditions) {
        linkedHashMap = resetLookupModel(linkedHashMap);
        Map<String, String> linkedHashMap1 = new HashMap<>();
        for (int i = 0; i < finalChronicConditions.size(); i++) {

        }
        return linkedHashMap1;
    }

    /**
     * Returns the names in list order; it reads each entry, so the list and its models must not be
     * null.
     */
    public List<String> convertInStringList(List<LookupModel> listVal) {
        List<String> listMsListVal = new ArrayList<>();
        for (int i = 0; i < listVal.size(); i++) {
            listMsListVal.add(listVal.get(i).getName());
        }
        return listMsListVal;
    }

    /**
     * Maps each key to the "value" field of its nested object, in key iteration order. An entry
     * whose value is not an object fails with a caught exception and is left out.
     */
    public LinkedHashMap<String, String> returnChronicMap(JSONObject jsonObject) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                JSONObject jsonVal = jsonObject.optJSONObject(key);
                String value = jsonVal.optString("value");
                linkedHashMap.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return linkedHashMap;
    }

}
