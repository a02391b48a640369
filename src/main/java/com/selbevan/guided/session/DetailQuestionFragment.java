/*
 * Runs the detail side of a guided session, one module at a time: health-check modules are walked
 * question by question inside this fragment, while medication and vital modules are handed to
 * child fragments placed in the same container. update(module) is the entry point and must run
 * before navigation, because it sets the module, the step and the ordered list of visited
 * questions that the Next and Back handlers read and change. Going forward inserts the
 * sub-questions picked by the current answer right after that question. Going back strips the
 * sub-questions of the question being returned to. When a module ends, its step and then its
 * answers are posted, and checkLastModuleAndMove either advances or asks the master side by
 * broadcast whether the whole collection is complete; the reply arrives through a receiver and
 * leads to the guidance screen or a confirmation dialog.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.healthtracker.model.GuidedHtBodyChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.GuidedHtNumberChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtScaleChoices;
import com.prinevio.ichframework.healthtracker.model.HTBooleanChoice;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.fragments.GuidedGuidanceFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTMedicationStep;
import com.selbevan.guided.session.model.HTStep;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.guided.session.model.Step;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds the current module, its step and the navigation state; the master side feeds it modules
 * through update and receives requests back through the inherited broadcast helpers.
 */
public class DetailQuestionFragment extends BaseGuidedSessionFragment {
    private static final String TAG = "DetailQuestionFragment";
    private ICommunicator listener;
    private IProgressChangeListener pListener;
    /**
     * Set only by update; the click handlers read it, and the Next handler ignores taps while it
     * is still null.
     */
    HTmodule module = null;
    /**
     * The module's step, taken from module.getModuleStep() in update; its runtime type (HTStep,
     * HTMedicationStep or HTVitalStep) decides which cast the code below can make.
     */
    Step step = null;
    private LinearLayout questionContainer;
    private TextView btnNext,btnBack;
    private View nextBtnContainer,backBtnContainer;
    private View closeGuidedSession;
    public static final String QUE_TYPE_FREE_TEXT = "Text";
    /**
     * Question shown now. Both handlers treat null as "the module's questions are finished": Next
     * then closes the module, and Back on the last module steps to the next-to-last visited
     * question.
     */
    private HTQuestion currentHTQuestion;
    private static final String QUESTION_TYPE_SCALE = "Scale",
            QUESTION_TYPE_BODY = "Body", QUESTION_TYPE_PICK_LIST = "Picklist";
    public static final String QUESTION_TYPE_NUMBER = "number";
    public static final String QUESTION_TYPE_BOOLEAN = "Boolean";
    public static final String MODULE_TYPE_HT = "healthcheck";
    public static final String MODULE_TYPE_MEDICATION = "mymedication";
    public static final String MODULE_TYPE_VITAL = "vitals";
    /**
     * Ordered path through the module. initQuestionCounter seeds it with the step's top-level
     * questions, nextQuestion inserts chosen sub-questions right after their parent, and
     * removeChild takes them out again on Back.
     */
    private LinkedList<HTQuestion> vistedQuestions;
    private HTMedicationStep mMedicationStep;
    /**
     * Sub-questions removed by Back are kept here so that clearTempChanges can still clear their
     * unsaved answers after they leave the visited list.
     */
    private LinkedList<HTQuestion> tempVistedQuestions;
    private GuidedSession sessions;
    private ImageView arrowNext;
    /**
     * Tag values placed on the navigation views; the click handlers read the tag before doing any
     * normal navigation.
     */
    private final static int FLAG_CLOSE=100;
    private final static int FLAG_GUIDANCE=101;
    /**
     * Milliseconds that handelNextAction keeps both navigation buttons disabled after a tap, so a
     * fast double tap cannot move twice.
     */
    private static final int DELAY_ON_NEXT = 500;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ctx is used by almost every method and by the receiver registered in onCreate; onAttach
        // runs before onCreate, so it is set in time.
        ctx = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so module-completion replies from the master
        // side are handled only while the fragment is started.
        registerGuidedSessionBroadcastReceiver(fromMasterToDetailSessionModuleBroadcastReceiver, BROADCAST_FROM_MASTER_TO_DETAIL);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterGuidedSessionBroadcastReceiver();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This receiver drives the Next button's look for required questions; it is unregistered
        // in onDestroyView.
        registerGuidedRequiredQuestionEnableeBroadcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ht_fragment_detail_question_new,container,false);
        initViews(view);
        // The width measurement is delayed one second so that the container has been laid out
        // before PlanOfCareUtility reads it.
        measureWidthHandler.sendEmptyMessageDelayed(0,1000);
        return view;
    }

    private void initViews(View view) {
        questionContainer = (LinearLayout)view.findViewById(R.id.question_layout);
        btnNext = (TextView)view.findViewById(R.id.btnNext);
        btnBack=view.findViewById(R.id.btnBack);
        backBtnContainer=view.findViewById(R.id.btnBackContainer);
        nextBtnContainer = view.findViewById(R.id.btnNextContainer);
        arrowNext=nextBtnContainer.findViewById(R.id.iv_right_arrow);

        // A step may already be set if update ran before the view existed; the first question of
        // an HT step is then shown straight away.
        if(this.step!=null){
            if(this.step instanceof HTStep){
                currentHTQuestion = ((HTStep)this.step).getQuestions().get(0);
            }
            showHTQuestion();
        }


        // Next runs in this order: ignore the tap if there is no module, debounce, honour a close
        // or guidance tag, then advance according to the module's kind, and finally recompute the
        // back button and Next label.
        nextBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (module == null) {
                    return;
                }
                // The debounce runs before the tag checks, so the close and guidance branches
                // below are debounced as well.
                handelNextAction(v);
                Object objTag = v.getTag();
                if (objTag != null) {
                    int tag = (int) objTag;
                    // FLAG_CLOSE is put on the buttons by addGuidanceFragment, so a tap on the
                    // guidance screen ends the session.
                    if (tag == FLAG_CLOSE) {
                        closeSession();
                        return;
                    } else if (tag == FLAG_GUIDANCE) {
                        // Clearing the tags on all four views keeps later taps from landing in
                        // this branch again.
                        btnNext.setTag(null);
                        nextBtnContainer.setTag(null);
                        btnBack.setTag(null);
                        backBtnContainer.setTag(null);
                        checkLastModuleAndMove();
                        return;
                    }
                }

                if (step instanceof HTStep) {
                    // An HT step with no questions leaves nothing to walk, so the master is told
                    // to move forward and the user sees a toast.
                    if (vistedQuestions == null || vistedQuestions.size() == 0) {//question not exist for this HT module so move to next module
                        sendGuidedSessionMoveNextModule(true);
                        showToastMsg(ctx.getString(R.string.no_question_module_move));
                        return;
                    }
                    moveNextQuestion();
                    // Runs after moving, so the module records whether the newly shown question is
                    // required.
                    checkRequiredQuestions();
                }
                if (module.isVitalModule()) {
                    sendGuidedSessionVitalMoveNext(true);

                }
                if (module.isMedication()) {
                    // The step is marked complete before the request returns;
                    // medicationModuleStepCallback resets the flag if the post fails.
                    module.setStepCompleted(true);
                    new HTHelper().postSessionStep(ctx, true,
                            module.getGuidedSesionId(), module.getStepId(), medicationModuleStepCallback);
                }
                handleBackNextPosition();
            }
        });

        // Back first honours a guidance tag, then moves a whole module back for medication and
        // vital modules, or one question back inside an HT module.
        backBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.LOGD(TAG, "Back btn click");
                Object objTag=v.getTag();
                if(objTag!=null){
                    int tag=(int)objTag;
                    // On the guidance tag the current module is rebuilt from scratch and the tag
                    // is dropped, so the next Back tap navigates normally.
                    if(tag==FLAG_GUIDANCE){
                        handleGuidanceBack();
                        backBtnContainer.setTag(null);
                        return;
                    }
                }


                handelNextAction(v);

                if(module.isMedication()){
                    // Passing false to sendGuidedSessionMoveNextModule asks the master for the
                    // previous module; both non-HT kinds send the same request.
                    sendGuidedSessionMoveNextModule(false);
                }else if(module.isVitalModule()){
                    sendGuidedSessionMoveNextModule(false);
                }else if(module.isHTModule()){
                    moveBackQuestion();
                }
                handleBackNextPosition();
            }
        });

    }
    /**
     * Re-running update resets the visited list to the step's top-level questions and redraws the
     * module from its first question.
     */
    private void handleGuidanceBack() {
        update(module);
    }

    /**
     * Disables both buttons and their containers, then re-enables all four DELAY_ON_NEXT ms later
     * through a runnable posted on the tapped view.
     */
    private void handelNextAction(View v) {
        btnNext.setEnabled(false);
        btnBack.setEnabled(false);
        nextBtnContainer.setEnabled(false);
        backBtnContainer.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnNext.setEnabled(true);
                btnBack.setEnabled(true);
                nextBtnContainer.setEnabled(true);
                backBtnContainer.setEnabled(true);
            }
        },DELAY_ON_NEXT);
    }

    /**
     * Ends the whole session: clears the static guidance map, calls disablePassive, finishes the
     * host activity and then broadcasts navigation action 98 using the application context, which
     * stays usable after the activity finishes.
     */
    private void closeSession() {
        LogUtils.LOGD("GUIDANCE_FLOW","Going to close session and send bc for dashboard movement");
        GuidedDashboardVitalFragment.guidanceLinkedHashMap= null;
        BelnovelUtils.disablePassive();
        getActivity().finish();
        Utility.navigationDrawerActionBroadcast(ctx.getApplicationContext(), 98);
    }

    /**
     * A null result means there is no earlier question in this module, so the master is asked for
     * the previous module instead.
     */
    private void moveBackQuestion() {
      currentHTQuestion=  backQuestion();
        if(currentHTQuestion==null){
            sendGuidedSessionMoveNextModule(false);
        }else{
            showHTQuestion();
        }
    }

    /**
     * Returns the question before the current one and prunes that question's sub-questions, so
     * moving forward again rebuilds the branch from its answer, which may have changed. Example:
     * visited [A, B, B1] with B1 inserted by B's answer and current B1; the index steps from 2 to
     * 1, removeChild(B) drops B1, and B is returned, leaving [A, B].
     */
    private HTQuestion backQuestion() {
        HTQuestion moveBackQuestion=null;
        // With no current question on the last module the user has passed its end. Example:
        // visited [A, B, C] gives indexOf(C) = 2, so B is returned; a single visited question
        // gives null. No pruning happens in this branch.
        if (module.isLastModule() && currentHTQuestion == null) {
            if (vistedQuestions == null || vistedQuestions.size()==0) return null;
                int index = vistedQuestions.indexOf(vistedQuestions.getLast());
            if (index > 0)
                moveBackQuestion = vistedQuestions.get(index - 1);
            return moveBackQuestion;
        }

        int index = vistedQuestions.indexOf(currentHTQuestion);
        index -= 1;
        // A current question at index 0, or one missing from the list (index -1), has no
        // predecessor.
        if(index<0){
            return null;
        }
        if (index >= 0) {
            moveBackQuestion = vistedQuestions.get(index);
            removeChild(moveBackQuestion);
            return moveBackQuestion;
        } else {
            return null;
        }
    }

    /**
     * Finds the sub-questions that the question's stored answer selected, using the same rules
     * nextQuestion used to insert them, and moves them out of the visited list. An unanswered
     * boolean prunes nothing; free text, image and other types have no branches.
     */
    private void removeChild(HTQuestion currentQuestion) {
        if (tempVistedQuestions == null) {
            tempVistedQuestions = new LinkedList<>();
        }
        if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
            HTBooleanChoice choice = currentQuestion.getBooleanChoices();
            Boolean isSelected = currentQuestion.getBooleanSelected();
            // A null Boolean means no answer was chosen, so no branch was ever inserted.
            if (isSelected == null) return;
            if (isSelected) {
                ArrayList<HTQuestion> subQuestion = choice.getTrueValue().getSubQuestions();
                if (subQuestion != null && subQuestion.size() != 0) {
                    removeNode(subQuestion);
                }
            } else {
                ArrayList<HTQuestion> subQuestion = choice.getFalseValue().getSubQuestions();
                if (subQuestion != null && subQuestion.size() != 0) {
                    removeNode(subQuestion);
                }
            }
        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)) {
            ArrayList<HTQuestion> subQuestion = getScaleSubQuestion(currentQuestion);
            if (subQuestion != null && subQuestion.size() > 0) {
                removeNode(subQuestion);
            }
        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)) {
            ArrayList<HTQuestion> subQuestion = getBodySubQuestion(currentQuestion);
            if (subQuestion != null && subQuestion.size() > 0) {
                removeNode(subQuestion);
            }
        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)) {
            ArrayList<HTQuestion> subQuestion = getNumberChoiceSubQuestion(currentQuestion);
            if (subQuestion != null && subQuestion.size() > 0) {
                removeNode(subQuestion);
            }
        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)) {
            ArrayList<HTQuestion> subQuestion = getPickListSubQuestion(currentQuestion);
            if (subQuestion != null && subQuestion.size() > 0) {
                removeNode(subQuestion);
            }
        }
    }

    /**
     * The sub-questions are saved to the temp list before removal; removeAll drops every element
     * of the visited list equal to one of them.
     */
    private void removeNode(ArrayList<HTQuestion> subQuestion) {
        tempVistedQuestions.addAll(subQuestion);
        vistedQuestions.removeAll(subQuestion);
    }

    /**
     * Advances one step. A null current question means the module is finished: the last visited
     * question becomes current again and the module is closed. isMoveNext(ctx) returning false
     * leaves everything as it was.
     */
    private void moveNextQuestion() {
        if (currentHTQuestion == null) {
            currentHTQuestion = vistedQuestions.getLast();
            checkLastModuleAndMove();
            return;
        }
        if (!currentHTQuestion.isMoveNext(this.ctx)) return;
        HTQuestion nextQuestion = nextQuestion();
        // No following question ends the module: the visiting flags are cleared, then HT answers
        // are posted or, for a vital module, the master is told to move on.
        if (nextQuestion == null) {
            module.setVisitingQuestionsRequired(false);
            module.setModify(false);
            if (module.isHTModule()) {
                postCollectionData();
            } else if (module.isVitalModule()) {
                sendGuidedSessionVitalMoveNext(true);
            }
        } else {
            currentHTQuestion = nextQuestion;
            showHTQuestion();
        }
    }

    /**
     * Builds the view for one question and, for required questions, sets the Next button's look
     * from whether an answer already exists. Types match case-insensitively; DATE_TYPE and any
     * unlisted type give null, which showQuestionView treats as "keep the current view".
     */
    private View getQuestionLayoutFromTemplet(HTQuestion currentQuestion) {
        if (currentQuestion == null) {
            return null;
        }
        // initTempValue runs before any answer is read, so the checks below and the built view see
        // the question's working values.
        currentQuestion.initTempValue();
        View questionContainer = null;
        if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
            boolean isAnswered = currentQuestion.getBooleanSelected() == null ? false : true;
            checkNextBtnState(currentQuestion.isRequired(), isAnswered);
            questionContainer = new GuidedSessionViewHelper(this.ctx).getBooleanTypeQuesView(currentQuestion, this.module);

        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)) {
            boolean isAnswered = currentQuestion.getScaleSelected() == null ? false : true;
            checkNextBtnState(currentQuestion.isRequired(), isAnswered);
            questionContainer = new GuidedSessionViewHelper(this.ctx).getScaleTypeQueView(currentQuestion, this.module);
        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)) {
            // The pick-list and body checks call size() on the selected lists directly, so these
            // getters are expected to return non-null lists.
            boolean isAnswered = currentQuestion.getPickListSelected().size() > 0 ? true : false;
            checkNextBtnState(currentQuestion.isRequired(), isAnswered);
            questionContainer = new GuidedSessionViewHelper(this.ctx).getPickListQueView(currentQuestion, this.module);
        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)) {
            boolean isAnswered = currentQuestion.getBodySelected().size() > 0 ? true : false;
            checkNextBtnState(currentQuestion.isRequired(), isAnswered);
            questionContainer = new GuidedSessionViewHelper(this.ctx).getBodyTypeQueView(currentQuestion, this.module);
        } else if (currentQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)) {
            boolean isAnswered = currentQuestion.getNumberSelected() == null ? false : true;
            checkNextBtnState(currentQuestion.isRequired(), isAnswered);
            questionContainer = new GuidedSessionViewHelper(this.ctx).getNumberTypeQueView(currentQuestion, this.module);
        } else if (currentQuestion.getType().equalsIgnoreCase(QUE_TYPE_FREE_TEXT)) {
            boolean isAnswered = currentQuestion.getFreeText() == null ? false : true;
            checkNextBtnState(currentQuestion.isRequired(), isAnswered);
            questionContainer = new GuidedSessionViewHelper(this.ctx).getFreeTextTypeQueView(currentQuestion, this.module);
        } else if (currentQuestion.getType().equalsIgnoreCase("DATE_TYPE")) {
            // date questions have no view
        } else if (currentQuestion.getType().equalsIgnoreCase("Image")) {
            boolean isAnswered = currentQuestion.getImageSelected() == null ? false : true;
            checkNextBtnState(currentQuestion.isRequired(), isAnswered);
            // Image questions also get the activity's fragment manager, which
            // GuidedSessionViewHelper receives for this type only.
            questionContainer = new GuidedSessionViewHelper(this.ctx).getImageTypeQueView(currentQuestion, this.module, getActivity().getSupportFragmentManager());
        }
        return questionContainer;
    }

    /**
     * Only required questions change the Next button; for optional ones its look stays whatever it
     * was.
     */
    private void checkNextBtnState(boolean isRequired, boolean isAnswered) {
        if (isRequired) {
            doDisableNextBtn(isAnswered);
        }
    }

    /**
     * shows question based on question type.
     */
    private void showHTQuestion() {
        showQuestionView();
    }


    /**
     * When there is no container or no view, the container keeps its old children rather than
     * being emptied.
     */
    private void showQuestionView() {
        View view = getQuestionLayoutFromTemplet(currentHTQuestion);
        if (questionContainer == null || view == null) {
            return;
        }
        questionContainer.removeAllViews();
        questionContainer.addView(view);
    }


    /**
     * Despite the name, true applies the active look (white text and arrow on the normal
     * background) and false the inactive grey look. Only colours, icons and background change;
     * setEnabled is never called, so clicks still reach the handlers.
     */
    private void doDisableNextBtn(boolean enable) {
        if (enable) {
            nextBtnContainer.setBackground(ctx.getDrawable(R.drawable.cigna_button_background));
            arrowNext.setImageResource(R.drawable.ic_arrow_right_white);
            btnNext.setTextColor(ctx.getResources().getColor(R.color.white));
            btnNext.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_arrow_right_white,0);
            btnNext.setTypeface(btnNext.getTypeface(), Typeface.BOLD);
            setTextViewDrawableColor(btnNext,R.color.white);
        } else {
            nextBtnContainer.setBackground(ctx.getDrawable(R.drawable.cigna_button_disable_background));
            arrowNext.setImageResource(R.drawable.cigna_ic_right_arrow_disable);
            btnNext.setTextColor(ctx.getResources().getColor(R.color.cigna_inactive_grey));
            btnNext.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.cigna_ic_right_arrow_disable,0);
            btnNext.setTypeface(btnNext.getTypeface(), Typeface.BOLD);
            setTextViewDrawableColor(btnNext,R.color.cigna_disavle_next_btn);
        }
    }

    /**
     * Tints every non-null compound drawable of the TextView with SRC_IN, which keeps each icon's
     * shape and replaces its colour; color is a resource id resolved through ContextCompat.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the question views and the vital child's broadcast before unregistering the
        // receiver that was registered in onCreate.
        cleanAllQuestions();
        unregisterGuidedRequiredQuestionEnableeBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Receives the single delayed message sent from onCreateView and passes the question container
     * to PlanOfCareUtility.setScreenWidth; returning false lets the Handler's own handleMessage
     * run too.
     */
    Handler measureWidthHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            PlanOfCareUtility.setScreenWidth(ctx, questionContainer);
            return false;
        }
    });

    /**
     * Entry point from the master for each module. The order matters: module and step are set
     * first, because initQuestionCounter reads the step and updateUI reads the module.
     */
    public void update(HTmodule module) {
        this.module = module;
        this.step = module.getModuleStep();
        initQuestionCounter();
        updateUI();
    }

    private void updateUI(){
        // An empty step id is sent on module entry; the post callbacks send the real step id once
        // a module is saved.
        Utility.updateProgressGuidedSessionBroadcast(ctx,"");
        if (module.isHTModule()) {
            showHTQuestion();
        } else if (module.isMedication()) {
            addMedicationSession();
        }else if(module.isVitalModule()){
            addVitalFragment();
        }
        // The back button and Next label are recomputed after every module switch, using the
        // module's position and the current question.
        handleBackNextPosition();
    }

    private void addMedicationSession() {
        // The cast expects a medication module to carry an HTMedicationStep.
        mMedicationStep = (HTMedicationStep) this.step;
        addGuidedMedicationSession(mMedicationStep);
    }
    private GuidedDashboardVitalFragment guidedDashboardVitalFragment=null;

    /**
     * Replaces whatever is in the container with a new vital child fragment. The previous child's
     * broadcast is removed first, because only the newest child is tracked here.
     */
    private void addVitalFragment() {

        if(questionContainer.getChildCount()>0){
            questionContainer.removeAllViews();
        }
        if(guidedDashboardVitalFragment!=null){
            guidedDashboardVitalFragment.removeBroadcast();
        }
        guidedDashboardVitalFragment = new GuidedDashboardVitalFragment();
        // Data is set only when the step really is an HTVitalStep; otherwise the child is added
        // without data.
        if(module.getModuleStep() instanceof HTVitalStep){
            guidedDashboardVitalFragment.setVitalData(module);
        }

        FragmentUtils.addFragmentWithOutStackComingStateLoss(getActivity(), guidedDashboardVitalFragment, R.id.question_layout);
    }

    private boolean isGuidedSession=false;

    /**
     * Called once the collection is complete. With no HT modules and an empty or null guidance map
     * there is nothing to show, so the session closes; otherwise the guidance screen appears and
     * the buttons are tagged FLAG_CLOSE so that Next ends the session.
     */
    public void addGuidanceFragment() {
        removeQuestionsLayout();
        boolean hasModules=AppSharedPref.isCollectionhasHTModules(ctx);
        LogUtils.LOGD(TAG,"has HT Modules "+hasModules);
        if (!hasModules && (GuidedDashboardVitalFragment.guidanceLinkedHashMap == null || GuidedDashboardVitalFragment.guidanceLinkedHashMap.size() <= 0)) {
            closeSession();
        } else {
            GuidedGuidanceFragment guidedGuidanceFragment = new GuidedGuidanceFragment();
            FragmentUtils.addFragmentWithOutStack(getActivity(), guidedGuidanceFragment, R.id.question_layout);
            btnNext.setTag(FLAG_CLOSE);
            nextBtnContainer.setTag(FLAG_CLOSE);
            backBtnContainer.setTag(FLAG_CLOSE);
            handleGuidanceCloseBtn();
        }
        Utility.updateProgressGuidedSessionBroadcast(ctx,"");
    }

    /**
     * Turns Next into a lone close button: back is hidden with GONE, the arrow is hidden, the
     * label reads close, the active look is applied and the leave-session view is hidden.
     */
    private void handleGuidanceCloseBtn() {
        backBtnContainer.setVisibility(View.GONE);
        arrowNext.setVisibility(View.GONE);
        btnNext.setText(getString(R.string.close_button_text));
        doDisableNextBtn(true);
        hideCloseSessionbtn(true);
    }
    /**
     * Does nothing until setLeaveSessionView has supplied the view.
     */
    private void hideCloseSessionbtn(boolean hide){
        if(closeGuidedSession!=null) {
            if (hide) {
                closeGuidedSession.setVisibility(View.GONE);
            } else {
                closeGuidedSession.setVisibility(View.VISIBLE);
            }
        }

    }
    private void hideBackBtn(){
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used on the guidance
        // screen.
        backBtnContainer.setVisibility(View.INVISIBLE);
    }
    private void showBackBtn(){
        backBtnContainer.setVisibility(View.VISIBLE);
    }
    /**
     * The vital child's broadcast and reference are dropped only when the container actually had
     * children.
     */
    private void removeQuestionsLayout() {

        if(questionContainer.getChildCount()>0) {
            questionContainer.removeAllViews();
            if(guidedDashboardVitalFragment!=null){
                guidedDashboardVitalFragment.removeBroadcast();
                guidedDashboardVitalFragment=null;
            }
        }
    }
    public void setListener(ICommunicator listener){
        this.listener = listener;
    }

    public void setProgressListener(IProgressChangeListener progressListener){
        this.pListener = progressListener;
    }

    /**
     * clearTempChanges runs first because it reads the old visited list and current question,
     * which are replaced right after. For non-HT steps, or an HT step with no questions,
     * currentHTQuestion keeps its previous value.
     */
    private void initQuestionCounter(){
        clearTempChanges();
        this.vistedQuestions = new LinkedList<HTQuestion>();
        this.tempVistedQuestions = new LinkedList<HTQuestion>();
        if(this.step instanceof HTStep){
            HTStep currentHTStep = (HTStep)this.step;
            ArrayList<HTQuestion> questions = currentHTStep.getQuestions();
            if(questions==null || questions.size()==0){
                sendGuidedSessionMoveNextModule(true);
                return;
            }
            currentHTQuestion = ((HTStep) this.step).getQuestions().get(0);
            // The visited list is a new LinkedList holding the step's questions, so inserting and
            // removing sub-questions leaves the step's own list unchanged.
            vistedQuestions.addAll(questions);
        }
    }

    /**
     * Returns the question after the current one, first inserting the sub-questions the current
     * answer selects right after it. Example: visited [A, B], current A is a scale answered 7 with
     * a 5–10 choice holding [S1, S2]; the list becomes [A, S1, S2, B] and getNext returns S1.
     * Unlisted types return null, which ends the module.
     */
    private HTQuestion nextQuestion(){

        HTQuestion nextQuestion = null;
        if(currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)){
            HTBooleanChoice choice = currentHTQuestion.getBooleanChoices();
            Boolean isSelected = currentHTQuestion.getBooleanSelected();
            // An unanswered boolean follows no branch and simply continues in order.
            if(isSelected == null) return getNext();
            if(isSelected){
                ArrayList<HTQuestion> subQuestion = choice.getTrueValue().getSubQuestions();
                if(subQuestion==null || subQuestion.size()==0) return getNext();
                int index = vistedQuestions.indexOf(currentHTQuestion);
                // index + 1 puts the branch directly after its parent, ahead of the remaining
                // top-level questions.
                vistedQuestions.addAll(index+1,subQuestion);
                return subQuestion.get(0);
            }else{
                ArrayList<HTQuestion> subQuestion = choice.getFalseValue().getSubQuestions();
                if(subQuestion==null || subQuestion.size()==0) return getNext();
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index+1,subQuestion);
                return subQuestion.get(0);
            }
        }else if(currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)){
            ArrayList<HTQuestion> subQuestion = getScaleSubQuestion(currentHTQuestion);
            if(subQuestion!=null && subQuestion.size()>0){
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index+1,subQuestion);

            }
            return getNext();
        }else if(currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)){
            ArrayList<HTQuestion> subQuestion = getBodySubQuestion(currentHTQuestion);
            if(subQuestion!=null && subQuestion.size()>0){
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index+1,subQuestion);

            }
            return getNext();
        }else if(currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)){
            ArrayList<HTQuestion> subQuestion = getNumberChoiceSubQuestion(currentHTQuestion);
            if(subQuestion!=null && subQuestion.size()>0){
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index+1,subQuestion);

            }
            return getNext();
        }else if(currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)){
            ArrayList<HTQuestion> subQuestion = getPickListSubQuestion(currentHTQuestion);
            if(subQuestion!=null && subQuestion.size()>0){
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index+1,subQuestion);
            }
            return getNext();
        }else if (currentHTQuestion.getType().equalsIgnoreCase(QUE_TYPE_FREE_TEXT)) {
            return getNext();
        }else if(currentHTQuestion.getType().equalsIgnoreCase("Image")){
            return  getNext();
        }

        return nextQuestion;
    }

    /**
     * Uses the first occurrence of the current question; at the last index the result is null. An
     * index of -1 yields the element at 0 when the list is not empty.
     */
    private HTQuestion getNext(){
        int index = vistedQuestions.indexOf(currentHTQuestion);
        if(vistedQuestions.size()>index+1){
            return vistedQuestions.get(index+1);
        }
        return null;
    }

    /**
     * returns sub questions if exists based on Scale question choice
     */
    private ArrayList<HTQuestion> getScaleSubQuestion(HTQuestion quesiton) {
        Double selectedValue = quesiton.getScaleSelected();
        if (selectedValue==null)return null;
        ArrayList<GuidedHtScaleChoices> scaleChoices = quesiton.getScaleChoices();
        int length = scaleChoices == null ? 0 : scaleChoices.size();
        if(scaleChoices==null || length <=0)return null;
        for(int i=0;i<length;i++){
            if((selectedValue>=scaleChoices.get(i).getMin() && selectedValue<=scaleChoices.get(i).getMax())){
                return scaleChoices.get(i).getSubQuestionList();
            }
        }
        return null;
    }
    /*
    get body sub question
     */
    private ArrayList<HTQuestion> getBodySubQuestion(HTQuestion question){
            ArrayList<GuidedHtBodyChoices> choices = question.getBodyChoices();

            int length = choices.size();
            ArrayList<String> selectedList = question.getBodySelected();
            int selectedCount = selectedList.size();
            ArrayList<HTQuestion> list = new ArrayList<>();
            for(int i=0;i<selectedCount;i++){
               ArrayList<HTQuestion> mList= getBodySubQuestionFromSelection(selectedList.get(i),choices);
               if(mList!=null){
                   list.addAll(mList);
               }
            }
        return list;
    }
    /**
     * A selection matches a choice when HumanBodyPointLocator.getBodyPartKey of the choice's body
     * part equals it, ignoring case; null choices are skipped and the first match is used.
     */
    private ArrayList<HTQuestion> getBodySubQuestionFromSelection(String str,ArrayList<GuidedHtBodyChoices> choices){
        int length = choices.size();
        for(int i=0;i<length;i++){
                GuidedHtBodyChoices choice = choices.get(i);
                if(choice==null)continue;
                if(HumanBodyPointLocator.getBodyPartKey(choice.getBodyPart(),ctx).equalsIgnoreCase(str)){
                    return choice.getSubQuestions();
                }
        }
        return null;
    }
    /**
     * Same range rule as scale questions: bounds are inclusive, the first matching choice wins,
     * and no answer or no choices gives null.
     */
    private ArrayList<HTQuestion> getNumberChoiceSubQuestion(HTQuestion question){
        Double numberQuestion = question.getNumberSelected();
        if(numberQuestion==null) return null;
            ArrayList<GuidedHtNumberChoices> choices = question.getNumberChoices();
            if(choices==null || choices.size()<=0)return null;
            for(int i=0;i<choices.size();i++){
                if(numberQuestion>=choices.get(i).getMin() && numberQuestion<=choices.get(i).getMax()){
                    return  choices.get(i).getSubQuestions();
                }
            }
           return null;
    }
    /**
     * Joins the sub-questions of every selected option in selection order; a null selection gives
     * null, and an empty selection gives an empty list.
     */
    private ArrayList<HTQuestion> getPickListSubQuestion(HTQuestion question){
        ArrayList<String> selectedList = question.getPickListSelected();
        if(selectedList==null)return null;
        ArrayList<GuidedHtChoiceOption> optionList = question.getPickListChoices();
        ArrayList<HTQuestion> subQuestionList = new ArrayList<>();
        for(int i=0;i<selectedList.size();i++){
                ArrayList<HTQuestion> subQuestions = getSelectedChoiceSubQuestion(selectedList.get(i),optionList);
                if(subQuestions!=null){
                    subQuestionList.addAll(subQuestions);
                }
        }
        return subQuestionList;
    }
    /**
     * Options match on their text, ignoring case; the first match is used and no match gives null.
     */
    private ArrayList<HTQuestion> getSelectedChoiceSubQuestion(String selectedItem,ArrayList<GuidedHtChoiceOption> optionList){

        for(int i=0;i<optionList.size();i++){
                if(selectedItem.equalsIgnoreCase(optionList.get(i).getText())){
                    return optionList.get(i).getSubQuestions();
                }
        }
        return null;
    }
    /**
     * The container's direct views are cleared first, then the medication child replaces whatever
     * fragment occupies it.
     */
    private void addGuidedMedicationSession(HTMedicationStep step) {
        if(questionContainer!=null){
            questionContainer.removeAllViews();
        }
        GuidedMedicationSessionFragment guidedMedicationSessionFragment = new GuidedMedicationSessionFragment();
        guidedMedicationSessionFragment.setModel(step);
        addFragment(guidedMedicationSessionFragment, R.id.question_layout);
    }


    /**
     * HT saving happens in two stages: postHtSessionStep records the step, its callback posts the
     * answers, and htModulePostCallback then moves on.
     */
    private void postCollectionData() {
        postHtSessionStep();
    }
    /**
     * On success the progress broadcast carries the step id before moving on; on failure the
     * completed flag set by the Next handler is undone, and the toast shows only while the
     * fragment is attached.
     */
    HTHelper.GuidedSessionCallback medicationModuleStepCallback = new HTHelper.GuidedSessionCallback() {
    @Override
    public void onResponseRecieved(Object o) {
        Utility.updateProgressGuidedSessionBroadcast(ctx,module.getStepId());
        checkLastModuleAndMove();
    }

    @Override
    public void onError(String str) {
        if(isAdded())showToastMsg(getString(R.string.status_error_msg_2));
        module.setStepCompleted(false);
    }
};

    /**
     * Final HT stage: the module is marked complete, progress is broadcast, and the working
     * answers are committed with updateTempValue. Both branches call checkLastModuleAndMove, so
     * any Boolean response moves on, while a non-Boolean response does not.
     */
    HTHelper.GuidedSessionCallback htModulePostCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onResponseRecieved(Object o) {

            module.setStepCompleted(true);
            Utility.updateProgressGuidedSessionBroadcast(ctx,module.getStepId());
            updateTempValue();
            if(o instanceof Boolean){
                boolean isSuccess = (boolean) o;
                if(isSuccess && !module.isLastModule()){
                   checkLastModuleAndMove();
                }else{
                    checkLastModuleAndMove();
                }
            }

        }

        @Override
        public void onError(String str) {
            if(isAdded())showToastMsg(getString(R.string.status_error_msg_2));
            module.setStepCompleted(false);
        }
    };
    /**
     * The session id is copied onto the step before posting, and the casts expect an HT step.
     */
    private void postHtQuestions(){
        ((HTStep)this.module.getModuleStep()).setGuidedSessionId(module.getGuidedSesionId());
        new HTHelper().postPatientData(this.ctx,true,(HTStep) this.module.getModuleStep(),htModulePostCallback);
    }
    /**
     * Success of the step post starts the answer post; failure resets the completed flag instead.
     */
    HTHelper.GuidedSessionCallback htModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onResponseRecieved(Object o) {
            postHtQuestions();
        }

        @Override
        public void onError(String str) {
            if(isAdded())showToastMsg(ctx.getString(R.string.status_error_msg_2));
            module.setStepCompleted(false);
        }
    };
    /**
     * Starts the two-stage HT save with the module's step id and session id.
     */
    private void postHtSessionStep(){
        String stepId = this.module.getStepId();
        String sessionId = this.module.getGuidedSesionId();
        new HTHelper().postSessionStep(this.ctx,true,sessionId,stepId,htModuleStepCallback);
    }

    /**
     * Handles the master's reply to a completion check, but only while attached. MSG_BOOL is
     * unboxed, so when present it must be a Boolean.
     */
    BroadcastReceiver fromMasterToDetailSessionModuleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAdded()) return;
            String action = intent.getAction();
            if(action.equalsIgnoreCase(BROADCAST_FROM_MASTER_TO_DETAIL)){
                Bundle extra = intent.getExtras();
                if(extra!=null) {
                    Object msgBool = extra.get(MSG_BOOL);
                    if (msgBool != null) {
                        boolean msgBoolean = (boolean) msgBool;
                            updateCheckModuleCompleteStatus(msgBoolean);
                    }
                }
            }
        }
    };
    /**
     * true means the collection is complete, so guidance is shown and completion is broadcast;
     * false asks the user to confirm through a dialog.
     */
    public void updateCheckModuleCompleteStatus(boolean val){
        if(val){
            addGuidanceFragment();
            sendModuleCompleteUpdateBroadcast();
        }else{
            showUncompletedCollectionDialog();
        }

    }

    /**
     * Replaces the fragment in layoutID with slide animations under the tag "TAG";
     * commitAllowingStateLoss lets the commit happen even after the activity has saved its state.
     */
    private void addFragment(Fragment fragment,int layoutID){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        ft.replace(layoutID, fragment,"TAG").commitAllowingStateLoss();
    }

    public boolean isGuidedSession(){
        return this.isGuidedSession;
    }

    /**
     * Returns the live current question and visited list, not copies, so callers see and share the
     * same state.
     */
    public HTQuestion getCurrentHTQuestion(){
        return currentHTQuestion;
    }
    public LinkedList<HTQuestion> getVistedQuestions(){
        return this.vistedQuestions;
    }
    /**
     * Copies the current question's required flag onto the module after each Next.
     */
    private void checkRequiredQuestions(){
        if(this.currentHTQuestion!=null){
            this.module.setVisitingQuestionsRequired(currentHTQuestion.isRequired());
        }
    }

    /**
     * The button labelled yes is wired as the negative callback and finishes the collection
     * (guidance, completion broadcast, dashboard tile flag); the one labelled no only dismisses.
     */
    private void showUncompletedCollectionDialog(){
        CustomizeAlertDialog dialog=new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                addGuidanceFragment();
                sendModuleCompleteUpdateBroadcast();
                AppSharedPref.setShowGuidedDashboardTile(ctx,true);

            }
        });
        dialog.setNegativeButton(ctx.getString(com.prinevio.ichframework.R.string.yes));
        dialog.setPositiveButton(ctx.getString(com.prinevio.ichframework.R.string.no));
        dialog.setSubTitle(ctx.getString(R.string.msg_collection_uncompleted));
        dialog.showDialog();
    }
    /**
     * On the last module the master is asked whether everything is complete; its answer arrives in
     * fromMasterToDetailSessionModuleBroadcastReceiver. Otherwise the next module is requested.
     */
    private void checkLastModuleAndMove(){

        if (module.isLastModule()) {
            sendCheckModuleCompleteBroadcast();
        }else {
            moveToNextModule();
        }
    }
    /**
     * Compares ids ignoring case; getLast throws on an empty list.
     */
    private boolean isLastQuestion(HTQuestion question){
        return vistedQuestions.getLast().getId().equalsIgnoreCase(question.getId());
    }
    /**
     * A null question counts as first only for vital and medication modules. Otherwise ids are
     * compared, and any exception, such as an empty list or a null question, gives false.
     */
    private boolean isFirstQuestion(HTQuestion question){
        if(question==null){
            if(module.isVitalModule() || module.isMedication()){
                return true;
            }
        }
        try {
            return vistedQuestions.getFirst().getId().equalsIgnoreCase(question.getId());
        }catch (Exception e){
            return false;
        }
    }
    private HTQuestion getLastQuestion(){

        return vistedQuestions.getLast();
    }
    private HTQuestion getFirstQuestion(){

        return vistedQuestions.getFirst();
    }
    /**
     * Back is hidden only on the first module's first question. Example: first module showing its
     * second question gives false || true, so back shows. Next is reset to its normal label with
     * no tag, and the last module shows the finish label unless it is an HT module.
     */
    private void handleBackNextPosition(){
        if((!module.isFirstModule() ) || !isFirstQuestion(currentHTQuestion)) {
            showBackBtn();
        }else{
            hideBackBtn();
        }
        btnNext.setText(R.string.ht_next);
        btnNext.setTag(null);
        if(module.isLastModule() && !(module.isHTModule())){
            btnNext.setText(getString(R.string.finishText));
        }

    }

    /**
     * Clears the working answers of every visited question up to and including the current one,
     * plus every question pruned by Back; with no current question in the list only the pruned
     * ones are cleared. Exceptions are logged, not thrown.
     */
    public void clearTempChanges(){
        try {
            if (vistedQuestions == null) return;
            int index = vistedQuestions.indexOf(currentHTQuestion);
            if (index >= 0) {
                for (int i = 0; i <= index; i++) {
                    vistedQuestions.get(i).clearAllTempValues();
                }
            }
            if (tempVistedQuestions != null && tempVistedQuestions.size() > 0) {
                for (HTQuestion question : tempVistedQuestions) {
                    question.clearAllTempValues();
                }
            }
        }catch (Exception e){
            LogUtils.LOGE(TAG,"clearTempChanges() "+e.getMessage());
        }
    }
    /**
     * Runs only after a successful answer post, committing each visited question's working answer.
     */
    private void updateTempValue(){
        if (vistedQuestions == null) return;
        for(HTQuestion question: vistedQuestions){
            question.updateTempValue();
        }
    }

    /**
     * Same cleanup as removeQuestionsLayout, but any exception is caught and logged.
     */
    private void cleanAllQuestions(){
        try {
            if (questionContainer.getChildCount() > 0) {
                questionContainer.removeAllViews();
                if (guidedDashboardVitalFragment != null) {
                    guidedDashboardVitalFragment.removeBroadcast();
                    guidedDashboardVitalFragment = null;
                }
            }
        }catch (Exception e){
            LogUtils.LOGE(TAG,"cleanAllQuestions() :: "+e.getMessage());
        }
    }

    public void setSteps(GuidedSession sessions){
        this.sessions=sessions;
     }
    private void unregisterGuidedRequiredQuestionEnableeBroadcastReceiver(){
        Utility.unRegisterBroadcastListener(ctx,guidedSessionNextBtnEnableBroadcastReceiver);
    }

    private void registerGuidedRequiredQuestionEnableeBroadcastReceiver(){
        Utility.registerBroadcastGuidedProgressUpdate(ctx,guidedSessionNextBtnEnableBroadcastReceiver);
    }
    /**
     * Gives the fragment the leave-session view that hideCloseSessionbtn hides on the guidance
     * screen.
     */
    public void setLeaveSessionView(View view){
        this.closeGuidedSession=view;
    }
    /**
     * Only the GUIDED_REQUIRED_QUESTION_UPDATE action with extras is handled; the "enabled" extra
     * is unboxed to boolean, so it must be present and then sets the Next button's look.
     */
    BroadcastReceiver guidedSessionNextBtnEnableBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                LogUtils.LOGD("NOTIFICATION_TEST","RECEIVED NOTIFICATION BROADCAST FOR : GUIDED_PROGRESS");
                Bundle extras = intent.getExtras();
                String BROADCAST_FOR = "GUIDED_REQUIRED_QUESTION_UPDATE";
                if(BROADCAST_FOR.equalsIgnoreCase(intent.getAction()) && extras!=null){
                    boolean isEnabled = (boolean)extras.get("enabled");
                    doDisableNextBtn(isEnabled);

                }
            }
    };

}
