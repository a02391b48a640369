/*
 * Configures a single EditText for one free-text health tracker question according to the
 * question's validator type. Date and time questions become non-typing fields driven by a picker
 * that writes the chosen value straight back into the HTQuestion. Phone, email and plain-text
 * questions stay editable and report every text change to an optional OnFreeTextSubmitListener.
 * All setup runs once inside the four-argument constructor, so the listener can be attached
 * afterwards and is still read at each change.
 */
package com.prinevio.ichframework.healthtracker.htquestion;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.TimePicker;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.popup.HtDatePicker;

/***************************************************************************************************
 * FreeTypeQuestionHelper: This class has been written for Health tracker Free text questions
 **************************************************************************************************/

public class FreeTypeQuestionHelper {
    private Context context;
    private HTQuestion htQuestion;
    private EditText editText;
    private TextView title;
    /**
     * Read at each text change rather than captured at setup, so a listener set after construction
     * still receives updates; stays null until setOnTextSubmitListener is called.
     */
    private OnFreeTextSubmitListener listener;

    public FreeTypeQuestionHelper(Context context, HTQuestion htQuestion, EditText editText, TextView title) {
        this.context = context;
        this.htQuestion = htQuestion;
        this.editText = editText;
        this.title = title;
        // Setup runs here, so the question and views must be non-null when this constructor is
        // used.
        this.setFreeTextAccordingToValidator(this.editText, this.htQuestion);
    }

    /**
     * Leaves every field null and skips the validator setup, so no view is configured on an
     * instance built this way.
     */
    public FreeTypeQuestionHelper() {

    }
    //region Interface
    public interface OnFreeTextSubmitListener{
        void onFreeTextSubmit(String input);
    }
    public void setOnTextSubmitListener(OnFreeTextSubmitListener listener){
        this.listener = listener;
    }
    //endregion

    private String blockCharacterSet = "./;N*#";
    /** The filter does not allow the user to enter the special characters*/
    private InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if(source != null && blockCharacterSet.contains("" + String.valueOf(source))){
                return "";
            }
            return null;
        };


    /** difference between empty and null string object if string res is empty like "" then we take care of this in string util functions
     * but if string res is null then we have to take care of it*/
    private void setFreeTextAccordingToValidator(EditText editText, HTQuestion htQuestion) {
        // Exactly one branch applies, tested in the order date, time, phone, email, with plain
        // text as the fallback.
        if (htQuestion.isFreeTextDateTypeValidator()) {
            // Not focusable and TYPE_NULL, so no keyboard opens for typing into the field.
            disableFreeText(editText);
            setGravityOfEditText(editText);
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calenndar, 0);
            final HtDatePicker picker = new HtDatePicker(context, editText, htQuestion.getTextSelected());
            picker.setDateSelectionListener((view, year, month, dayOfMonth) -> {
                LogUtils.LOGD("DATE_PICK", "year "+year +"  month " + month + " day " + dayOfMonth);
                String displayDate = picker.getDisplayDate();
                LogUtils.LOGD("DATE_PICK", picker.getYYYY_MM_DD());
                // The answer is stored in the picker's YYYY_MM_DD form rather than the display
                // text, and no TextWatcher is added in this branch, so the submit listener is not
                // called for date answers.
                htQuestion.setTextSelected(picker.getYYYY_MM_DD());
                if(!displayDate.isEmpty()){

                }

            });
            editText.setCompoundDrawablePadding(Utils.dpToPx(8f));
        } else if (htQuestion.isFreeTextTimeTypeValidator()) {
            disableFreeText(editText);
            setHeightOfEditText(this.editText, false);
            setGravityOfEditText(editText);
            String time = htQuestion.getTextSelected();
            TimePicker picker = new TimePicker(context, editText, time);
            picker.setTimeListener((hour, min) -> {
                // As in the date branch, the picker's server-format value goes into the question
                // without passing through the submit listener.
                htQuestion.setTextSelected(picker.getServerDate());
            });
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clock, 0);
            editText.setCompoundDrawablePadding(Utils.dpToPx(8f));

        } else if (htQuestion.isFreeTextPhoneTypeValidator()) {
            editText.setHint(context.getString(R.string.ht_phone_no_hint));
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            String text = htQuestion.getTextSelected();
            // A null stored answer is shown as an empty field.
            editText.setText(text == null ? "" : text);
            editText.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // setFilters replaces any filters already on the view; the phone branch is the one
            // that installs the character filter.
            editText.setFilters(new InputFilter[] { filter});
            setHeightOfEditText(this.editText, false);
            setGravityOfEditText(editText);
            this.setFreeTextEditTextChangeListener(editText);
            editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
            editText.setCompoundDrawablePadding(Utils.dpToPx(8f));
        } else if (htQuestion.isFreeTextEmailTypeValidator()) {
            editText.setHint(context.getString(R.string.ht_email_address_hint));
            String text = htQuestion.getTextSelected();
            editText.setText(text == null ? "" : text);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            setHeightOfEditText(this.editText, false);
            setGravityOfEditText(editText);
            this.setFreeTextEditTextChangeListener(editText);
            editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail, 0, 0, 0);
            editText.setCompoundDrawablePadding(Utils.dpToPx(8f));
        } else {
            setHeightOfEditText(this.editText, false);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Prefills only when an answer exists, leaving the view's current text otherwise.
            if(htQuestion.getTextSelected() != null){
                 editText.setText(htQuestion.getTextSelected());
            }
            this.setFreeTextEditTextChangeListener(editText);
        }

    }


    private void setFreeTextEditTextChangeListener(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the full current text on every edit, including empty text after everything
                // is deleted; exceptions thrown by the listener are caught and printed so they do
                // not escape the watcher.
                try {
                    String input = s.toString();
                    if (FreeTypeQuestionHelper.this.listener != null) {
                        FreeTypeQuestionHelper.this.listener.onFreeTextSubmit(input);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /** Height of enabled : minimum 120dp
     * otherwise minimum height 48dp*/
    private void setHeightOfEditText(EditText editText, boolean isEnabled) {
        // Every call in this class passes false, giving a 48dp minimum; 120dp applies only to
        // true.
        editText.setMinHeight(Utils.dpToPx(isEnabled ? 120f : 48f));
    }

    private void setGravityOfEditText(EditText editText){
        editText.setGravity(Gravity.LEFT);
    }

    private void disableFreeText(EditText editText){
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
    }
}
