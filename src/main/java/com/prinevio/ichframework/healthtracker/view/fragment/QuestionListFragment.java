/*
 * Renders one health-tracker questionnaire as a vertical stack of question views, one per
 * question, with the view built according to the question's type string. Each answer control keeps
 * its HTQuestion in its tag and writes answers straight into that model object. When an answer
 * changes, the question's own sub-question container is cleared and refilled with the nested
 * questions that the answer selects. Pressing Next walks the same question tree recursively,
 * following only the branches the current answers select, and highlights unanswered required
 * questions. It then either marks the questionnaire answered and hands it to the
 * OnNextClickListener, or shows a toast. The title map, the validation list and the questionnaire
 * field are shared state across all these steps.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.htquestion.FreeTypeQuestionHelper;
import com.prinevio.ichframework.healthtracker.model.GuidedHtBodyChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.GuidedHtNumberChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtScaleChoices;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.HtViewHelper;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.healthtracker.view.OnBodyPointSelectListener;
import com.prinevio.ichframework.healthtracker.view.OnNextClickListener;
import com.prinevio.ichframework.healthtracker.view.adapter.HtPickListRecycleViewAdapter;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for its own back and next buttons.
 */
public class QuestionListFragment extends Fragment implements View.OnClickListener {
    ImageButton backButton;
    Button nextButton;
    TextView headerTextView, scoreTv;
    /**
     * Static, so every instance of this fragment shares one questionnaire: whichever instance last
     * ran onCreateView or updateData decides what Next validates and submits.
     */
    private static HtQuestions queObject;
    LinearLayout mainContainerLayout, subQuestionContainerLayout;
    /**
     * Scale factor used in the seek-bar arithmetic below; it multiplies both numerator and
     * denominator, so the step count itself comes from (max - min + increment) / increment.
     */
    private static final int SCALE_DECIMAL = 1000;
    private int mainQueIndex = -1;
    LayoutInflater layoutInflater;
    Context context;
    RelativeLayout mainParentLayout;
    FrameLayout bodyViewFragmentContainer;
    /**
     * isAllFilled is reset to true at the start of each Next press and only ever cleared during
     * validation, so one failing question anywhere in the tree keeps it false for that press.
     */
    boolean isAllFilled = true, isAllValidValue = true, isTablet;
    /**
     * Collects a false entry for each answer that is present but has the wrong range or format; it
     * is emptied after every Next press.
     */
    private ArrayList<Boolean> validation = new ArrayList<>();
    /**
     * Maps the key getId() + getQuestionId() to the view that gets recoloured for validation: the
     * title of a required question, or the input field of an optional number or text question.
     */
    private Map<String, TextView> titleTextViewMap = new HashMap<>();
    /**
     * Keyed the same way as the title map; resetInputValidateError clears the error of any layout
     * registered here and focuses its field.
     */
    private Map<String, TextInputLayout> inputLayoutMap = new HashMap<>();
    private Typeface bold, regular, semiBold, medium;
    OnNextClickListener nextCallBack;
    /**
     * Called by the body locator when a point is picked, so the sub-questions for the newly
     * selected parts are rebuilt and the question's highlight is cleared.
     */
    private OnBodyPointSelectListener bodyPointSelectListener = new OnBodyPointSelectListener() {
        @Override
        public void onBodyPointSelect(String view, String bodyPart, LinearLayout subQuestionContainerLayout, HTQuestion queObject) {
            iniBodySubqueston(subQuestionContainerLayout, queObject);
            resetValidateTextView(queObject.getId() + queObject.getQuestionId());
        }
    };

