/*
 * Builds the answer controls for a health-tracker question inside LinearLayouts supplied by the
 * caller. Image pick lists go into a RecyclerView driven by HtPickListRecycleViewAdapter, text
 * pick lists become RadioButtons or CheckBoxes laid out in weighted rows, and image questions are
 * hosted in a fragment. Every text control writes its choice back into the HTQuestion through
 * setPickListSelected, so the question object is the state shared between the views and the
 * caller. When a chosen option carries sub-questions, the listener given to the constructor is
 * asked to add them to a second container, and after each click it is asked to re-run validation
 * for that question.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.healthtracker.imagequestion.GuidedImageTypeQuestionFragment;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.adapter.HtPickListRecycleViewAdapter;
import com.prinevio.ichframework.planofcare.adapters.VerticalHorizontalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HtViewHelper {

    private Context ctx;
    /**
     * All four fonts are loaded once per helper in init; the text choice views built here use
     * medium.
     */
    private Typeface bold;
    private Typeface medium;
    private Typeface semiBold;
    private Typeface regular;
    /**
     * May be null: every call through it in this class is guarded, so without a listener no
     * sub-questions are added and no validation reset is sent.
     */
    private HtPickListRecycleViewAdapter.onAddSubQuestionListener questionListener;

    /**
     * The fonts are read from assets immediately, so building a helper costs four asset loads.
     */
    public HtViewHelper(Context context, HtPickListRecycleViewAdapter.onAddSubQuestionListener questionListener) {
        ctx = context;
        this.questionListener = questionListener;
        init();
    }

    private void init() {
        bold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Montserrat_Bold.ttf");
        regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Montserrat_Regular.ttf");
        semiBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Montserrat_SemiBold.ttf");
        medium = Typeface.createFromAsset(ctx.getAssets(), "fonts/Montserrat_Medium.ttf");

    }


    /**
     * Single-select image pick list: inflates the RecyclerView layout, wires it through
     * initPicklistImagedata with the sub-question container, then appends it to choiceContainer.
     * initMultiPicklistImageTypeView runs the same steps, so anything that separates single from
     * multi selection for images has to come from the question or the adapter.
     */
    public void initPicklistImageTypeView(LinearLayout choiceContainer, LinearLayout optionContianerview, HTQuestion htQuestion) {
        ArrayList<GuidedHtChoiceOption> options = htQuestion.getPickListChoices();

        View viewGroup = getHorizontalLinearLayout();
        initPicklistImagedata(viewGroup, htQuestion, optionContianerview);

        choiceContainer.addView(viewGroup);
    }

    /**
     * Inflating with a null parent means the XML root's layout parameters are not applied; addView
     * later gives the view the container's default ones.
     */
    private View getHorizontalLinearLayout() {
        LayoutInflater mInflater = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        return mInflater.inflate(R.layout.ht_picklist_image_type_que, null);
    }

    /**
     * Chooses the layout manager from the question's view direction. "row", in any case, lays all
     * options out in one horizontal line, and any other value gives a grid with
     * getPickListViewColumns columns. The listener is set on the adapter before setAdapter, so it
     * is in place for the first bind.
     */
    public void initPicklistImagedata(View viewGroup, final HTQuestion htQuestion, LinearLayout optionContainer) {
        RecyclerView recyclerView = (RecyclerView) viewGroup.findViewById(R.id.picklist_recycleview);

        HtPickListRecycleViewAdapter adapter = new HtPickListRecycleViewAdapter(ctx, htQuestion, optionContainer);

        if (htQuestion.getPickListViewDirection().equalsIgnoreCase("row")) {
            LogUtils.LOGD("PICKLIST", "Row  type");

            LinearLayoutManager linearLayoutManager;
            linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
            // The 16 dp and 8 dp spacings are converted to pixels for the current screen density.
            recyclerView.addItemDecoration(new VerticalHorizontalSpaceItemDecoration(Utility.dpToPx(ctx, 16), Utility.dpToPx(ctx, 8)));
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            adapter.setViewRow();

        } else {
            LogUtils.LOGD("PICKLIST", "Coloum  type number of coloum " + htQuestion.getPickListViewColumns());
            GridLayoutManager gridLayoutManager;
            // The column count goes straight to GridLayoutManager, which rejects a span count
            // below 1.
            gridLayoutManager = new GridLayoutManager(ctx, htQuestion.getPickListViewColumns());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            // With a single column the second spacing value is 0 instead of 8 dp.
            if (htQuestion.getPickListViewColumns() > 1) {
                recyclerView.addItemDecoration(new VerticalHorizontalSpaceItemDecoration(Utility.dpToPx(ctx, 16), Utility.dpToPx(ctx, 8)));
            } else {
                recyclerView.addItemDecoration(new VerticalHorizontalSpaceItemDecoration(Utility.dpToPx(ctx, 16), 0));
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        adapter.setQuestionListener(questionListener);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Single-select text pick list built from plain RadioButtons instead of a RadioGroup, because
     * with several columns the buttons sit in separate row layouts. resetOtherRadioButton keeps
     * only one button checked on each click.
     */
    public void initPicklistTextTypeView(final LinearLayout choiceContainer, final LinearLayout subQuestionContainer, final HTQuestion htQuestion) {
        ArrayList<GuidedHtChoiceOption> options = htQuestion.getPickListChoices();
        RadioButton[] radios = new RadioButton[options.size()];

        // With more than one column this row is replaced at i = 0 before any button is added, so
        // it only gives the variable a starting value.
        LinearLayout childLayout = getLinearLayout(htQuestion.getPickListViewColumns());

        for (int i = 0; i < options.size(); i++) {
            radios[i] = new RadioButton(ctx);
            radios[i].setTypeface(medium);
            radios[i].setText(options.get(i).getText());
            radios[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.guidedSessionAnswer_tv_size));

            radios[i].setTextColor(ctx.getResources().getColor(R.color.black_33));
            radios[i].setButtonTintList(ctx.getResources().getColorStateList(R.color.black_66));
            radios[i].setGravity(Gravity.TOP);
            radios[i].setPadding(0, (int) ctx.getResources().getDimension(R.dimen.margin_very_small), 0,
                    (int) ctx.getResources().getDimension(R.dimen.margin_very_small));


            // The view id is the option's index, which the click handler uses to look up the
            // matching GuidedHtChoiceOption. The tag carries the question, so the handler reads it
            // from the view.
            radios[i].setId(i);
            radios[i].setTag(htQuestion);
            radios[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();


                    RadioButton rb = (RadioButton) v;

                    HTQuestion question = (HTQuestion) v.getTag();

                    // The selection is replaced by a one-element list holding this button's text,
                    // so an earlier answer is never kept.
                    Set<String> oldSet = new HashSet<>();
                    oldSet.add(rb.getText().toString());

                    ArrayList<String> sList = new ArrayList<>(oldSet);
                    question.setPickListSelected(sList);

                    // Sub-questions of the previously chosen option are cleared before the new
                    // option's ones are added. A null container is skipped here but is still
                    // passed to the listener.
                    if (subQuestionContainer != null) {
                        subQuestionContainer.removeAllViews();
                    }

                    //check for sub question
                    GuidedHtChoiceOption option = question.getPickListChoices().get(id);
                    ArrayList<HTQuestion> subQuestionList = option.getSubQuestions();
                    if (subQuestionList != null && subQuestionList.size() > 0) {
                        if (questionListener != null) {
                            questionListener.onAddSubQuestion(subQuestionList, subQuestionContainer);
                        }
                    }

                    // Runs after the listener: every radio in the container is unchecked and then
                    // the clicked one is checked.
                    resetOtherRadioButton(choiceContainer, rb);

                    // The validation key is the question's id followed by its question id, joined
                    // into one string.
                    resetValidateTextView(question.getId() + question.getQuestionId());
                }
            });


            // Restores a saved answer when the view is rebuilt. An option whose text is in the
            // selected list starts checked and its sub-questions are added at once; setChecked
            // does not trigger the click handler.
            if (htQuestion.getPickListSelected().contains(options.get(i).getText())) {
                radios[i].setChecked(true);
                //check for sub question

                GuidedHtChoiceOption option = htQuestion.getPickListChoices().get(i);
                ArrayList<HTQuestion> subQuestionList = option.getSubQuestions();
                if (subQuestionList != null && subQuestionList.size() > 0) {

                    if (questionListener != null) {
                        questionListener.onAddSubQuestion(subQuestionList, subQuestionContainer);
                    }
                }

            }

            // With more than one column, buttons get width 0 and weight 1 and are packed into
            // rows, and a new row is created and attached whenever i is a multiple of the column
            // count. For 3 columns and 5 options: i = 0 opens row A, 1 and 2 join it, i = 3 opens
            // row B, and 4 joins it.
            if (htQuestion.getPickListViewColumns() > 1) {

                LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, ((float) 1.0));
                radios[i].setLayoutParams(radioLayoutParams);
                if (i % htQuestion.getPickListViewColumns() == 0)
                    childLayout = getLinearLayout(htQuestion.getPickListViewColumns());

                childLayout.addView(radios[i]);

                if (i % htQuestion.getPickListViewColumns() == 0)
                    choiceContainer.addView(childLayout);
            } else {
                choiceContainer.addView(radios[i]);
            }
        }
    }

    /**
     * The weight sum equals the column count, so a weight-1 child takes 1/columns of the width
     * even in a short last row; with 3 columns and 2 buttons, the last third stays empty.
     * RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so these params fit the
     * LinearLayout the row is added to.
     */
    private LinearLayout getLinearLayout(float weightSam) {
        LinearLayout childLayout = new LinearLayout(ctx);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        childLayout.setWeightSum(weightSam);
        return childLayout;
    }

    /**
     * Looks one level deep and clears both direct RadioButtons and RadioButtons inside row
     * layouts, which covers both ways initPicklistTextTypeView adds them. Clearing also unchecks
     * rb itself, so the final setChecked is what leaves the clicked button as the only checked
     * one.
     */
    private void resetOtherRadioButton(LinearLayout rg, RadioButton rb) {
        int childCount = rg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = rg.getChildAt(i);
            if (childView instanceof LinearLayout) {
                LinearLayout lg = (LinearLayout) childView;
                int count = lg.getChildCount();

                for (int j = 0; j < count; j++) {
                    View rbView = lg.getChildAt(j);
                    if (rbView instanceof RadioButton) {
                        RadioButton rd = (RadioButton) rbView;
                        rd.setChecked(false);
                        rd.setSelected(false);
                    }
                }
            } else if (childView instanceof RadioButton) {
                RadioButton rd = (RadioButton) childView;
                rd.setChecked(false);
                rd.setSelected(false);
            }
        }

        rb.setChecked(true);
    }

    /**
     * Hands the question key to the listener under the action name "resetValidateTextView";
     * nothing happens without a listener.
     */
    private void resetValidateTextView(String requiredId) {
        if (questionListener != null)
            questionListener.doValidationCheck("resetValidateTextView", requiredId);
    }


    /**
     * Multi-select counterpart of initPicklistTextTypeView using CheckBoxes. Each click adds or
     * removes its text in the selection and adds or removes that option's sub-questions, leaving
     * the other boxes untouched. Rows and restored answers are laid out the same way as for
     * radios.
     */
    public void initMultiSelectPicklistTextTypeView(final LinearLayout choiceContainer, final LinearLayout optionContianerview, final HTQuestion htQuestion) {
        ArrayList<GuidedHtChoiceOption> options = htQuestion.getPickListChoices();

        LinearLayout childLayout = getLinearLayout(htQuestion.getPickListViewColumns());

        CheckBox[] checkboxes = new CheckBox[options.size()];
        for (int i = 0; i < options.size(); i++) {
            checkboxes[i] = new CheckBox(ctx);
            checkboxes[i].setTypeface(medium);
            checkboxes[i].setText(options.get(i).getText());
            checkboxes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.guidedSessionAnswer_tv_size));

            checkboxes[i].setTextColor(ctx.getResources().getColor(R.color.black_33));
            checkboxes[i].setButtonTintList(ctx.getResources().getColorStateList(R.color.black_66));

            checkboxes[i].setPadding(0, (int) ctx.getResources().getDimension(R.dimen.margin_very_small), 0,
                    (int) ctx.getResources().getDimension(R.dimen.margin_very_small));
            checkboxes[i].setGravity(Gravity.TOP);


            checkboxes[i].setTag(htQuestion);
            checkboxes[i].setId(i);

            checkboxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HTQuestion question = (HTQuestion) v.getTag();
                    CheckBox rb = (CheckBox) v;

                    // Works on a copy of the stored selection. The HashSet drops duplicates, and
                    // the list written back follows set iteration order, not click order.
                    Set<String> answerSet = new HashSet<>(question.getPickListSelected());


                    // isChecked already holds the new state, because a CheckBox toggles itself
                    // before its click listener runs.
                    if (rb.isChecked()) {
                        answerSet.add(rb.getText().toString());


                        GuidedHtChoiceOption option = question.getPickListChoices().get(rb.getId());
                        ArrayList<HTQuestion> subQuestionList = option.getSubQuestions();
                        if (subQuestionList != null && subQuestionList.size() > 0) {

                            if (questionListener != null) {
                                // The option text is passed with the sub-questions. On uncheck,
                                // the children of optionContianerview whose tag equals that text
                                // are the ones removed.
                                questionListener.onAddSubQuestion(subQuestionList, optionContianerview, rb.getText().toString());
                            }
                        }

                    } else {
                        // Scans the children by index and removes a child in place when its tag
                        // equals the checkbox text.
                        for (int counter = 0; counter < optionContianerview.getChildCount(); counter++) {

                            View viewItem = optionContianerview.getChildAt(counter);
                            if (viewItem.getTag() != null && viewItem.getTag().equals(rb.getText().toString())) {
                                optionContianerview.removeViewAt(counter);
                            }
                        }
                        for (Iterator<String> iterator = answerSet.iterator(); iterator.hasNext(); ) {
                            String value = iterator.next();
                            // Removal matches case-insensitively while adding uses the exact text,
                            // so an entry that differs only in case is dropped too.
                            if (value.equalsIgnoreCase(rb.getText().toString())) {
                                // Remove the current element from the iterator and the set.
                                iterator.remove();
                            }
                        }
                    }
                    question.setPickListSelected(new ArrayList<>(answerSet));

                    resetValidateTextView(question.getId() + question.getQuestionId());
                }

            });


            // Same restore step as for radios. The option text is passed so that sub-questions
            // added here match the tag check used on uncheck.
            if (htQuestion.getPickListSelected().contains(options.get(i).getText())) {
                checkboxes[i].setChecked(true);


                GuidedHtChoiceOption option = htQuestion.getPickListChoices().get(i);
                ArrayList<HTQuestion> subQuestionList = option.getSubQuestions();
                if (subQuestionList != null && subQuestionList.size() > 0) {

                    if (questionListener != null) {
                        questionListener.onAddSubQuestion(subQuestionList, optionContianerview, checkboxes[i].getText().toString());
                    }
                }
            }

            if (htQuestion.getPickListViewColumns() > 1) {


                LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, ((float) 1.0));
                checkboxes[i].setLayoutParams(checkBoxLayoutParams);
                if (i % htQuestion.getPickListViewColumns() == 0)
                    childLayout = getLinearLayout(htQuestion.getPickListViewColumns());

                childLayout.addView(checkboxes[i]);

                if (i % htQuestion.getPickListViewColumns() == 0)
                    choiceContainer.addView(childLayout);
            } else {
                choiceContainer.addView(checkboxes[i]);
            }
        }

    }


    public void initMultiPicklistImageTypeView(LinearLayout choiceContainer, LinearLayout optionContianerview, HTQuestion htQuestion) {
        View viewGroup = getHorizontalLinearLayout();
        initPicklistImagedata(viewGroup, htQuestion, optionContianerview);

        choiceContainer.addView(viewGroup);
    }

    /**
     * Hosts GuidedImageTypeQuestionFragment in a new LinearLayout with a generated id. commit()
     * only schedules the transaction and the layout is added to choiceContainer in the same call,
     * so the container is in the hierarchy before the transaction runs.
     */
    public void initImagTypequestion(LinearLayout choiceContainer, LinearLayout optionContianerview, HTQuestion htQuestion, FragmentManager fragmentManager) {

        LinearLayout linearLayout = new LinearLayout(choiceContainer.getContext());
        linearLayout.setId(View.generateViewId());

        GuidedImageTypeQuestionFragment fragment = new GuidedImageTypeQuestionFragment(htQuestion);
        fragmentManager.beginTransaction().replace(linearLayout.getId(), fragment, "fragmentImageQuestion").commit();
        choiceContainer.addView(linearLayout);
    }

}
