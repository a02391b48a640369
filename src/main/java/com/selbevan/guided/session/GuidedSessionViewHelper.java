/*
 * Builds the Android views for each kind of health-tracker question in a guided session: boolean,
 * scale, pick list, body point, number, free text and image. Each public get…View method inflates
 * a layout, fills in the header and body, restores any answer already stored on the HTQuestion,
 * and attaches listeners. Those listeners write the new answer back into the question and flag the
 * HTmodule as modified. For required questions they also broadcast whether the next step may be
 * enabled. Listeners read the question back from the widget's tag, and one focus listener hides
 * the soft keyboard for every text field.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.htquestion.FreeTypeQuestionHelper;
import com.prinevio.ichframework.healthtracker.imagequestion.GuidedImageTypeQuestionFragment;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HtViewHelper;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.healthtracker.view.OnBodyPointSelectListener;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

import java.text.NumberFormat;
import java.util.Locale;

public class GuidedSessionViewHelper extends HtViewHelper {

    private final Context ctx;
    private final LayoutInflater inflater;
    /**
     * Multiplier used to turn fractional scale bounds and increments into whole seek-bar steps.
     * The seek-bar listeners below use a literal 1000, so both must be changed together.
     */
    private static final int SCALE_DECIMAL = 1000;

    /**
     * Passes a null second argument to HtViewHelper and keeps its own context and a
     * LayoutInflater, which every view built here depends on.
     */
    public GuidedSessionViewHelper(Context ctx) {
        super(ctx, null);
        this.ctx = ctx;
        inflater =
                (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The yes and no buttons both carry the question as their tag. A stored true or false answer
     * is restored before the click listeners are attached; a null answer leaves both buttons
     * unstyled.
     */
    public View getBooleanTypeQuesView(final HTQuestion htQueItem, final HTmodule module) {
        final View view = getView(R.layout.guided_ht_boolean_type_que);
        setTitleAndBody(view, htQueItem);
        final RadioButton yesButton = view.findViewById(R.id.yes_btn);
        final RadioButton noButton = view.findViewById(R.id.no_btn);
        yesButton.setText(htQueItem.getBooleanChoices().getTrueValue().getText());
        yesButton.setTag(htQueItem);
        noButton.setText(htQueItem.getBooleanChoices().getFalseValue().getText());
        noButton.setTag(htQueItem);

        if (htQueItem.getBooleanSelected() != null) {
            if (htQueItem.getBooleanSelected()) {
                yesButton.setChecked(true);
                setBooleanSelected(yesButton, true);
                setBooleanSelected(noButton, false);
            } else {
                noButton.setChecked(true);
                setBooleanSelected(noButton, true);
                setBooleanSelected(yesButton, false);
            }
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HTQuestion htQueItem = (HTQuestion) v.getTag();
                // The module is marked modified only when the answer actually changes, from
                // unanswered or from no to yes. Repeated taps on yes leave the flag alone.
                if (htQueItem.getBooleanSelected() == null || !htQueItem.getBooleanSelected()) {
                    module.setModify(true);
                }
                htQueItem.setBooleanSelected(true);
                setBooleanSelected(yesButton, true);
                setBooleanSelected(noButton, false);
                // Any boolean choice counts as an answer, so the required-state broadcast always
                // sends true here.
                sendNextBtnRequiredBroadcast(htQueItem, true);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HTQuestion htQueItem = (HTQuestion) v.getTag();

                // Mirror of the yes case: the module is flagged only when moving from unanswered
                // or yes to no.
                if (htQueItem.getBooleanSelected() == null || htQueItem.getBooleanSelected()) {
                    module.setModify(true);
                }
                htQueItem.setBooleanSelected(false);
                setBooleanSelected(noButton, true);
                setBooleanSelected(yesButton, false);
                sendNextBtnRequiredBroadcast(htQueItem, true);
            }
        });

        return view;
    }

    /**
     * Broadcasts the answered state only for required questions; optional questions never affect
     * the next-button state.
     */
    private void sendNextBtnRequiredBroadcast(HTQuestion htQueItem, boolean b) {
        if (htQueItem.isRequired()) {
            Utility.requiredQuestionStateBroadcast(ctx, b);
        }
    }

    /**
     * Toggles one button between the selected look (white bold text, yes drawable) and the
     * unselected look (black_11 italic text, no drawable). Despite the parameter name, it is
     * called for both buttons.
     */
    private void setBooleanSelected(RadioButton yesButton, boolean b) {
        if (b) {
            yesButton.setTextColor(ctx.getResources().getColor(R.color.white));
            yesButton.setBackground(yesButton.getResources().getDrawable(R.drawable.circle_guided_boolean_yes));
            yesButton.setTypeface(yesButton.getTypeface(), Typeface.BOLD);
        } else {
            yesButton.setTextColor(ctx.getResources().getColor(R.color.black_11));
            yesButton.setBackground(yesButton.getResources().getDrawable(R.drawable.circle_guided_boolean_no));
            yesButton.setTypeface(yesButton.getTypeface(), Typeface.ITALIC);
        }
    }

    private void setTitleAndBody(View view, HTQuestion htQueItem) {
        TextView title = view.findViewById(R.id.title);
        title.setText(htQueItem.getHeader());
        TextView bodyTitle = (TextView) view.findViewById(R.id.body_title);
        // An empty body hides the body text view entirely. A null body would throw a
        // NullPointerException here.
        if (!htQueItem.getBody().equalsIgnoreCase("")) {
            bodyTitle.setText(htQueItem.getBody());
            bodyTitle.setVisibility(View.VISIBLE);
        } else {
            bodyTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with no parent, so the caller must add the returned view to a container itself.
     */
    private View getView(int layout) {
        return inflater.inflate(layout, null);
    }

    /**
     * Maps the scale constraint onto an integer SeekBar. Progress 0 is reserved for "no answer",
     * and progress 1 is the minimum. With min 0, max 10 and increment 1, the bar gets 11 steps:
     * progress 0 gives -1 (unanswered), progress 1 gives 0, and progress 11 gives 10.
     */
    public View getScaleTypeQueView(final HTQuestion htQueItem, final HTmodule module) {

        final View view = getView(R.layout.guided_ht_slider_type_que_new);
        setTitleAndBody(view, htQueItem);

        final View leftVLineView = view.findViewById(R.id.left_v_line_view);
        final TextView progressValueTv = (TextView) view.findViewById(R.id.progress_tv);

        final TextView minValue = (TextView) view.findViewById(R.id.min_value);
        final TextView maxValue = (TextView) view.findViewById(R.id.max_value);

        final TextView minText = (TextView) view.findViewById(R.id.min_text);
        final TextView maxText = (TextView) view.findViewById(R.id.max_text);

        final View minCircleView = view.findViewById(R.id.left_v_line_view);
        final View maxCircleView = view.findViewById(R.id.right_v_line_view);

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.slider);
        seekBar.setTag(htQueItem);

        final double max = htQueItem.getScaleConstraint().getMax();
        final double min = htQueItem.getScaleConstraint().getMin();

        minValue.setText(NumberFormat.getInstance().format(min));
        maxValue.setText(NumberFormat.getInstance().format(max));

        final double incBy = htQueItem.getScaleConstraint().getIncrement();

        minText.setText(htQueItem.getScaleConstraint().getMinText());
        maxText.setText(htQueItem.getScaleConstraint().getMaxText());

        // Values are scaled up so the seek bar can step in fractional increments
        double newIncBy = incBy * SCALE_DECIMAL;
        double newMinValue = min * SCALE_DECIMAL;
        // Simplifies to (max - min) / increment + 1, which adds one extra step for the empty
        // position. For example, min 1, max 3 and increment 0.5 give (2.5 × 1000) / 500 = 5.
        double finalMax = (max - (min - incBy)) * SCALE_DECIMAL;
        finalMax = finalMax / newIncBy;
        seekBar.setMax((int) Math.round(finalMax));
        if (htQueItem.getScaleSelected() != null && !htQueItem.getScaleSelected().isNaN()) {
            // Inverse of the listener formula: progress = (selected - min) / increment + 1. With
            // min 1, increment 0.5 and selected 2, this gives (2.5 × 1000 - 1000) / 500 = 3.
            double value = (htQueItem.getScaleSelected() + incBy) * SCALE_DECIMAL;

            value -= newMinValue;
            value = value / newIncBy;
            seekBar.setProgress((int) Math.round(value));
            progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(htQueItem.getScaleSelected()));
            maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
            minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
        } else {
            maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
            minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
        }

        // Array wrapper so the anonymous listener can mutate it. It ensures the "answered"
        // broadcast is sent once per crossing from empty to valued, not on every drag step.
        final boolean[] hasSend = {false};
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress back to a value as progress × increment + min - increment. The
                // × 1000 and ÷ 1000 steps cancel out. Progress 0 therefore lands one increment
                // below min.
                double value = progress * (incBy * 1000);
                value = value + min * 1000;
                value = value / 1000;
                value = value - incBy;

                // Values at or above min show the number and light the min marker. The max marker
                // is lit only when the value equals max exactly, a double comparison.
                if (value >= min) {
                    progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(value));
                    minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
                    if (value == max) {
                        maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
                    } else {
                        maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
                    }
                    if (!hasSend[0]) {
                        sendNextBtnRequiredBroadcast(htQueItem, true);
                        hasSend[0] = true;
                    }

                } else {
                    progressValueTv.setText("");
                    minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
                    // Dropping to the empty position broadcasts false every time and re-arms the
                    // one-shot true broadcast.
                    sendNextBtnRequiredBroadcast(htQueItem, false);
                    hasSend[0] = false;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The answer is stored only when the drag ends, not during it. The empty position
                // clears it to null without marking the module modified.
                HTQuestion htQueItem = (HTQuestion) seekBar.getTag();
                double progress = seekBar.getProgress();
                double value1 = progress * (incBy * 1000);
                value1 = value1 + min * 1000;
                value1 = value1 / 1000;
                value1 = value1 - incBy;

                if (value1 >= min) {
                    htQueItem.setScaleSelected(value1);
                    module.setModify(true);
                } else {
                    htQueItem.setScaleSelected(null);
                }
            }
        });

        final SeekBar sb = seekBar;

        // Runs after a 500 ms delay so the widgets have been measured. It then lines the min
        // marker up with progress step 1, where the minimum value sits, and centres the min value
        // and min text labels under it.
        sb.postDelayed(new Runnable() {
            @Override
            public void run() {
                float width = leftVLineView.getMeasuredWidth();
                // The int arithmetic divides as integers before widening to float, so this
                // per-step width is truncated to whole pixels.
                float spaceBwTwoValue = (sb.getWidth() - (2 * sb.getThumbOffset())) / sb.getMax();
                float diffToLeft = width / 2;
                float leftPos = sb.getX() + spaceBwTwoValue + diffToLeft + sb.getThumbOffset();
                // Positions that are not positive are skipped, which leaves the layout's own
                // placement in effect.
                if (leftPos > 0) {
                    leftVLineView.setX(leftPos);
                }
                int padding = (int) ctx.getResources().getDimension(R.dimen.eight_dp);
                float minValuePos = leftVLineView.getX() - (minValue.getWidth() / 2);
                if (minValuePos > 0) {
                    minValue.setX(minValuePos + padding);
                }
                float minTextPos = leftVLineView.getX() - (minText.getWidth() / 2);
                if (minTextPos > 0) {
                    minText.setX(minTextPos + padding);
                }
            }
        }, 500);
        return view;
    }


    /**
     * Chooses the single- or multi-select builder from the question's flag and fills the item
     * container.
     */
    public View getPickListQueView(final HTQuestion htQueItem, final HTmodule module) {
        View view = getView(R.layout.guided_ht_mcq_type_que);
        LinearLayout mulSelContainer = view.findViewById(R.id.item_container);
        setTitleAndBody(view, htQueItem);
        if (htQueItem.isPickListSingleSelect()) {
            createSingleSelectPickList(mulSelContainer, htQueItem, module);
        } else {
            createMultipleSelectPickListNew(mulSelContainer, htQueItem, module);
        }
        return view;
    }

    /**
     * Listener handed to the body locator; this class does nothing when a point is selected.
     */
    final OnBodyPointSelectListener bodyPointSelectListener = new OnBodyPointSelectListener() {
        @Override
        public void onBodyPointSelect(String selected, String parentId, LinearLayout subQueContainer, HTQuestion htQueItem) {
        }
    };

    /**
     * The body figure and any sub-questions are built by HumanBodyPointLocator. This method only
     * supplies the containers, the question, the module and the listener above.
     */
    public View getBodyTypeQueView(final HTQuestion htQueItem, final HTmodule module) {
        View view = getView(R.layout.guided_ht_body_type_que);
        LinearLayout subQueContainer = view.findViewById(R.id.sub_question_container);
        setTitleAndBody(view, htQueItem);
        LinearLayout bodyViewContainer = view.findViewById(R.id.body_view_container);
        HumanBodyPointLocator humanBodyPointLocator = new HumanBodyPointLocator();
        View view1 = humanBodyPointLocator.getBodyView(ctx, subQueContainer, htQueItem, bodyPointSelectListener, module);
        bodyViewContainer.addView(view1);
        return view;
    }

    public View getNumberTypeQueView(final HTQuestion htQueItem, final HTmodule module) {
        View view = getView(R.layout.guided_ht_number_type_que_new);
        try {
            setTitleAndBody(view, htQueItem);
            // Sends the required-state broadcast as soon as the view is built, so the next button
            // matches whether a number is already stored.
            sendNextBtnRequiredBroadcast(htQueItem, htQueItem.getNumberSelected() != null);
            final EditText numberPicker = view.findViewById(com.prinevio.ichframework.R.id.number_picker);
            TextView numberHint = view.findViewById(R.id.number_hint);
            numberPicker.setOnFocusChangeListener(mOnFocusChangeListener);
            numberPicker.setTag(htQueItem);
            Double min = htQueItem.getNumberConstraint().getMin();
            Double max = htQueItem.getNumberConstraint().getMax();
            String hintString = ctx.getResources().getString(R.string.enter_number);
            // The hint reads as the enter-number string followed by the locale-formatted range,
            // for example "… 1 - 10".
            String valueString = getSingleDecimalVal(min) + " - " + getSingleDecimalVal(max);
            numberHint.setHint(new StringBuilder(hintString).append(" ").append(valueString).toString());
            if (htQueItem.getNumberSelected() != null && !htQueItem.getNumberSelected().isNaN()) {
                numberPicker.setText(getSingleDecimalVal(htQueItem.getNumberSelected()));
            }
            // The filter limits input to digits and one decimal part. It does not enforce the
            // min–max range shown in the hint.
            numberPicker.setFilters(new InputFilter[]{decimalInputFilter});

            numberPicker.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        HTQuestion htQueItem = (HTQuestion) numberPicker.getTag();
                        // The localised text is converted to the server number format before
                        // parsing. An empty result clears the stored answer to null and does not
                        // mark the module modified.
                        String value = "" + Utils.convertLocaleStringToServerNumber(s.toString());

                        Double updateVal = null;
                        if (!value.isEmpty()) {
                            updateVal = Double.parseDouble(value);
                        }
                        htQueItem.setNumberSelected(updateVal);
                        if (updateVal != null) {
                            module.setModify(true);
                        }
                        boolean[] hasSend = {false};
                        if (!hasSend[0]) {
                            sendNextBtnRequiredBroadcast(htQueItem, updateVal != null);
                            hasSend[0] = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Formats a Double through its string form with the app's local number formatting.
     */
    private String getSingleDecimalVal(Double val) {
        return Utils.localNumberFormat(val + "");
    }

    /**
     * Validates the text as it would look after the edit, rather than just the typed characters.
     */
    final InputFilter decimalInputFilter = new InputFilter() {
        final int maxDigitsBeforeDecimalPoint = 20;
        final int maxDigitsAfterDecimalPoint = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // Commas are removed first unless the comma is the locale decimal separator. At most
            // 20 digits may come before the locale decimal
            // separator and at most 2 after it. For example, "12.34" is accepted and "12.345" is
            // rejected when the separator is ".".
            String text = builder.toString();
            if (!",".equals(String.valueOf(Utils.getDecimalSeparater()))) {
                text = text.replaceAll(",", "");
            }
            if (!text.matches("(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(" + Utils.getDecimalSeparater() + "[0-9]{0," + (maxDigitsAfterDecimalPoint) + "})?"
            )) {
                // Returning an empty string discards the inserted characters, which leaves the
                // field unchanged.
                return "";
            }

            // Returning null accepts the edit as typed. Empty text also matches, so the field can
            // be cleared.
            return null;
        }
    };

    /**
     * The layout depends on isFreeText. FreeTypeQuestionHelper drives the text input and calls
     * back with the submitted string, which is stored as the answer.
     */
    public View getFreeTextTypeQueView(final HTQuestion htQueItem, final HTmodule module) {
        View view;
        if (htQueItem.isFreeText()) {
            view = getView(com.prinevio.ichframework.R.layout.guided_ht_free_text_que);
        } else {
            view = getView(com.prinevio.ichframework.R.layout.guided_ht_free_text_others_que);
        }
        try {

            final TextView titleTv = view.findViewById(com.prinevio.ichframework.R.id.title);
            setTitleAndBody(view, htQueItem);
            final EditText freeTextView = (EditText) view.findViewById(com.prinevio.ichframework.R.id.free_text);
            freeTextView.setOnFocusChangeListener(mOnFocusChangeListener);
            freeTextView.setTag(htQueItem);
            FreeTypeQuestionHelper freeTypeQuestionHelper = new FreeTypeQuestionHelper(ctx, htQueItem, freeTextView, titleTv);
            freeTypeQuestionHelper.setOnTextSubmitListener(value -> {
                if (!value.isEmpty()) {
                    titleTv.setTextColor(ContextCompat.getColor(ctx, R.color.ht_color_text_title));
                }
                htQueItem.setTextSelected(value);
                // Unlike the number question, any submit marks the module modified, even an empty
                // one. For required questions, the broadcast is true only for non-empty text.
                module.setModify(true);
                if (htQueItem.isRequired()) {
                    Utility.requiredQuestionStateBroadcast(ctx, value.length() > 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Shared by the number and free-text fields: losing focus closes the soft keyboard for that
     * view's window.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        }
    };

    private void hideKeyboard(final View v) {
        if (v != null) {
            if (ctx != null) {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Both branches build the list through initMultiPicklistImageTypeView on a fresh helper; only
     * the log line differs between image and text types.
     */
    private void createMultipleSelectPickListNew(LinearLayout mulSelContainer, HTQuestion htQueItem, HTmodule module) {
        if (htQueItem.getPickListViewType().equalsIgnoreCase("image")) {
            LogUtils.LOGD("PICK LIST", "multi select Image type");
            new HtViewHelper(ctx, null).initMultiPicklistImageTypeView(mulSelContainer, null, htQueItem);
        } else {
            LogUtils.LOGD("PICK LIST", "multi select Text type");
            new HtViewHelper(ctx, null).initMultiPicklistImageTypeView(mulSelContainer, null, htQueItem);
        }
    }


    /**
     * Both branches call initPicklistImageTypeView; the image and text types differ only in the
     * log line.
     */
    private void createSingleSelectPickList(final LinearLayout mulSelContainer, HTQuestion htQueItem, final HTmodule module) {
        if (htQueItem.getPickListViewType().equalsIgnoreCase("image")) {
            LogUtils.LOGD("PICK LIST", "multi select Image type");
            new HtViewHelper(ctx, null).initPicklistImageTypeView(mulSelContainer, null, htQueItem);
        } else {
            LogUtils.LOGD("PICK LIST", "multi select Text type");
            new HtViewHelper(ctx, null).initPicklistImageTypeView(mulSelContainer, null, htQueItem);
        }
    }

    /**
     * Returns an empty container and schedules the image fragment into R.id.fContainer through the
     * given FragmentManager.
     */
    public View getImageTypeQueView(HTQuestion htQueItem, HTmodule module, FragmentManager frgm) {
        View view = getView(R.layout.guided_ht_imagetype_question_container);
        GuidedImageTypeQuestionFragment guidedImageTypeQuestionFragment = new GuidedImageTypeQuestionFragment(htQueItem);
        // commit() runs asynchronously, so the container must already be attached to the host's
        // view hierarchy by the time the transaction executes.
        frgm.beginTransaction()
                .replace(R.id.fContainer, guidedImageTypeQuestionFragment, "fragmentImageQuestion").commit();
        return view;
    }

}