    public QuestionListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        // The arguments must carry the questionnaire as a Serializable under "selected_que"; it is
        // read before initUI so the first render has data.
        queObject = (HtQuestions) getArguments().getSerializable("selected_que");
        View view = inflater.inflate(R.layout.health_tracker_ques_details_view, container, false);
        // context has to be set before initUI, which loads the asset fonts and builds every
        // question view through it.
        context = getActivity();
        layoutInflater = inflater;
        initUI(view);
        PlanOfCareUtility.setScreenWidth(context,view);
        return view;
    }

    /**
     * Public refresh path for a new questionnaire; it needs the views from onCreateView, because
     * updateUIWithData writes to the header and containers directly.
     */
    public void updateData(HtQuestions queObject) {
        this.queObject = queObject;
        updateUIWithData(queObject);
    }

    /**
     * Must be called before the user can press Next, since a successful submit calls this listener
     * without a null check.
     */
    public void setOnNextClcikListner(OnNextClickListener nextfragmentCallBack) {
        nextCallBack = nextfragmentCallBack;
    }

    private void initUI(View view) {
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Bold.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Regular.ttf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_SemiBold.ttf");
        medium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Medium.ttf");

        backButton = (ImageButton) view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        headerTextView = (TextView) view.findViewById(R.id.header_title_text);
        scoreTv = view.findViewById(R.id.score);
        mainContainerLayout = (LinearLayout) view.findViewById(R.id.main_que_container);
        mainParentLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        subQuestionContainerLayout = (LinearLayout) view.findViewById(R.id.subQuestionContainerLayout);
        bodyViewFragmentContainer = (FrameLayout) view.findViewById(R.id.body_view_fragment_container);
        // Renders immediately when arguments supplied a questionnaire; otherwise the screen stays
        // empty until updateData is called.
        if (queObject != null) {
            updateUIWithData(queObject);
        }
    }

    private void updateUIWithData(HtQuestions queObject) {
        headerTextView.setText(queObject.getQuestionTitle());

        // The score line appears only in the doctor app, for chart-score questionnaires that
        // already have a selected score; in every other case it is cleared and removed from
        // layout.
        if (Utility.isDoctorApp(context) && queObject.isChartScore() && queObject.getSelectedScoreObj() != null) {
            String message = getScore(queObject.getDisplayScore());
            scoreTv.setText(message);
            scoreTv.setVisibility(View.VISIBLE);
        } else {
            scoreTv.setText("");
            scoreTv.setVisibility(View.GONE);
        }
        // Clearing first lets updateData re-render without stacking a second copy of the
        // questions.
        mainContainerLayout.removeAllViews();
        for (int i = 0; i < queObject.getQuestionsList().size(); i++) {
            View view = getQuestionBuildView(queObject.getQuestionsList().get(i));
            // Types without a view (date questions, unknown types) return null and are skipped.
            if (view != null) mainContainerLayout.addView(view);
        }
    }

    /**
     * Formats the label as the localized score string, " = ", then the value, for example a
     * display score of 7 gives the score label followed by " = 7".
     */
    private String getScore(String score) {
        String message = new StringBuilder(context.getString(R.string.score))
                .append(" = ").append(score).toString();
        return message;
    }

    /**
     * Builds and appends a view for each question in order; the returned view is the one built for
     * the last question (null for an empty list or a viewless last type), and the callers shown
     * ignore it.
     */
    private View getSubQuestionsView(ArrayList<HTQuestion> questionsList, LinearLayout subQuestionContainer) {
        View view = null;
        for (int i = 0; i < questionsList.size(); i++) {
            view = getQuestionBuildView(questionsList.get(i));
            if (view != null) {
                subQuestionContainer.addView(view);
            }
        }
        return view;
    }

    /**
     * Same as above, but every appended view carries the caller-supplied answerTag as its tag.
     */
    private View getSubQuestionsView(ArrayList<HTQuestion> questionsList, LinearLayout subQuestionContainer, String answerTag) {
        View view = null;
        for (int i = 0; i < questionsList.size(); i++) {
            view = getQuestionBuildView(questionsList.get(i));
            if (view != null) {
                view.setTag(answerTag);
                subQuestionContainer.addView(view);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Type names are matched case-insensitively, so "number" and "Number" build the same view.
     */
    private View getQuestionBuildView(HTQuestion htQuestion) {
        String que_type = htQuestion.getType();
        if (que_type.equalsIgnoreCase("Boolean")) {
            return getBooleanTypeQuesView(htQuestion);
        } else if (que_type.equalsIgnoreCase("Body")) {
            return getBodyTypeQueView(htQuestion);
        } else if (que_type.equalsIgnoreCase("Number")) {
            return getNumberTypeQueView(htQuestion);
        } else if (que_type.equalsIgnoreCase("Picklist")) { // Picklist
            return getPickListQueView(htQuestion);
        } else if (que_type.equalsIgnoreCase("Scale")) {
            return getScaleTypeQueView(htQuestion);
        } else if (que_type.equalsIgnoreCase("Text")) {
            return getFreeTextQueView(htQuestion);
        } else if (que_type.equalsIgnoreCase("DATE_TYPE")) {
            // Date questions have no view here
        } else if (que_type.equalsIgnoreCase("Image")) {
            return getImageQueView(htQuestion);
        }
        // Any type not listed above, along with date questions, falls through to null, and callers
        // treat that as nothing to add.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // Back finishes the host activity rather than popping this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.next_btn) {
            nextButtonClickAction();
        }
    }

    /**
     * Validates the whole tree, then submits, shows a generic toast, or stays silent because a
     * specific error toast was already shown.
     */
    private void nextButtonClickAction() {
        isAllFilled = true;
        // Validation recolours invalid titles and may add false entries to validation as a side
        // effect.
        isAllRequiredQuestionFill(queObject.getQuestionsList()); // validate
        if (isAllFilled && isAllQuestionValid()) {
            queObject.setAnswer(true);
            nextCallBack.onNextClick(queObject);
        } else if (isAllQuestionValid()) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.ht_question_submit_validation), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Without this, one earlier invalid answer would block every later submit even after it
        // was corrected.
        validation.clear();
    }

    /**
     * Builds a yes/no question whose two radio buttons store the answer on the model and swap in
     * the sub-questions of the chosen branch.
     */
    private View getBooleanTypeQuesView(HTQuestion htQuestion) {
        View view = layoutInflater.inflate(R.layout.ht_boolean_type_que, null);
        LinearLayout subQuestionContainer = (LinearLayout) view.findViewById(R.id.sub_question_container);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView body = (TextView) view.findViewById(R.id.body_title);
        setTitleAndBody(title, body, htQuestion);
        Utility.setQuestionScore(view, context, htQuestion);
        RadioButton yesButton = (RadioButton) view.findViewById(R.id.yes_btn);
        RadioButton noButton = (RadioButton) view.findViewById(R.id.no_btn);
        yesButton.setText(htQuestion.getBooleanChoices().getTrueValueText());
        // Both buttons carry the question so their listeners update the model object itself.
        yesButton.setTag(htQuestion);
        noButton.setText(htQuestion.getBooleanChoices().getFalseValueText());
        noButton.setTag(htQuestion);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores true, clears any validation highlight, restyles both buttons and rebuilds
                // the true-branch sub-questions.
                HTQuestion obj = (HTQuestion) view.getTag();
                obj.setBooleanSelected(true);
                resetValidateTextView(obj.getId() + obj.getQuestionId());
                setBooleanSelected(yesButton, true);
                setBooleanSelected(noButton, false);
                subQuestionContainer.removeAllViews(); // Reset and add new view
                if (obj.getBooleanChoices().getTrueSubQuestion().size() > 0) {
                    getSubQuestionsView(obj.getBooleanChoices().getTrueSubQuestion(), subQuestionContainer);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HTQuestion obj = (HTQuestion) view.getTag();
                obj.setBooleanSelected(false);
                setBooleanSelected(yesButton, false);
                setBooleanSelected(noButton, true);
                resetValidateTextView(obj.getId() + obj.getQuestionId());
                subQuestionContainer.removeAllViews(); // Reset and add new view
                if (obj.getBooleanChoices().getFalseSubQuestion().size() > 0) {
                    getSubQuestionsView(obj.getBooleanChoices().getFalseSubQuestion(), subQuestionContainer);
                }
            }
        });

        // Restores a saved answer; performClick replays the listener so the matching branch's
        // sub-questions are rebuilt as well as the button styles.
        if (htQuestion.getBooleanSelected() != null) {
            if (htQuestion.getBooleanSelected()) {
                yesButton.setChecked(true);
                yesButton.performClick();
                setBooleanSelected(yesButton, true);
                setBooleanSelected(noButton, false);
            } else {
                noButton.setChecked(true);
                noButton.performClick();
                setBooleanSelected(yesButton, false);
                setBooleanSelected(noButton, true);
            }
        }
        return view;
    }

    /**
     * Builds a slider question; seek position 0 means no answer, and positions 1 to getMax() map
     * onto min to max in steps of increment.
     */
    private View getScaleTypeQueView(HTQuestion htQuestion) {
        View view = layoutInflater.inflate(R.layout.ht_slider_type_que, null);
        LinearLayout subQuestionContainer = (LinearLayout) view.findViewById(R.id.sub_question_container);
        TextView title = (TextView) view.findViewById(R.id.title);
        /** Shows the selected value in the circle view*/
        TextView progressTv = (TextView) view.findViewById(R.id.progress_tv);
        /** Use this view for tint color purpose*/
        View minCircleView = view.findViewById(R.id.left_v_line_view);

        TextView body = (TextView) view.findViewById(R.id.body_title);
        setTitleAndBody(title, body, htQuestion);
        TextView min = (TextView) view.findViewById(R.id.min_value);
        TextView max = (TextView) view.findViewById(R.id.max_value);
        TextView minText = (TextView) view.findViewById(R.id.min_text);
        TextView maxText = (TextView) view.findViewById(R.id.max_text);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.slider);
        seekBar.setTag(htQuestion);
        // Bounds and step come from the question's scale constraint, and the min and max labels
        // use the default locale's number format.
        double maxDouble = htQuestion.getScaleConstraint().getMax();
        double minDouble = htQuestion.getScaleConstraint().getMin();
        min.setText(NumberFormat.getInstance().format(minDouble));
        max.setText(NumberFormat.getInstance().format(maxDouble));
        double increment = htQuestion.getScaleConstraint().getIncrement();
        minText.setText(htQuestion.getScaleConstraint().getMinText());
        maxText.setText(htQuestion.getScaleConstraint().getMaxText());
        final View leftVLineView = view.findViewById(R.id.left_v_line_view);
        final View rightVLineView = view.findViewById(R.id.right_v_line_view);
        Utility.setQuestionScore(view, context, htQuestion);
        //SeekBar only value store in int, for store decimal value devide original value with 1000.
        seekBar.setMax((int) (((maxDouble - (minDouble - increment)) * SCALE_DECIMAL) / (increment * SCALE_DECIMAL)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Inverse of the max formula: value = min + (progress - 1) * increment; with min 0
                // and increment 1, progress 0 gives -1 (below min, so no answer), progress 1 gives
                // 0, and progress 11 gives 10.
                double seekValue = (((progress * (increment * SCALE_DECIMAL)) + (minDouble * SCALE_DECIMAL)) / SCALE_DECIMAL) - increment;
                // Only updates the bubble text and tints while dragging; the answer itself is
                // committed on release.
                if (seekValue >= minDouble) {
                    progressTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(seekValue));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_bright_sky));
                    }
                    // The right end line is tinted only when the value reaches exactly the
                    // maximum; any lower value greys it.
                    if (seekValue == maxDouble) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rightVLineView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_bright_sky));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rightVLineView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
                        }
                    }
                } else {
// this is for avoid initial state of progress View 0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        progressTv.setText("");
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not needed
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The answer is stored only when the thumb is released, so sub-questions are
                // rebuilt once per drag rather than on every step.
                HTQuestion obj = (HTQuestion) seekBar.getTag();

                double seekValue = (((seekBar.getProgress() * (increment * SCALE_DECIMAL)) + (minDouble * SCALE_DECIMAL)) / SCALE_DECIMAL) - increment;
                if (seekValue >= minDouble) {
                    obj.setScaleSelected(seekValue);
                    scaleSubQuestion(obj, seekValue, subQuestionContainer);
                    resetValidateTextView(obj.getId() + obj.getQuestionId());
                } else {
                    // Releasing at position 0 clears the answer, but the sub-questions already
                    // shown are left in place.
                    obj.setScaleSelected(null);
                }

            }
        });

        // Delayed so the seek bar and labels have been measured; the left circle is then moved one
        // step from the track start, over the minimum value's position, because position 0 is the
        // no-answer slot.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                float widthForMinCircle = leftVLineView.getMeasuredWidth();
                // All operands are int, so this is integer division before assignment to float;
                // width 1000, thumb offset 20 and max 11 give 960 / 11 = 87.
                float w = (seekBar.getWidth() - 2 * seekBar.getThumbOffset()) / seekBar.getMax();
                final float t = w + seekBar.getThumbOffset() + (widthForMinCircle / 2) + seekBar.getX();
                int circlePadding = (int) context.getResources().getDimension(R.dimen.eight_dp);
                // Positions are applied only when positive, so an unmeasured layout keeps the XML
                // placement.
                if (t > 0) {
                    leftVLineView.setX(t);
                }
                // The min value and min text labels are centred under the moved circle and then
                // shifted right by the eight_dp padding.
                float minX = leftVLineView.getX() - (min.getWidth() / 2);
                if (minX > 0) {
                    min.setX(minX + circlePadding);
                }
                float minTextX = leftVLineView.getX() - (minText.getWidth() / 2);
                if (minTextX > 0) {
                    minText.setX(minTextX + circlePadding);
                }
            }
        }, 500);
        // Restores a saved value; NaN counts as no answer, just as in validation.
        if (htQuestion.getScaleSelected() != null && !htQuestion.getScaleSelected().isNaN()) {
            // Inverse of the value formula: progress = (value + increment - min) / increment
            // truncated to int, so saved 4 with min 0 and increment 1 gives position 5.
            seekBar.setProgress((int) (((((htQuestion.getScaleSelected() + increment) * SCALE_DECIMAL) - (minDouble * SCALE_DECIMAL)) / (increment * SCALE_DECIMAL))));
            progressTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(htQuestion.getScaleSelected()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rightVLineView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_bright_sky));
                minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_bright_sky));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rightVLineView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
                minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
            }
        }
        // Rebuilds the sub-questions of a restored answer when the question defines scale ranges.
        if (htQuestion.getScaleChoicesArrayList().size() > 0 && htQuestion.getScaleSelected() != null) {
            scaleSubQuestion(htQuestion, htQuestion.getScaleSelected(), subQuestionContainer);
        }
        return view;
    }

    /**
     * Clears and refills the sub-question container for the ranges that contain value; when the
     * question has no ranges, the container is left untouched.
     */
    private void scaleSubQuestion(HTQuestion obj, double value, LinearLayout subQuestionContainer) {
        if (obj.getScaleChoicesArrayList() != null && obj.getScaleChoicesArrayList().size() > 0) {
            subQuestionContainer.removeAllViews(); // Reset and add new view
            ArrayList<GuidedHtScaleChoices> scList = obj.getScaleChoicesArrayList();
            for (int i = 0; i < scList.size(); i++) {
                // Both bounds are inclusive and every matching range is added, so ranges 0–5 and
                // 5–10 both contribute sub-questions for a value of 5.
                if (value >= scList.get(i).getMin() && value <= scList.get(i).getMax()) {
                    getSubQuestionsView(scList.get(i).getSubQuestionList(), subQuestionContainer);
                }
            }
        }
    }

    /**
     * Builds a pick-list question; item views and the sub-question swapping are done by
     * HtViewHelper, which calls back through questionAddlistener.
     */
    private View getPickListQueView(HTQuestion htQuestion) {
        View view = layoutInflater.inflate(R.layout.ht_mcq_type_que, null);
        LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.item_container);
        LinearLayout subQuestionContainer = (LinearLayout) view.findViewById(R.id.sub_question_container);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView body = (TextView) view.findViewById(R.id.body_title);
        setTitleAndBody(title, body, htQuestion);

        // Single-select and multi-select lists use different helper entry points.
        if (htQuestion.isPickListSingleSelect()) {
            createSingleSelectPickList(itemContainer, subQuestionContainer, htQuestion);
        } else {
            createMultipleSelectPickListNew(itemContainer, subQuestionContainer, htQuestion);
        }
        Utility.setQuestionScore(view, context, htQuestion);
        return view;
    }

    /**
     * Builds a body-map question: the locator draws the body, records selected parts on the
     * question and reports picks through bodyPointSelectListener.
     */
    private View getBodyTypeQueView(HTQuestion htQuestion) {
        View view = layoutInflater.inflate(R.layout.ht_body_type_que, null);
        LinearLayout subQuestionContainer = (LinearLayout) view.findViewById(R.id.sub_question_container);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView body = (TextView) view.findViewById(R.id.body_title);
        setTitleAndBody(title, body, htQuestion);
        LinearLayout bodyViewContainer = (LinearLayout) view.findViewById(R.id.body_view_container);
        View bodyView = new HumanBodyPointLocator()
                .getBodyView(context, subQuestionContainer, htQuestion, bodyPointSelectListener, null);
        bodyViewContainer.addView(bodyView);
        // Shows sub-questions for parts already selected when the view is built.
        iniBodySubqueston(subQuestionContainer, htQuestion);
        Utility.setQuestionScore(view, context, htQuestion);
        return view;
    }

    /**
     * Rebuilds sub-questions for every body choice whose part is in the question's selection; with
     * no body choices, the container is left unchanged.
     */
    private void iniBodySubqueston(LinearLayout subQuestionContainer, HTQuestion htQuestion) {
        ArrayList<GuidedHtBodyChoices> bodyChoicesArrayList = htQuestion.getBodyChoicesArrayList();
        if (bodyChoicesArrayList.size() > 0) {
            subQuestionContainer.removeAllViews(); // Reset and add new view
            for (int i = 0; i < bodyChoicesArrayList.size(); i++) {
                GuidedHtBodyChoices obj = bodyChoicesArrayList.get(i);
                // The choice's body part is converted to the locator's key before it is compared
                // with the selection, because the selection list is compared in key form here.
                String key = HumanBodyPointLocator.getBodyPartKey(obj.getBodyPart(), context);
                if (htQuestion.getBodySelected().contains(key)) {
                    getSubQuestionsView(obj.getSubQuestions(), subQuestionContainer);
                }
            }
        }
    }

    /**
     * Builds a numeric entry question whose field accepts at most 20 integer digits and 2
     * decimals, stores parsed values on the model and swaps range-based sub-questions.
     */
    private View getNumberTypeQueView(HTQuestion htQuestion) {
        View view = layoutInflater.inflate(R.layout.ht_number_type_que, null);
        try {
            TextView title = (TextView) view.findViewById(R.id.title);
            EditText numberPicker = (EditText) view.findViewById(R.id.number_picker);
            numberPicker.setImeOptions(EditorInfo.IME_ACTION_DONE);
            numberPicker.setOnFocusChangeListener(mOnFocusChangeListener);
            final LinearLayout subQuestionContainer = (LinearLayout) view.findViewById(R.id.sub_question_container);
            // An optional number question has no title entry in the map, so its input field is
            // registered instead and is what turns red for a range error.
            if (!htQuestion.isRequired())
                titleTextViewMap.put(htQuestion.getId() + htQuestion.getQuestionId(), numberPicker);
            TextView body = (TextView) view.findViewById(R.id.body_title);
            TextView numberHint = (TextView) view.findViewById(R.id.number_hint);
            setTitleAndBody(title, body, htQuestion);
            numberPicker.setTag(htQuestion);
            Double minimum = htQuestion.getNumberConstraint().getMin();
            Double maximum = htQuestion.getNumberConstraint().getMax();
            // The hint shows the allowed range in local number format, for example the localized
            // enter-number text followed by "1 - 10".
            String minStr = Utils.localNumberFormat(minimum+"");
            String maxStr = Utils.localNumberFormat(maximum+"");
            String range = minStr+ " - " +
                    maxStr;
            String hint = context.getResources().getString(R.string.enter_number);
            numberHint.setHint(
                    new StringBuilder(hint).append(" ").append(range).toString());
            // A saved answer is shown in local format; NaN is treated as no answer.
            if (htQuestion.getNumberSelected() != null && !htQuestion.getNumberSelected().isNaN()) {
                String formattedNumber = Utils.localNumberFormat(htQuestion.getNumberSelected()+"");
                numberPicker.setText(formattedNumber);
            }
            // Set after the saved text is written, so the restored value is not passed through the
            // digit filter.
            numberPicker.setFilters(new InputFilter[]{decimalInputFilter});
            numberPicker.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        HTQuestion obj = (HTQuestion) numberPicker.getTag();
                        Double valueDouble = null;
                        // The typed text is converted from local format to a plain number string
                        // before parsing.
                        String valueDoubleStr = Utils.convertLocaleStringToServerNumber(s.toString())+"";
                        // An empty converted string clears the answer to null; a parse failure is
                        // caught below and leaves the previous answer unchanged.
                        if (!valueDoubleStr.isEmpty()) {
                            valueDouble = Double.parseDouble(valueDoubleStr);
                            resetValidateTextView(obj.getId() + obj.getQuestionId());
                        }
                        obj.setNumberSelected(valueDouble);
                        // Sub-questions are rebuilt only for a real number; clearing the field
                        // leaves the last set in place.
                        if (valueDouble != null && !valueDouble.isNaN())
                            numberChoiceSubQuestion(obj, valueDouble, subQuestionContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shows the sub-questions for the saved number when the question defines number
            // ranges.
            if (htQuestion.getNumberChoicesArrayList().size() > 0) {
                numberChoiceSubQuestion(htQuestion, htQuestion.getNumberSelected(), subQuestionContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.setQuestionScore(view, context, htQuestion);
        return view;
    }

    /**
     * Same inclusive, all-matches range rule as scaleSubQuestion, applied to number choices and
     * their sub-questions.
     */
    private void numberChoiceSubQuestion(HTQuestion obj, double value, LinearLayout subQuestionContainer) {
        if (obj.getNumberChoicesArrayList() != null && obj.getNumberChoicesArrayList().size() > 0) {
            subQuestionContainer.removeAllViews(); // Reset and add new view
            ArrayList<GuidedHtNumberChoices> scList = obj.getNumberChoicesArrayList();
            for (int i = 0; i < scList.size(); i++) {
                if (value >= scList.get(i).getMin() && value <= scList.get(i).getMax()) {
                    getSubQuestionsView(scList.get(i).getSubQuestions(), subQuestionContainer);
                }
            }
        }
    }

    /**
     * Builds a text question, picking between two layouts by isFreeText; text entry and submission
     * are handled by FreeTypeQuestionHelper.
     */
    private View getFreeTextQueView(HTQuestion htQuestion) {
        View view = null;
        if (htQuestion.isFreeText()) {
            view = layoutInflater.inflate(R.layout.ht_free_text_que, null);
        } else {
            view = layoutInflater.inflate(R.layout.ht_free_text_que_others, null);
        }
        try {
            TextView title = (TextView) view.findViewById(R.id.title);
            EditText freeText = (EditText) view.findViewById(R.id.free_text);
            // An optional text question registers its input field as the highlight target, so
            // email and phone format errors can still be shown on it.
            if (!htQuestion.isRequired()) {
                titleTextViewMap.put(htQuestion.getId() + htQuestion.getQuestionId(), freeText);
            }
            TextView body = (TextView) view.findViewById(R.id.body_title);
            setTitleAndBody(title, body, htQuestion);
            freeText.setTag(htQuestion);
            final FreeTypeQuestionHelper textHelper = new FreeTypeQuestionHelper(context,
                    htQuestion, freeText, title);
            // The answer is stored only when the helper reports a submit, and a non-empty text
            // clears the highlight.
            textHelper.setOnTextSubmitListener(new FreeTypeQuestionHelper.OnFreeTextSubmitListener() {
                @Override
                public void onFreeTextSubmit(String text) {
                    if (!text.isEmpty()) {
                        resetValidateTextView(htQuestion.getId() + htQuestion.getQuestionId());
                    }
                    htQuestion.setTextSelected(text);
                }
            });
            freeText.setOnFocusChangeListener(mOnFocusChangeListener);
            Utility.setQuestionScore(view, context, htQuestion);
        } catch (Exception e) {
            LogUtils.LOGE("getFreeTextQueView() ", "getFreeTextQueView() " + e.getMessage());
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Runs each question's check and clears isAllFilled on any failure; the checks recurse into
     * selected sub-questions through this method.
     */
    private void isAllRequiredQuestionFill(ArrayList<HTQuestion> questionArrayList) {
        for (int i = 0; i < questionArrayList.size(); i++) {
            if (!checkAllFilledQuestion(questionArrayList.get(i))) {
                isAllFilled = false;
            }
        }
    }

    /**
     * Returns false when this question itself is missing or invalid; failures in nested
     * sub-questions clear isAllFilled through the recursive call while this method still returns
     * true.
     */
    private boolean checkAllFilledQuestion(HTQuestion htQuestion) {
        String que_type = htQuestion.getType();
        if (que_type.equalsIgnoreCase("Boolean")) {
            if (htQuestion.getBooleanSelected() == null && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if (htQuestion.getBooleanSelected() != null) {
                if (htQuestion.getBooleanSelected()) {
                    isAllRequiredQuestionFill(htQuestion.getBooleanChoices().getTrueSubQuestion());
                } else {
                    isAllRequiredQuestionFill(htQuestion.getBooleanChoices().getFalseSubQuestion());
                }
            }
        } else if (que_type.equalsIgnoreCase("Body")) {
            // An empty body selection fails only for required questions; otherwise the
            // sub-questions of each selected part are checked.
            if (htQuestion.getBodySelected().size() == 0 && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else {
                // Selected parts are matched to choices by case-insensitive comparison of the
                // choice's body part with the stored selection.
                for (int i = 0; i < htQuestion.getBodySelected().size(); i++) {
                    for (int j = 0; j < htQuestion.getBodyChoicesArrayList().size(); j++) {
                        if (htQuestion.getBodyChoicesArrayList().get(j).getBodyPart()
                                .equalsIgnoreCase(htQuestion.getBodySelected().get(i))) {
                            isAllRequiredQuestionFill(htQuestion.getBodyChoicesArrayList().get(j).getSubQuestions());
                        }
                    }
                }
            }
        } else if (que_type.equalsIgnoreCase("Number")) {
            // A missing or NaN number fails only when required; an optional empty number passes.
            if ((htQuestion.getNumberSelected() == null || htQuestion.getNumberSelected().isNaN()) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if ((htQuestion.getNumberSelected() != null && !htQuestion.getNumberSelected().isNaN())
                    && (htQuestion.getNumberSelected() < htQuestion.getNumberConstraint().getMin()
                    || htQuestion.getNumberSelected() > htQuestion.getNumberConstraint().getMax())) {
                // A present value outside the inclusive constraint bounds fails even for optional
                // questions, and it adds to validation so the generic toast is skipped.
                String validationMessage = getString(R.string.please_enter_within__defined_range);
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                showEditTextError(htQuestion.getId(), validationMessage);
                validation.add(false);
                return false;
            } else {
                // Checks the sub-questions of every number range that contains the answer, using
                // the same inclusive test as the display.
                for (int i = 0; i < htQuestion.getNumberChoicesArrayList().size(); i++) {
                    GuidedHtNumberChoices obj = htQuestion.getNumberChoicesArrayList().get(i);
                    Double value = htQuestion.getNumberSelected();
                    if (value != null && !value.isNaN()) {
                        if (htQuestion.getNumberSelected() >= obj.getMin()
                                && htQuestion.getNumberSelected() <= obj.getMax()) {
                            isAllRequiredQuestionFill(obj.getSubQuestions());
                        }
                    }
                }
            }
        } else if (que_type.equalsIgnoreCase("Picklist")) {
            // Selected options are matched to choices by case-insensitive text, and each match's
            // sub-questions are checked.
            if (htQuestion.getPickListSelected().size() == 0 && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else {
                for (int i = 0; i < htQuestion.getPickListSelected().size(); i++) {
                    for (int j = 0; j < htQuestion.getPickListChoices().size(); j++) {
                        if (htQuestion.getPickListChoices().get(j).getText()
                                .equalsIgnoreCase(htQuestion.getPickListSelected().get(i))) {
                            isAllRequiredQuestionFill(htQuestion.getPickListChoices().get(j).getSubQuestions());
                        }
                    }
                }
            }
        } else if (que_type.equalsIgnoreCase("Scale")) {
            // A NaN scale value counts as unanswered, matching the display side.
            if ((htQuestion.getScaleSelected() == null || htQuestion.getScaleSelected().isNaN()) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else {
                for (int i = 0; i < htQuestion.getScaleChoicesArrayList().size(); i++) {
                    GuidedHtScaleChoices obj = htQuestion.getScaleChoicesArrayList().get(i);
                    // A null scale answer skips the range checks, so an optional unanswered slider
                    // passes.
                    if (htQuestion.getScaleSelected() != null && htQuestion.getScaleSelected() >= obj.getMin()
                            && htQuestion.getScaleSelected() <= obj.getMax()) {
                        isAllRequiredQuestionFill(obj.getSubQuestionList());
                    }
                }
            }
        } else if (que_type.equalsIgnoreCase("Text") && htQuestion.getTextValidator().equals("email")) {
            // This condition added for maintain validation in email
            LogUtils.LOGD("TEXTSELECTED", htQuestion.getTextSelected());
            // The email validator is tested before the phone and generic text branches; empty,
            // blank or null text fails only when required.
            if ((htQuestion.getTextSelected() == null || htQuestion.getTextSelected()
                    .equalsIgnoreCase("") || htQuestion.getTextSelected().trim()
                    .length() == 0) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if (htQuestion.getTextValidator().equals("email")
                    && htQuestion.getTextSelected() != null &&
                    (htQuestion.getTextSelected().trim().length() > 0 && !Utils
                            .isValidEmail(htQuestion.getTextSelected()))) {
                // Non-blank text that is not a valid email fails even for optional questions, with
                // its own toast and a validation entry.
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                showEditTextError(htQuestion.getId() + htQuestion.getQuestionId() , context.getString(R.string.invalid_email_msg));
                validation.add(false);
                return false;
            }
        } else if (que_type.equalsIgnoreCase("Text") && htQuestion.getTextValidator().equals("phoneNumber")) {
            // Phone-number questions follow the same pattern as email: required blank text fails,
            // and non-blank text must pass the mobile-number check.
            if ((htQuestion.getTextSelected() == null || htQuestion.getTextSelected()
                    .equalsIgnoreCase("") || htQuestion.getTextSelected().trim()
                    .length() == 0) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if (htQuestion.getTextValidator().equals("phoneNumber")
                    && htQuestion.getTextSelected() != null &&
                    (htQuestion.getTextSelected().trim().length() > 0 &&
                            !Utils.isValidMobileNo(htQuestion .getTextSelected()))) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                showEditTextError(htQuestion.getId() + htQuestion.getQuestionId() , context.getString(R.string.invalid_mobile_msg));
                validation.add(false);
                return false;
            }
        } else if (que_type.equalsIgnoreCase("Text") && !htQuestion.getTextValidator().equals("email")) {
            // Every remaining text validator reaches this branch, and only a required blank or
            // null answer fails.
            if ((htQuestion.getTextSelected() == null || htQuestion.getTextSelected()
                    .trim().equals("")) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            }
        } else if (que_type.equalsIgnoreCase("Image")) {
            // An image question fails when required and no images are selected.
            if ((htQuestion.getImageSelected() == null || htQuestion.getImageSelected().size() == 0) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            }
        }
        // Date and unknown types, and every case not rejected above, count as filled.
        return true;
    }

    /**
     * Keys missing from the map, such as optional questions without a registered field, are
     * ignored.
     */
    private void showValidatedTextViewChange(String validatedFieldIdentifier) {
        if (titleTextViewMap.containsKey(validatedFieldIdentifier)) {
            TextView title = (TextView) titleTextViewMap.get(validatedFieldIdentifier);
            // Re-setting the text rebuilds it from its plain string before it is recoloured.
            title.setText(Html.fromHtml(title.getText().toString()));
            title.setTextColor(ContextCompat.getColor(context, R.color.ht_validation_color));
        }
    }

    /**
     * Shows the message as a centred long toast; the identifier is not used.
     */
    private void showEditTextError(String validatedFieldIdentifier, String errorMessage){
        Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Called when an answer is given: it restores the normal title colour and clears any error on
     * a registered input layout.
     */
    private void resetValidateTextView(String validatedFieldIdentifier) {
        if (titleTextViewMap.containsKey(validatedFieldIdentifier)) {
            TextView title = (TextView) titleTextViewMap.get(validatedFieldIdentifier);
            title.setTextColor(ContextCompat.getColor(context, R.color.ht_color_text_title));
        }

        resetInputValidateError(validatedFieldIdentifier);

    }

    /**
     * Removes the layout's error and moves focus to its field; keys that are not registered are
     * ignored.
     */
    private void resetInputValidateError(String validatedFieldIdentifier) {
        if(inputLayoutMap.containsKey(validatedFieldIdentifier)){
            TextInputLayout inputLayout = (TextInputLayout) inputLayoutMap.get(validatedFieldIdentifier);
            inputLayout.setError(null);
            inputLayout.getEditText().setFocusable(true);
            inputLayout.getEditText().requestFocus();
        }
    }

    /**
     * Accepts an edit only when the text it would produce is an optional integer part of 1 to 20
     * digits followed by an optional decimal separator and up to 2 digits.
     */
    InputFilter decimalInputFilter = new InputFilter() {
        final int maxDigitsBeforeDecimalPoint = 20;
        final int maxDigitsAfterDecimalPoint = 2;
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the edit would produce by splicing the new characters into the
            // current content at the edited range.
            String sourceString =
                    new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
            // Commas are removed before matching, so grouped input such as "1,234" is checked as
            // "1234".
            String replceString = sourceString.replaceAll(",","");
            String patternString = "(([0-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(" +
                    Utils.getDecimalSeparater() + "[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?";
            // Returning "" drops the edit and null keeps it; with a period separator, "12.34" is
            // accepted and typing another digit to get "12.345" is rejected.
            if (!replceString.matches(patternString))
            {
                return "";
            }
            return null;
        }
    };

    /**
     * Shared by the number and text fields so the soft keyboard closes when focus leaves them.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(view);
            }
        }
    };

    /**
     * Does nothing without a view or context, for example after the fragment has lost its context.
     */
    private void hideKeyboard(View view) {
        if (view != null && this.context != null) {
            InputMethodManager imm = (InputMethodManager) this.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    /**
     * Both view types go to the same multi-select helper method and differ only in the log
     * message.
     */
    private void createMultipleSelectPickListNew(LinearLayout itemContainer, LinearLayout subQuestionContainer, HTQuestion htQuestion) {
        if (htQuestion.getPickListViewType().equalsIgnoreCase("image")) {
            LogUtils.LOGD("PICKLIST", "multi select Image type");
            new HtViewHelper(context, questionAddlistener).initMultiPicklistImageTypeView(itemContainer, subQuestionContainer, htQuestion);
        } else {
            LogUtils.LOGD("PICKLIST", "multi select Text type");
            new HtViewHelper(context, questionAddlistener).initMultiPicklistImageTypeView(itemContainer, subQuestionContainer, htQuestion);
        }
    }

    /**
     * Both view types go to the same single-select helper method and differ only in the log
     * message.
     */
    private void createSingleSelectPickList(LinearLayout itemContainer, LinearLayout subQuestionContainer, HTQuestion htQuestion) {
        if (htQuestion.getPickListViewType().equalsIgnoreCase("image")) {
            LogUtils.LOGD("PICKLIST", "multi select Image type");
            new HtViewHelper(context, questionAddlistener).initPicklistImageTypeView(itemContainer, subQuestionContainer, htQuestion);
        } else {
            LogUtils.LOGD("PICKLIST", "multi select Text type");
            new HtViewHelper(context, questionAddlistener).initPicklistImageTypeView(itemContainer, subQuestionContainer, htQuestion);
        }
    }

    /**
     * Callback from the pick-list and image helpers: it builds sub-question views into the
     * container they pass and clears validation highlights.
     */
    HtPickListRecycleViewAdapter.onAddSubQuestionListener questionAddlistener = new HtPickListRecycleViewAdapter.onAddSubQuestionListener() {
        @Override
        public void onAddSubQuestion(ArrayList<HTQuestion> questionsArrayList, LinearLayout subQuestionContainer) {
            getSubQuestionsView(questionsArrayList, subQuestionContainer);
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "Going to add single select sub question, question size " + questionsArrayList.size());
        }

        @Override
        public void onAddSubQuestion(ArrayList<HTQuestion> questionsArrayList, LinearLayout subQuestionContainer, String answerTag) {
            getSubQuestionsView(questionsArrayList, subQuestionContainer, answerTag);
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "Going to add multi select sub  question size " + questionsArrayList.size());
        }

        // answerTag is used as the validation key to clear; tag is not used.
        @Override
        public void doValidationCheck(String tag, String answerTag) {
            resetValidateTextView(answerTag);

            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "Going to add reset question title");
        }
    };

    private boolean isEmailTypeQuestionValid() {
        for (HTQuestion question : queObject.getQuestionsList()) {

        }
        // Need to add code
        return true;
    }

    /**
     * Builds an image question; the helper draws the items and gets the fragment manager it needs
     * through createImageTypeQueView.
     */
    private View getImageQueView(HTQuestion htQuestion) {
        View view = layoutInflater.inflate(R.layout.ht_image_type_que, null);
        LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.item_container);
        LinearLayout subQuestionContainer = (LinearLayout) view.findViewById(R.id.sub_question_container);
        htQuestion.setHtModule(true);
        createImageTypeQueView(itemContainer, subQuestionContainer, htQuestion);
        Utility.setQuestionScore(view, context, htQuestion);
        return view;
    }

    /**
     * Public, and delegates entirely to HtViewHelper, which reports added sub-questions back
     * through questionAddlistener.
     */
    public void createImageTypeQueView(LinearLayout itemContainer, LinearLayout subQuestionContainer, HTQuestion htQuestion) {
        new HtViewHelper(context, questionAddlistener).initImagTypequestion(itemContainer, subQuestionContainer, htQuestion, getFragmentManager());
    }

    /**
     * True when no range or format error was recorded in this validation pass, including when the
     * list is empty.
     */
    private boolean isAllQuestionValid() {
        for (Boolean questionStatus : validation) {
            if (!questionStatus) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the title and optional body text, and registers required titles for validation
     * highlighting.
     */
    private void setTitleAndBody(TextView title, TextView body, HTQuestion htQuestion) {
        if (htQuestion.isRequired()) {
            // Newlines become HTML breaks so multi-line headers survive Html.fromHtml, and an
            // asterisk is appended to mark the question required.
            title.setText(Html.fromHtml(htQuestion.getHeader().replaceAll("\n", "<br>")
                    + "<font color='#111111'>*</font>"));
            titleTextViewMap.put(htQuestion.getId() + htQuestion.getQuestionId(), title);
        } else {
            title.setText(htQuestion.getHeader());
        }

        // The body view is made visible only for non-empty text; otherwise it keeps its layout
        // default.
        if (!htQuestion.getBody().equalsIgnoreCase("")) {
            body.setText(htQuestion.getBody());
            body.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Selected buttons get white bold text on the yes-style circle, and unselected ones get dark
     * italic text on the no-style circle.
     */
    private void setBooleanSelected(RadioButton button, boolean isSelected) {
        if (isSelected) {
            button.setTextColor(context.getResources().getColor(R.color.white));
            button.setBackground(button.getResources().getDrawable(R.drawable.circle_guided_boolean_yes));
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
        } else {
            button.setTextColor(context.getResources().getColor(R.color.black_11));
            button.setBackground(button.getResources().getDrawable(R.drawable.circle_guided_boolean_no));
            button.setTypeface(button.getTypeface(), Typeface.ITALIC);
        }
    }

    private boolean isInt(double value) {
        return (value % 1) == 0;
    }
}
