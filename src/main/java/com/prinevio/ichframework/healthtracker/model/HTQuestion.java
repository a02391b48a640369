/*
 * Models one health-tracker question as a serializable bean whose type string decides which choice
 * list and which selected answer apply. The setters for selected answers copy the prior value into
 * transient temp fields, and initTempValue, updateTempValue and clearAllTempValues use those
 * copies plus the isDefault flags to commit or roll back an edit. isMoveNext checks the current
 * answer against the rules for its type and shows an alert through Utils when the check fails.
 * initQuestionScore walks every choice's sub-questions and copies isShowScore down the tree.
 */
package com.prinevio.ichframework.healthtracker.model;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.imagequestion.ImageUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class HTQuestion implements Serializable {

    private String id;
    private int questionId;
    private String header;
    private String type;
    private String body = "";
    /**
     * A nullable Float; getQuestionScore turns null into -1, while getQuestionScoreObject returns
     * it unchanged.
     */
    private Float questionScore;
    /**
     * Transient, so Java serialization does not keep it; setScore copies this value into every
     * nested sub-question.
     */
    private transient boolean isShowScore;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    private boolean required;

    private String pickListViewDirection;
    private String pickListViewType;


    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    private boolean answer;

    //Boolean
    private HTBooleanChoice booleanChoices;
    /**
     * Boxed so that null can mean unanswered; isMoveNext and initTempValue both test for null.
     */
    private Boolean booleanSelected;
    //Picklist
    private ArrayList<GuidedHtChoiceOption> pickListChoices;
    private boolean pickListSingleSelect;
    private int pickListViewColumns;
    private ArrayList<String> pickListSelected;
    //Scale
    private HtScaleConstraint scaleConstraint;
    private ArrayList<GuidedHtScaleChoices> scaleChoices;
    private Double scaleSelected;
    //body
    private ArrayList<GuidedHtBodyChoices> bodyChoices;
    private ArrayList<String> bodySelected;
    //Number
    private GuidedHTNumberConstraint numberConstraint;
    private ArrayList<GuidedHtNumberChoices> numberChoices;
    private Double numberSelected;

    /**
     * Each temp field holds the answer as it was before the first set since the last commit, and
     * null means nothing is held yet. If the answer was null, the temp stays null. For example,
     * with scaleSelected null, setScaleSelected(3.0) stores null, then setScaleSelected(5.0)
     * stores 3.0. The isDefault flags cover this case.
     */
    private transient Double tempScaleSelected;
    private transient Double tempNumberSelected;
    private transient Boolean tempBooleanSelected;
    private transient ArrayList<String> tempPickListSelected;
    private transient ArrayList<String> tempBodySelected;

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    /**
     * Transient, so it is not saved with the serialized question.
     */
    private transient boolean modify;

    /**
     * initTempValue raises these flags for answers that were empty when an edit began.
     * clearAllTempValues then forces those answers back to null, and updateTempValue lowers all of
     * them.
     */
    private transient boolean isDefaultNumberSelected;
    private transient boolean isDefaultScaleSelected;
    private transient boolean isDefaultBPickListSelected;
    private transient boolean isDefaultBooleanSelected;
    private transient boolean isDefaultBodySelected;

    private transient boolean isHtModule;


    //Text
    private String textSelected;

    //Date
    private String dateSelected;

    /**
     * Read through getFreeText, which falls back to textSelected while this is null.
     */
    private String freeText;
    //image

    public List<ImageUrl> getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(List<ImageUrl> imageSelected) {
        this.imageSelected = imageSelected;
    }

    /**
     * Only isMoveNext reads this, for Image questions, where a required question needs a non-empty
     * list.
     */
    private List<ImageUrl> imageSelected;
    //image End

    private String textValidator;


    public HTQuestion() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Lazy creation lets initQuestionScore chain into the Boolean choices without its own null
     * check.
     */
    public HTBooleanChoice getBooleanChoices() {
        if (booleanChoices == null) {
            booleanChoices = new HTBooleanChoice();
        }
        return booleanChoices;
    }

    public void setBooleanChoices(HTBooleanChoice booleanChoices) {
        this.booleanChoices = booleanChoices;
    }

    public Boolean getBooleanSelected() {
        return booleanSelected;
    }

    /**
     * The primitive overload autoboxes and follows the same snapshot rule as the Boolean one
     * below.
     */
    public void setBooleanSelected(boolean booleanSelected) {
        if (tempBooleanSelected == null) {
            tempBooleanSelected = this.booleanSelected;
        }
        this.booleanSelected = booleanSelected;
    }

    public void setBooleanSelected(Boolean booleanSelected) {
        if (tempBooleanSelected == null) {
            tempBooleanSelected = this.booleanSelected;
        }
        this.booleanSelected = booleanSelected;
    }


    public boolean isPickListSingleSelect() {
        return pickListSingleSelect;
    }

    public void setPickListSingleSelect(boolean pickListSingleSelect) {
        this.pickListSingleSelect = pickListSingleSelect;
    }

    public void setPickListChoices(ArrayList<GuidedHtChoiceOption> pickListChoices) {
        this.pickListChoices = pickListChoices;
    }

    public ArrayList<GuidedHtChoiceOption> getPickListChoices() {
        return pickListChoices;
    }


    /**
     * This getter stores an empty list in the field the first time it runs. initTempValue tests
     * the field itself for null, so after one call here the pick-list answer no longer counts as
     * default.
     */
    public ArrayList<String> getPickListSelected() {
        if (pickListSelected == null) {
            pickListSelected = new ArrayList<>();
        }
        return pickListSelected;
    }

    /**
     * Records the previous list only while no snapshot is held, so a chain of sets within one edit
     * keeps the earliest non-null list.
     */
    public void setPickListSelected(ArrayList<String> pickListSelected) {
        if (tempPickListSelected == null) {
            tempPickListSelected = this.pickListSelected;
        }
        this.pickListSelected = pickListSelected;
    }


    /**
     * Created on demand, so callers always get a constraint object, unlike getNumberConstraint
     * below.
     */
    public HtScaleConstraint getScaleConstraint() {
        if (scaleConstraint == null) {
            scaleConstraint = new HtScaleConstraint();
        }
        return scaleConstraint;
    }

    public void setScaleConstraint(HtScaleConstraint scaleConstraint) {
        this.scaleConstraint = scaleConstraint;
    }

    public ArrayList<GuidedHtScaleChoices> getScaleChoices() {
        return scaleChoices;
    }

    public void setScaleChoices(ArrayList<GuidedHtScaleChoices> scaleChoices) {
        this.scaleChoices = scaleChoices;
    }

    public Double getScaleSelected() {
        return scaleSelected;
    }

    public void setScaleSelected(Double scaleSelected) {
        if (tempScaleSelected == null) {
            tempScaleSelected = this.scaleSelected;
        }
        this.scaleSelected = scaleSelected;
    }

    public ArrayList<GuidedHtBodyChoices> getBodyChoices() {
        return bodyChoices;
    }

    public void setBodyChoices(ArrayList<GuidedHtBodyChoices> bodyChoices) {
        this.bodyChoices = bodyChoices;
    }

    /**
     * Returns an empty list instead of null, but a list passed to setBodySelected, including null,
     * replaces the field.
     */
    public ArrayList<String> getBodySelected() {
        if (bodySelected == null) {
            bodySelected = new ArrayList<>();
        }
        return bodySelected;
    }

    public void setBodySelected(ArrayList<String> bodySelected) {
        if (tempBodySelected == null) {
            tempBodySelected = this.bodySelected;
        }

        this.bodySelected = bodySelected;
    }

    /**
     * Not lazily created. isMoveNext calls getMin and getMax on this result whenever a Number
     * question has a non-NaN value, so it must be set for such questions.
     */
    public GuidedHTNumberConstraint getNumberConstraint() {
        return numberConstraint;
    }

    public void setNumberConstraint(GuidedHTNumberConstraint numberConstraint) {
        this.numberConstraint = numberConstraint;
    }

    public ArrayList<GuidedHtNumberChoices> getNumberChoices() {
        return numberChoices;
    }

    public void setNumberChoices(ArrayList<GuidedHtNumberChoices> numberChoices) {
        this.numberChoices = numberChoices;
    }

    public Double getNumberSelected() {
        return numberSelected;
    }

    public void setNumberSelected(Double numberSelected) {
        if (tempNumberSelected == null) {
            tempNumberSelected = this.numberSelected;
        }
        this.numberSelected = numberSelected;
    }


    /**
     * Returns true when the current answer may be accepted. type must be non-null because every
     * branch calls equalsIgnoreCase on it, and a type that matches no branch passes. Range, email
     * and phone failures return at once with their own message; a missing required answer falls
     * through to the shared message at the end.
     */
    public boolean isMoveNext(Context context) {
        boolean isValid = true;
        if (type.equalsIgnoreCase("Boolean")) {
            if (booleanSelected == null && isRequired()) {
                isValid = false;
            }

        } else if (type.equalsIgnoreCase("Body")) {
            if ((getBodySelected() == null || getBodySelected().size() == 0) && isRequired()) {
                isValid = false;
            }

        } else if (type.equalsIgnoreCase("Number")) {
            if ((getNumberSelected() == null || getNumberSelected().isNaN()) && isRequired()) {
                isValid = false;
            }
            // This range check runs even when the question is not required. For example, with min
            // 0, max 10 and a value of 12, the range message is shown and the method returns
            // false.
            if ((getNumberSelected() != null && !getNumberSelected().isNaN()) && (getNumberSelected() < getNumberConstraint().getMin() || getNumberSelected() > getNumberConstraint().getMax())) {
                showToastMsg(context, context.getString(R.string.please_enter_within__defined_range));
                return false;
            }

        } else if (type.equalsIgnoreCase("Picklist")) {
            if (getPickListSelected().size() == 0 && isRequired()) {
                isValid = false;
            }

        } else if (type.equalsIgnoreCase("Scale")) {
            if ((getScaleSelected() == null || getScaleSelected().isNaN()) && isRequired()) {
                isValid = false;
            }

        } else if (type.equalsIgnoreCase("Text")) {
            // The email and phone checks run only when the text has some non-blank content, so an
            // empty answer is left to the required check below.
            if ("email".equals(textValidator) && textSelected != null && textSelected.trim().length() > 0) {
                if (!Utils.isValidEmail(textSelected)) {
                    showToastMsg(context, context.getString(R.string.invalid_email_msg));
                    return false;
                }
            }
            if ("phoneNumber".equals(textValidator) && textSelected != null && textSelected.trim().length() > 0) {
                if (!Utils.isValidMobileNo(textSelected)) {
                    showToastMsg(context, context.getString(R.string.invalid_mobile_msg));
                    return false;
                }
            }
            if ((textSelected == null || textSelected.length() == 0) && isRequired()) {
                isValid = false;
            }

        } else if (type.equalsIgnoreCase("Image")) {
            if ((imageSelected == null || imageSelected.size() == 0) && isRequired()) {
                isValid = false;
            }
        }
        // Reached with isValid false only for missing required answers; the other failures have
        // already returned.
        if (!isValid) {
            showToastMsg(context, context.getString(R.string.required_que_skip_msg));
        }
        return isValid;
    }

    private void showToastMsg(Context context, String msg) {
        Utils.showGuidedAlertMsg(context, msg);
    }


    /**
     * Rolls back an edit. Each answer is restored from its snapshot, and any answer that
     * initTempValue marked as empty at the start is set back to null. Text, date, free text and
     * image answers are not covered. The temp fields and flags are left as they are, so calling
     * this twice gives the same result.
     */
    public void clearAllTempValues() {
        bodySelected = tempBodySelected;
        booleanSelected = tempBooleanSelected;
        numberSelected = tempNumberSelected;
        pickListSelected = tempPickListSelected;
        scaleSelected = tempScaleSelected;
        if (isDefaultNumberSelected) {
            numberSelected = null;
        }
        if (isDefaultScaleSelected) {
            scaleSelected = null;
        }
        if (isDefaultBPickListSelected) {
            pickListSelected = null;
        }
        if (isDefaultBodySelected) {
            bodySelected = null;
        }
        if (isDefaultBooleanSelected) {
            booleanSelected = null;
        }
    }

    /**
     * Commits an edit. The current answers become the new snapshots and all isDefault flags are
     * cleared, so a later clearAllTempValues restores these values instead of nulling them.
     */
    public void updateTempValue() {
        tempBodySelected = bodySelected;
        tempBooleanSelected = booleanSelected;
        tempNumberSelected = numberSelected;
        tempPickListSelected = pickListSelected;
        tempScaleSelected = scaleSelected;
        isDefaultBooleanSelected = false;
        isDefaultBodySelected = false;
        isDefaultBPickListSelected = false;
        isDefaultScaleSelected = false;
        isDefaultNumberSelected = false;
    }


    /**
     * Call this when an edit begins, before the setters. It only ever raises flags; resetting them
     * is left to updateTempValue. Body counts an empty list as unanswered as well as null, while
     * pick list counts only null.
     */
    public void initTempValue() {
        if (bodySelected == null || bodySelected.size() == 0) {
            isDefaultBodySelected = true;
        }
        if (booleanSelected == null) {
            isDefaultBooleanSelected = true;
        }
        if (numberSelected == null) {
            isDefaultNumberSelected = true;
        }
        if (pickListSelected == null) {
            isDefaultBPickListSelected = true;
        }
        if (scaleSelected == null) {
            isDefaultScaleSelected = true;
        }

    }

    public String getTextSelected() {
        return textSelected;
    }

    public void setTextSelected(String textSelected) {
        this.textSelected = textSelected;
    }

    public int getPickListViewColumns() {
        return pickListViewColumns;
    }

    public void setPickListViewColumns(int pickListViewColumns) {
        this.pickListViewColumns = pickListViewColumns;
    }

    public ArrayList<GuidedHtScaleChoices> getScaleChoicesArrayList() {
        return getScaleChoices();
    }

    public void setScaleChoicesArrayList(ArrayList<GuidedHtScaleChoices> scaleChoicesArrayList) {
        this.setScaleChoices(scaleChoicesArrayList);
    }

    public ArrayList<GuidedHtNumberChoices> getNumberChoicesArrayList() {
        return getNumberChoices();
    }

    public void setNumberChoicesArrayList(ArrayList<GuidedHtNumberChoices> numberChoices) {
        setNumberChoices(numberChoices);
    }

    public ArrayList<GuidedHtBodyChoices> getBodyChoicesArrayList() {
        return getBodyChoices();
    }

    public void setBodyChoicesArrayList(ArrayList<GuidedHtBodyChoices> bodyChoicesArrayList) {
        this.setBodyChoices(bodyChoicesArrayList);
    }

    /**
     * Returns textSelected while freeText is unset, so one value serves both text fields until
     * setFreeText is called.
     */
    public String getFreeText() {
        return freeText == null ? textSelected : freeText;
    }

    public String getDateSelected() {
        return dateSelected;
    }

    public void setDateSelected(String dateSelected) {
        this.dateSelected = dateSelected;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public String getPickListViewDirection() {
        return pickListViewDirection;
    }

    public String getPickListViewType() {
        return pickListViewType;
    }

    public String getTextValidator() {
        return textValidator;
    }

    public void setTextValidator(String textValidator) {
        this.textValidator = textValidator;
    }

    /**
     * The four validator tests compare exact, case-sensitive strings and return false for a null
     * or empty validator.
     */
    public boolean isFreeTextDateTypeValidator() {
        if (textValidator == null || textValidator.isEmpty()) {
            return false;
        }
        return textValidator.equals("date");
    }
    public boolean isFreeTextTimeTypeValidator() {
        if (textValidator == null || textValidator.isEmpty()) {
            return false;
        }
        return textValidator.equals("time");
    }
    public boolean isFreeTextPhoneTypeValidator() {
        if (textValidator == null || textValidator.isEmpty()) {
            return false;
        }
        return textValidator.equals("phoneNumber");
    }

    public boolean isFreeTextEmailTypeValidator() {
        if (textValidator == null || textValidator.isEmpty()) {
            return false;
        }
        return textValidator.equals("email");
    }
    /**
     * Returns -1 when no score is set, so a real score of -1 cannot be told apart from no score
     * here.
     */
    public float getQuestionScore() {
        if(questionScore==null){
            return  -1;
        }
        return  questionScore;
    }

    public Float getQuestionScoreObject() {
        return  questionScore;
    }

    /**
     * Guards against a null type, unlike isMoveNext, and ignores case.
     */
    public boolean isPickListType() {
       return this.type != null && this.type.equalsIgnoreCase("picklist");
    }

    public boolean isShowScore() {
        return isShowScore;
    }

    public void setShowScore(boolean showScore) {
        isShowScore = showScore;
    }
    /**
     * Pushes this question's isShowScore into the sub-questions of every choice, and each
     * sub-question repeats this for its own choices through setScore. It returns false only when
     * type is null. Text, date and image types have no choice lists, so nothing happens for them.
     */
    public boolean initQuestionScore() {
        if(this.type==null){
            return false;
        }
        // Both the true and the false branch pass the flag to their subquestions.
        if(this.type.equalsIgnoreCase("Boolean")){
            if (getBooleanChoices().getTrueSubQuestion().size() > 0) {
                setScore(getBooleanChoices().getTrueSubQuestion());
            }
            if (getBooleanChoices().getFalseSubQuestion().size() > 0) {
                setScore(getBooleanChoices().getFalseSubQuestion());
            }
        }else if(this.type.equalsIgnoreCase("Body")){
            if(bodyChoices!=null&&bodyChoices.size()>0){
                for(int i=0;i<bodyChoices.size();i++){
                    GuidedHtBodyChoices res=bodyChoices.get(i);
                    if(res!=null) {
                        setScore(res.getSubQuestions());
                    }
                }
            }
        }else if(this.type.equalsIgnoreCase("Number")){
           if(numberChoices!=null&&numberChoices.size()>0){
               for(int i=0;i<numberChoices.size();i++){
                   GuidedHtNumberChoices res=numberChoices.get(i);
                   setScore(res.getSubQuestions());
               }
           }
        }else if(this.type.equalsIgnoreCase("Picklist")){
            if(pickListChoices!=null&&pickListChoices.size()>0){
                for(int i=0;i<pickListChoices.size();i++){
                    GuidedHtChoiceOption res=pickListChoices.get(i);
                    if(res!=null) {
                        setScore(res.getSubQuestions());
                    }
                }
            }
        }else if(this.type.equalsIgnoreCase("Scale")){
            if(scaleChoices!=null&&scaleChoices.size()>0){
                for(int i=0;i<scaleChoices.size();i++){
                    GuidedHtScaleChoices res=scaleChoices.get(i);
                    if(res!=null) {
                        setScore(res.getSubQuestionList());
                    }
                }
            }
        }else if(this.type.equalsIgnoreCase("Text") || "DATE_TYPE".equalsIgnoreCase(this.type)){
            //None
        }else if(this.type.equalsIgnoreCase("Image")){
            //None
        }

        return true;
    }

    /**
     * A null list is skipped, and so is each null entry. The flag is set on a child before
     * recursing, so each level passes the same value down. The recursion goes as deep as the
     * sub-questions are nested.
     */
    private void setScore(ArrayList<HTQuestion> subQuestions){
        if(subQuestions==null){
            return;
        }
        for(int j=0;j<subQuestions.size();j++){
            if(subQuestions.get(j)!=null){
                subQuestions.get(j).setShowScore(isShowScore);
                subQuestions.get(j).initQuestionScore();
            }
        }
    }

    /**
     * True when the validator is null, empty or any string other than the four recognised values.
     */
    public boolean isFreeText() {
        return !isFreeTextDateTypeValidator()
                && !isFreeTextEmailTypeValidator()
                && !isFreeTextPhoneTypeValidator()
                && !isFreeTextTimeTypeValidator();
    }

    /**
     * Stored and returned as is; nothing else in this class reads it.
     */
    public boolean isHtModule() {
        return isHtModule;
    }

    public void setHtModule(boolean htModule) {
        isHtModule = htModule;
    }
}
