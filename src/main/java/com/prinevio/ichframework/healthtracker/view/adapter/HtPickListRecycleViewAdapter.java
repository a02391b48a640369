/*
 * Shows the choices of one health-tracker pick-list question in a RecyclerView, either as image
 * cells or as text cells with a check box or radio button, and keeps the question's stored
 * selection in step with taps. Binding redraws every row from the question's list of selected
 * titles, which is the state that survives recycling, while view tags (1 for selected, 0 for not)
 * carry the per-row state the click handlers read. A single-select tap replaces the stored list
 * with the tapped title and rebinds all rows; a multi-select tap adds or removes just that title.
 * Selected choices with sub-questions ask the registered listener to add them into a shared
 * container, and deselected multi-select choices remove container views tagged with their title.
 * setViewRow has to be called before holders are created, and setQuestionListener before binding,
 * for row layouts and sub-questions to appear.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class HtPickListRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns the same one of these two types for every position, chosen by the
     * question's view type, so a list never mixes image and text cells.
     */
    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_TEXT = VIEW_TYPE_IMAGE + 1;

    private final HTQuestion htQueItem;
    private final ArrayList<GuidedHtChoiceOption> choices;
    private final boolean isSingleSelect;
    /**
     * Index of the last row tapped into the selected state, or -1 for none; bind uses it as a
     * first guess that the stored selection list then overrides.
     */
    private int selectedPosition = -1;
    /**
     * Container shared by all rows, into which the listener adds sub-question views; single-select
     * binding clears it completely, while multi-select removal takes out only children tagged with
     * one choice title. It may be null, and every use checks for that.
     */
    private final LinearLayout subQuestionContainer;
    /**
     * Width in pixels given to image cells in row mode on tablets; it stays 0 when there are one
     * or no choices, and it is only applied when there is more than one item.
     */
    private int CELL_WIDTH;
    /**
     * isRow is read when holders are created, so it must be set through setViewRow before the
     * RecyclerView inflates its first cell.
     */
    private boolean isRow, isMultiColoum;
    /**
     * When this is null, no sub-questions are added and no validation callbacks are made.
     */
    private onAddSubQuestionListener questionListener;
    private final Context ctx;

    public HtPickListRecycleViewAdapter(Context ctx, HTQuestion htQueItem, LinearLayout subQuestionContainer) {
        this.htQueItem = htQueItem;
        // choices must be assigned before calculateCellWidth runs, because that method calls
        // getItemCount, which reads this list.
        this.choices = htQueItem.getPickListChoices();
        this.isSingleSelect = htQueItem.isPickListSingleSelect();
        this.subQuestionContainer = subQuestionContainer;
        this.ctx = ctx;
        calculateCellWidth(ctx);
    }

    /**
     * Helper method to calculate and set the cell width based on the screen width and number of items per row.
     */
    private void calculateCellWidth(Context ctx) {
        int display_width = AppSharedPref.getScreenWidth(ctx);
        int itemCount = getItemCount();
        // 72 px is taken off the screen width and the rest is split into at most six cells using
        // integer division: a width of 1080 with 4 choices gives (1080 - 72) / 4 = 252, and with 9
        // choices it gives (1080 - 72) / 6 = 168.
        if (itemCount >= 6) {
            this.CELL_WIDTH = (display_width - 72) / 6;
        } else if (itemCount > 1) {
            this.CELL_WIDTH = (display_width - 72) / itemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // We first check what type of data it is based on picker view.
        if (htQueItem.getPickListViewType().equalsIgnoreCase("image")) {
            return VIEW_TYPE_IMAGE;
        } else {
            return VIEW_TYPE_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View viewLayout = null;
        switch (viewType) {
            // Text cells use the row layout only when setViewRow was called; otherwise they use
            // the single-column layout.
            case VIEW_TYPE_TEXT:
                if (isRow) {
                    viewLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_picklist_text_cell_row, parent, false);
                } else {
                    viewLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_picklist_text_cell_single_coloum, parent, false);
                }
                viewHolder = new PickListTextViewHolder(viewLayout);
                break;
            // Image cells choose between the row layout and, in column mode, a multi-column or
            // single-column layout based on the question's column count.
            case VIEW_TYPE_IMAGE:
                if (isRow) {
                    viewLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_picklist_image_cell_row, parent, false);
                } else {
                    if (htQueItem.getPickListViewColumns() > 1) {
                        viewLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_picklist_image_cell_coloum_multi, parent, false);
                    } else {
                        viewLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_picklist_image_cell_coloum, parent, false);

                    }
                }
                // Image holders are returned here directly, so the measuring and logging below run
                // for text cells only.
                return new PickListViewHolder(viewLayout);
        }
        try {
            // measure(0, 0) passes UNSPECIFIED specs, only so the cell's natural width can be
            // logged; the result plays no part in layout.
            Objects.requireNonNull(viewLayout).measure(0, 0);
            LogUtils.LOGD("TEST_HT_WIDTH", "width :: " + viewLayout.getMeasuredWidth());
            LogUtils.LOGD("TEST_HT_WIDTH", "width state : " + viewLayout.getMeasuredWidthAndState());
        } catch (NullPointerException ex) {
            LogUtils.LOGE("TEST_HT_WIDTH", "exception :: " + ex);
        }
        // If viewType matched neither constant, viewHolder would still be null and requireNonNull
        // would throw.
        return Objects.requireNonNull(viewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_IMAGE) {

            // Resizing applies only to image cells on devices whose IS_TABLET resource is true;
            // elsewhere the inflated layout keeps its own width.
            if (ctx.getResources().getBoolean(R.bool.IS_TABLET)) {
                // In row mode with several choices, each cell gets the precomputed CELL_WIDTH; a
                // single choice or column mode fills the parent width.
                if (isRow && getItemCount() > 1) {
                    ((PickListViewHolder) holder).root.getLayoutParams().width = CELL_WIDTH;
                } else {
                    ((PickListViewHolder) holder).root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            setImageTypeData((PickListViewHolder) holder, position);
        } else {
            setTextTypeData((PickListTextViewHolder) holder, position);
        }
    }

    private void setTextTypeData(PickListTextViewHolder holder, int position) {
        setPickListTextData(holder, choices.get(position), position);
    }

    private void setImageTypeData(PickListViewHolder holder, int position) {
        setPickListImageData(holder, choices.get(position), position);
    }

    private void setPickListTextData(PickListTextViewHolder holder, GuidedHtChoiceOption choiceOption, int position) {
        // The position tag lets the click handlers, which hold only the view holder, find the
        // choice and set selectedPosition; it is rewritten on every bind because holders are
        // recycled.
        holder.root.setTag(position);
        String title = choiceOption.getText();
        holder.title.setText(title);
        // toggleView first resets both buttons to unselected, then the selectedPosition guess and
        // finally the stored selection list decide the row's state.
        toggleView(holder, isSingleSelect);
        if (isSingleSelect) {
            // Single-select rows use the radio button and multi-select rows the check box; any
            // change of checked state goes through the holder's listeners, which restyle
            // background, text colour and typeface.
            selectText(holder.radioButton, selectedPosition == position);
            setSingleSelectTextValues(holder, choiceOption, position);
        } else {
            selectText(holder.chk, selectedPosition == position);
            setMultiSelectTextValues(holder, choiceOption);
        }


        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingleSelect) {
                    // A single-select tap is handled entirely by handleSingleSelectText, which
                    // rewrites the stored selection and rebinds every row.
                    handleSingleSelectText(holder);
                } else {
                    // handleMultiSelectText flips the check box tag first, so isOptionSelectedText
                    // below reads the new state.
                    handleMultiSelectText(holder);
                    // The stored titles are copied into a set, so duplicates collapse and the list
                    // written back at the end has no fixed order.
                    Set<String> selectedOption = new HashSet<>(htQueItem.getPickListSelected());
                    // For example, tapping an unselected "Fever" row with two sub-questions adds
                    // "Fever" to the set and asks the listener to add those questions tagged
                    // "Fever"; tapping it again removes every container child whose tag equals
                    // "Fever" and drops "Fever" from the set.
                    if (isOptionSelectedText(holder)) {
                        selectedOption.add(holder.title.getText().toString());
                        ArrayList<HTQuestion> childQuestions = choiceOption.getSubQuestions();
                        if (childQuestions != null && childQuestions.size() > 0) {
                            if (questionListener != null) {
                                questionListener.onAddSubQuestion(childQuestions, subQuestionContainer, holder.title.getText().toString());
                            }
                        }
                    } else {
                        // Remove the child question views tagged with this option's title
                        if (subQuestionContainer != null) {
                            // The loop walks backwards so that removing a child does not shift the
                            // indexes still to be visited.
                            for (int i = subQuestionContainer.getChildCount() - 1; i >= 0; i--) {
                                View view = subQuestionContainer.getChildAt(i);
                                if (view.getTag() != null && view.getTag().equals(holder.title.getText().toString())) {
                                    subQuestionContainer.removeViewAt(i);
                                }
                            }
                        }
                        // Remove this option from the selected options
                        Iterator<String> iterator = selectedOption.iterator();
                        while (iterator.hasNext()) {
                            String option = iterator.next();
                            // Removal compares titles ignoring case, whereas binding matches
                            // titles exactly with contains.
                            if (option.equalsIgnoreCase(holder.title.getText().toString())) {
                                iterator.remove();
                            }
                        }
                    }
                    htQueItem.setPickListSelected(new ArrayList<>(selectedOption));
                    if (questionListener != null) {
                        // The first argument is a key string and the second is the question's id
                        // joined with its question id; both multi-select handlers send the same
                        // key.
                        questionListener.doValidationCheck("titleReset", htQueItem.getId() + htQueItem.getQuestionId());

                    }
                }
                // This runs after both single-select and multi-select text taps; image taps send
                // no such broadcast.
                sendNextBtnRequiredBroadcast(ctx, htQueItem);
            }
        });
    }

    private void setPickListImageData(PickListViewHolder holder, GuidedHtChoiceOption choiceOption, int position) {
        holder.root.setTag(position);
        String title = choiceOption.getText();

        LogUtils.LOGD("PICK LIST", "title " + title);
        LogUtils.LOGD("PICK LIST", "url  " + choiceOption.getImageURL());
        // An empty or missing title hides the title view instead of showing blank text.
        setImageText(holder.title, title);
        setImageResource(holder.img, choiceOption.getImageURL());
        // selectImage also stores 1 or 0 in the image's tag, which is the state that
        // handleSingleSelect, handleMultiSelect and isOptionSelected later read.
        selectImage(holder.img, holder.root, selectedPosition == position);
        if (isSingleSelect) {
            setSingleSelectValues(holder, choiceOption);
        } else {
            setMultiSelectValues(holder, choiceOption);
        }


        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingleSelect) {
                    handleSingleSelect(holder);
                } else {
                    // handleMultiSelect toggles the image tag before isOptionSelected reads it;
                    // the rest mirrors the text handler.
                    handleMultiSelect(holder);
                    Set<String> selectedOption = new HashSet<>(htQueItem.getPickListSelected());
                    if (isOptionSelected(holder)) {
                        selectedOption.add(holder.title.getText().toString());
                        ArrayList<HTQuestion> childQuestions = choiceOption.getSubQuestions();
                        if (childQuestions != null && childQuestions.size() > 0) {
                            if (questionListener != null) {
                                questionListener.onAddSubQuestion(childQuestions, subQuestionContainer, holder.title.getText().toString());
                            }
                        }
                    } else {
                        // Remove the child question views tagged with this option's title
                        if (subQuestionContainer != null) {
                            for (int i = subQuestionContainer.getChildCount() - 1; i >= 0; i--) {
                                View view = subQuestionContainer.getChildAt(i);
                                if (view.getTag() != null && view.getTag().equals(holder.title.getText().toString())) {
                                    subQuestionContainer.removeViewAt(i);
                                }
                            }
                        }
                        // Remove this option from the selected options
                        Iterator<String> iterator = selectedOption.iterator();
                        while (iterator.hasNext()) {
                            String option = iterator.next();
                            if (option.equalsIgnoreCase(holder.title.getText().toString())) {
                                iterator.remove();
                            }
                        }
                    }
                    htQueItem.setPickListSelected(new ArrayList<>(selectedOption));
                    if (questionListener != null) {
                        questionListener.doValidationCheck("titleReset", htQueItem.getId() + htQueItem.getQuestionId());

                    }
                }
            }
        });
    }


    private void setImageText(TextView title, String text) {
        if (text == null || text.length() == 0) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(text);
        }
    }

    private void handleMultiSelect(PickListViewHolder holder) {

        // A missing tag counts as 0, so a fresh view is treated as unselected and the first tap
        // selects it.
        int status = holder.img.getTag() != null ? (int) holder.img.getTag() : 0;
        if (status == 0) {
            // Select
            selectImage(holder.img, holder.root, true);
            // selectedPosition tracks only the last toggled row; when several rows are selected it
            // reflects just the latest tap, while binding relies on the stored title list.
            selectedPosition = (int) holder.root.getTag();
        } else {
            // Unselect
            selectImage(holder.img, holder.root, false);
            selectedPosition = -1;
        }
    }

    private void handleMultiSelectText(PickListTextViewHolder holder) {

        int status = holder.chk.getTag() != null ? (int) holder.chk.getTag() : 0;
        if (status == 0) {
            // Select
            selectText(holder.chk, true);
            selectedPosition = (int) holder.root.getTag();
            // The colour is set here directly and is also set by the check box listener, which
            // selectText triggers when the checked state changes.
            holder.title.setTextColor(ctx.getResources().getColor(R.color.white));

        } else {
            // Un Select
            selectText(holder.chk, false);
            selectedPosition = -1;
            holder.title.setTextColor(ctx.getResources().getColor(R.color.black_11));

        }
    }

    private boolean isOptionSelected(PickListViewHolder holder) {
        // This reads the tag written by selectImage: 1 means selected, and 0 or no tag means not
        // selected.
        int status = holder.img.getTag() != null ? (int) holder.img.getTag() : 0;
        if (status == 0) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isOptionSelectedText(PickListTextViewHolder holder) {
        // This reads the check box tag written by selectText, with the same meaning as the image
        // tag.
        int status = holder.chk.getTag() != null ? (int) holder.chk.getTag() : 0;
        if (status == 0) {
            return false;
        } else {
            return true;
        }
    }


    private void handleSingleSelectText(PickListTextViewHolder holder) {
        // Text single-select keeps its state in the choice's isSelected flag rather than in the
        // radio tag; the tap flips both that flag and the radio button.
        int position = (int) holder.root.getTag();
        if (choices.get(position).isSelected()) {
            holder.radioButton.setChecked(false);
            choices.get(position).setSelected(false);
            holder.title.setTextColor(ctx.getResources().getColor(R.color.black_11));
        } else {
            holder.radioButton.setChecked(true);
            choices.get(position).setSelected(true);
            holder.title.setTextColor(ctx.getResources().getColor(R.color.white));
        }
        // Whatever the flag became, the stored selection becomes a list holding only this row's
        // title, replacing any earlier choice.
        Set<String> selectedOption = new HashSet<>();
        selectedOption.add(holder.title.getText().toString());
        htQueItem.setPickListSelected(new ArrayList<>(selectedOption));
        ArrayList<HTQuestion> childQuestions = choices.get(position).getSubQuestions();

        // The container is cleared here only when the choice has an empty, non-null sub-question
        // list; otherwise, binding the selected row clears it and adds that row's sub-questions.
        if (childQuestions != null && childQuestions.size() == 0) {
            if (subQuestionContainer != null) {
                subQuestionContainer.removeAllViews();
            }
        }

        // notifyDataSetChanged rebinds the rows from the new stored list, which draws the
        // previously chosen row as unselected.
        notifyDataSetChanged();

        if (questionListener != null) {
            questionListener.doValidationCheck("resetValidateTextView", htQueItem.getId() + htQueItem.getQuestionId());

        }
    }

    private void handleSingleSelect(PickListViewHolder holder) {
        // Image single-select reads its state from the image tag rather than from the choice's
        // flag; the remaining steps match handleSingleSelectText.
        int status = holder.img.getTag() != null ? (int) holder.img.getTag() : 0;
        int position = (int) holder.root.getTag();
        if (status == 0) {
            // Select
            selectImage(holder.img, holder.root, true);
            selectedPosition = (int) holder.root.getTag();
        } else {
            // Unselect
            selectImage(holder.img, holder.root, false);
            selectedPosition = -1;
        }
        Set<String> selectedOption = new HashSet<>();
        selectedOption.add(holder.title.getText().toString());
        htQueItem.setPickListSelected(new ArrayList<>(selectedOption));
        ArrayList<HTQuestion> childQuestions = choices.get(position).getSubQuestions();

        if (childQuestions != null && childQuestions.size() == 0) {
            if (subQuestionContainer != null) {
                subQuestionContainer.removeAllViews();
            }
        }

        notifyDataSetChanged();

        if (questionListener != null) {
            questionListener.doValidationCheck("resetValidateTextView", htQueItem.getId() + htQueItem.getQuestionId());

        }
    }


    private void setMultiSelectTextValues(PickListTextViewHolder holder, GuidedHtChoiceOption choiceOption) {
        // This runs only for multi-select text rows and restores the check box from the stored
        // titles using an exact, case-sensitive match.
        ArrayList<String> selectedOption = htQueItem.getPickListSelected();
        if (selectedOption.contains(choiceOption.getText())) {
            // contains has just succeeded, so the list has at least one element and get(0) is
            // within range.
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "selected option size " + selectedOption.size() + "selected option  " + selectedOption.get(0));
            // Selected
            selectText(holder.chk, true);
            holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
            choiceOption.setSelected(true);
            // Each bind of a selected row asks for its sub-questions again, so the listener
            // receives repeated calls for the same title whenever rows are rebound or recycled.
            ArrayList<HTQuestion> childQuestions = choiceOption.getSubQuestions();
            if (childQuestions != null && childQuestions.size() > 0) {
                if (questionListener != null) {
                    if (isSingleSelect) {
                        questionListener.onAddSubQuestion(childQuestions, subQuestionContainer);
                    } else {
                        questionListener.onAddSubQuestion(childQuestions, subQuestionContainer, holder.title.getText().toString());
                    }
                }
            }
        } else {
            // UnSelect
            holder.chk.setChecked(false);
            selectText(holder.chk, false);
            choiceOption.setSelected(false);
            // Selected rows are bold and unselected rows italic, matching the styling in the check
            // box listener.
            holder.title.setTypeface(holder.title.getTypeface(), Typeface.ITALIC);
        }
    }

    private void setMultiSelectValues(PickListViewHolder holder, GuidedHtChoiceOption choiceOption) {
        // This is the image counterpart of the text version; it leaves the choice's selected flag
        // unchanged.
        ArrayList<String> selectedOption = htQueItem.getPickListSelected();
        if (selectedOption.contains(choiceOption.getText())) {
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "selected option size " + selectedOption.size() + "selected option  " + selectedOption.get(0));
            // Selected
            selectImage(holder.img, holder.root, true);
            ArrayList<HTQuestion> childQuestions = choiceOption.getSubQuestions();
            if (childQuestions != null && childQuestions.size() > 0) {
                if (questionListener != null) {
                    if (isSingleSelect) {
                        questionListener.onAddSubQuestion(childQuestions, subQuestionContainer);
                    } else {
                        questionListener.onAddSubQuestion(childQuestions, subQuestionContainer, holder.title.getText().toString());
                    }
                }
            }
        } else {
            // UnSelect
            selectImage(holder.img, holder.root, false);
        }
        // With nothing selected, every image is drawn at full alpha instead of the dimmed 128 that
        // selectImage(false) just applied.
        if (selectedOption == null || selectedOption.size() == 0) {
            holder.img.setImageAlpha(255);
        }
    }

    private void setSingleSelectTextValues(PickListTextViewHolder holder, GuidedHtChoiceOption choiceOption, int position) {
        // Only the one stored title can match, so only one row triggers the clearing and re-adding
        // below.
        ArrayList<String> selectedOption = htQueItem.getPickListSelected();
        if (selectedOption.contains(choiceOption.getText())) {
            // Selected
            selectText(holder.radioButton, true);
            holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
            choiceOption.setSelected(true);
            ArrayList<HTQuestion> childQuestions = choiceOption.getSubQuestions();

            // The whole container is cleared before this choice's sub-questions are added without
            // a parent title, so only the current choice's questions remain.
            if (subQuestionContainer != null) {
                subQuestionContainer.removeAllViews();
            }

            if (childQuestions != null && childQuestions.size() > 0) {
                if (questionListener != null) {
                    questionListener.onAddSubQuestion(childQuestions, subQuestionContainer);
                }
            }
        } else {
            // UnSelect
            choiceOption.setSelected(false);
            selectText(holder.radioButton, false);
            holder.title.setTypeface(holder.title.getTypeface(), Typeface.ITALIC);
        }
    }

    private void setSingleSelectValues(PickListViewHolder holder, GuidedHtChoiceOption choiceOption) {
        // This is the image counterpart of the text single-select version; it also restores full
        // alpha when nothing is selected.
        ArrayList<String> selectedOption = htQueItem.getPickListSelected();
        if (selectedOption.contains(choiceOption.getText())) {
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "selected option size " + selectedOption.size() + "selected option  " + selectedOption.get(0));
            // Selected
            selectImage(holder.img, holder.root, true);
            ArrayList<HTQuestion> childQuestions = choiceOption.getSubQuestions();
            if (subQuestionContainer != null) {
                subQuestionContainer.removeAllViews();
            }

            if (childQuestions != null && childQuestions.size() > 0) {
                if (questionListener != null) {
                    questionListener.onAddSubQuestion(childQuestions, subQuestionContainer);
                }
            }
        } else {
            // UnSelect
            selectImage(holder.img, holder.root, false);
        }
        if (selectedOption == null || selectedOption.size() == 0) {
            holder.img.setImageAlpha(255);
        }
    }

    /**
     * The host that owns the sub-question container implements this interface. The three-argument
     * form is used for multi-select, and the click handlers later remove container children whose
     * tag equals parentTitle, so only views carrying that tag are removed.
     */
    public interface onAddSubQuestionListener {
        /**
         * Adds the sub questions of a selected option.
         *
         * @param childQuestions Sub questions from pick list model class
         */
        void onAddSubQuestion(ArrayList<HTQuestion> childQuestions, LinearLayout subQuestionContainer);

        /**
         * Called after taps with a key string ("titleReset" for multi-select,
         * "resetValidateTextView" for single-select) and the question's id concatenated with its
         * question id.
         */
        void doValidationCheck(String titleReset, String s);

        /**
         * Adds the sub questions of a selected option, tied to the title of that option.
         *
         * @param childQuestions Sub questions from pick list model class
         */
        void onAddSubQuestion(ArrayList<HTQuestion> childQuestions, LinearLayout subQuestionContainer, String parentTitle);
    }

    /**
     * The tag written here (1 or 0) is the selection state that the image click handlers read;
     * unselected images are drawn at half alpha, 128 of 255.
     */
    private void selectImage(ImageView img, View root, boolean isSelected) {
        if (isSelected) {
            root.setBackgroundResource(R.drawable.ht_background_picklist_select_img_bg);
            img.setTag(1);
            img.setImageAlpha(255);
        } else {
            root.setBackgroundResource(R.drawable.ht_background_picklist_unselect_bg);
            img.setTag(0);
            img.setImageAlpha(128);
        }
    }

    /**
     * The 1 or 0 tag feeds isOptionSelectedText and handleMultiSelectText; setChecked fires the
     * holder's listener when the state changes, which restyles the row.
     */
    private void selectText(CheckBox chk, boolean isSelected) {
        if (isSelected) {
            chk.setTag(1);
            chk.setChecked(true);
            chk.setButtonDrawable(R.drawable.cigna_ic_checkbox_selected);
        } else {
            chk.setTag(0);
            chk.setChecked(false);
            chk.setButtonDrawable(R.drawable.cigna_ic_checkbox_non_selected);
        }
    }

    /**
     * In the radio variant, unselecting removes the button drawable, and the holder's listener
     * also hides the button when it becomes unchecked.
     */
    private void selectText(RadioButton rbtn, boolean isSelected) {
        if (isSelected) {
            rbtn.setTag(1);
            rbtn.setChecked(true);
            rbtn.setButtonDrawable(R.drawable.cigna_ic_single_select);
        } else {
            rbtn.setTag(0);
            rbtn.setChecked(false);
            rbtn.setButtonDrawable(null);
        }
    }


    private void setImageResource(ImageView img, String imageURL) {
        img.setImageResource(android.R.color.white); // Just for clearing the previously set image.
        Utils.setImageWithoutDefault(Utils.ImageLoader(img.getContext()), img, imageURL);
    }


    private void toggleView(PickListTextViewHolder holder, boolean isSingleSelect) {
        // In single-select mode both buttons start hidden; the radio button becomes visible
        // through its own listener once it is checked.
        if (isSingleSelect) {
            holder.chk.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.GONE);
        } else {
            holder.chk.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
        }

        // Resetting both buttons here clears the tags and checked states left by a recycled
        // holder's earlier choice before this choice's state is applied.
        selectText(holder.radioButton, false);
        selectText(holder.chk, false);
    }


    @Override
    public int getItemCount() {
        // This is also called from the constructor and from bind, and it logs on every call.
        int size = choices.size();
        LogUtils.LOGD("PICK LIST", "size  " + size);
        return size;
    }

    public void setViewRow() {
        // This must be called before holders are created; it also turns on CELL_WIDTH sizing for
        // image cells on tablets.
        this.isRow = true;
    }

    public void setViewMultiColoum() {
        this.isMultiColoum = true;
    }

    public static class PickListViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView img;
        final View root;

        public PickListViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            img = itemView.findViewById(R.id.img_emoji);
            // root is looked up by id inside the item, and its layout params are what
            // onBindViewHolder resizes on tablets.
            root = itemView.findViewById(R.id.root);
        }
    }

    public static class PickListTextViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CheckBox chk;
        final View root;
        final RadioButton radioButton;
        private boolean hasSend;

        public PickListTextViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            chk = itemView.findViewById(R.id.chk);
            radioButton = itemView.findViewById(R.id.radioBtn);
            root = itemView.findViewById(R.id.root);
            // The listeners are attached once per holder, so the styling follows the checked state
            // for every choice this holder is later bound to.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.LOGD("CHECKED_TEST", "Radio : isChecked " + isChecked);
                    if (isChecked) {
                        // A checked radio gives a highlighted background, white bold text and a
                        // visible button; unchecking restores the plain background, dark italic
                        // text and a hidden button.
                        root.setBackground(radioButton.getContext().getDrawable(R.drawable.ht_background_picklist_select_bg));
                        title.setTextColor(radioButton.getContext().getResources().getColor(R.color.white));
                        buttonView.setVisibility(View.VISIBLE);
                        title.setTypeface(title.getTypeface(), Typeface.BOLD);
                    } else {
                        root.setBackground(radioButton.getContext().getDrawable(R.drawable.ht_background_picklist_unselect_bg));
                        title.setTextColor(radioButton.getContext().getResources().getColor(R.color.black_11));
                        buttonView.setVisibility(View.GONE);
                        title.setTypeface(title.getTypeface(), Typeface.ITALIC);
                    }
                }
            });

            // The check box listener applies the same styling as the radio listener, except that
            // the check box stays visible in both states.
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.LOGD("CHECKED_TEST", "CheckBox : isChecked " + isChecked);
                    if (isChecked) {
                        root.setBackground(radioButton.getContext().getDrawable(R.drawable.ht_background_picklist_select_bg));
                        title.setTextColor(radioButton.getContext().getResources().getColor(R.color.white));

                        title.setTypeface(title.getTypeface(), Typeface.BOLD);
                    } else {
                        root.setBackground(radioButton.getContext().getDrawable(R.drawable.ht_background_picklist_unselect_bg));
                        title.setTextColor(radioButton.getContext().getResources().getColor(R.color.black_11));

                        title.setTypeface(title.getTypeface(), Typeface.ITALIC);
                    }
                }
            });
        }
    }

    public void setQuestionListener(onAddSubQuestionListener questionListener) {
        // This should be set before the list binds; otherwise selected rows bound earlier skip
        // their sub-questions.
        this.questionListener = questionListener;
    }

    private static void sendNextBtnRequiredBroadcast(Context ctx, HTQuestion questionModel) {
        // Only required questions report, and the flag says whether at least one title is stored:
        // a required question holding ["Fever"] sends true, one holding [] sends false, and an
        // optional question sends nothing.
        if (!questionModel.isRequired()) return;
        boolean hasSended = !questionModel.getPickListSelected().isEmpty();
        Utility.requiredQuestionStateBroadcast(ctx, hasSended);
    }

}
