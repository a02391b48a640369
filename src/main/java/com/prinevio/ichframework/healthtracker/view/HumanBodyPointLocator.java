/*
 * Builds a body-map picker for a health-tracker question and keeps it in step with the question's
 * selected body points. getBodyView stores the question, the sub-question container, the listener
 * and the module. It then calls onCreateView, which inflates the layout, picks a body image, binds
 * each body-part key to a button in the static bodyPointsMap and fills a list adapter from that
 * map. Tapping a button marks its point and opens a popup; a key not already selected is also
 * appended to the question's list and reported to the listener. The front/back toggle plays an
 * animation, rebinds the left/right keys to mirrored buttons and redraws pointers from the
 * selected list.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.BaseHTmodule;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.adapter.BodyViewPointGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HumanBodyPointLocator {
    /**
     * These strings are the canonical keys: they are the values held in the question's selected
     * list, the keys of bodyPointsMap and the tags set on the buttons. Changing one changes which
     * existing selections match.
     */
    public static final String LEFT_ANKLE = "Left Ankle/Foot";
    public static final String RIGHT_ANKLE = "Right Ankle/Foot";
    public static final String LEFT_KNEE = "Left Knee";
    public static final String RIGHT_KNEE= "Right Knee";
    public static final String LEFT_CHEST = "Left Chest";
    public static final String RIGHT_CHEST = "Right Chest";
    public static final String LEFT_ABDOMEN = "Left Abdomen";
    public static final String RIGHT_ABDOMEN = "Right Abdomen";
    public static final String LEFT_HIP = "Left Hip";
    public static final String RIGHT_HIP = "Right Hip";
    public static final String LEFT_ARM = "Left Arm";
    public static final String RIGHT_ARM = "Right Arm";
    public static final String LEFT_HAND = "Left Hand";
    public static final String RIGHT_HAND = "Right Hand";
    public static final String LEFT_SHOULDER = "Left Shoulder";
    public static final String RIGHT_SHOULDER = "Right Shoulder";
    public static final String NECK = "Neck";
    public static final String HEAD = "Head";
    public static final String LEFT_UPPER_LEG = "Left Upper Leg";
    public static final String RIGHT_UPPER_LEG = "Right Upper Leg";
    public static final String LEFT_LOWER_LEG = "Left Lower Leg";
    public static final String RIGHT_LOWER_LEG = "Right Lower Leg";

    // back view points
    public static final String MID_BACK = "Mid Back";
    public static final String UPPER_BACK = "Upper Back";
    public static final String TAILBONE = "Tailbone";
    public static final String LOWER_BACK = "Lower Back";

    /**
     * These are the side labels stored in PointBtn.pointSide. What each side shows or hides is
     * decided by membership in the three side lists below.
     */
    final String FRONT_SIDE = "front";
    final String BACK_SIDE = "back";
    final String BOTH_SIDE = "both";

    RadioButton listViewTab, bodyViewTab;
    FrameLayout humanViewContainer;
    Button rightShoulderBtn, leftShoulderBtn, leftArmBtn, rightArmBtn,
            rightHandBtn, leftHandBtn,  leftUpperLegBtn, rightUpperLegBtn,
            leftKneeBtn, rightKneeBtn, leftLowerLegBtn, rightLowerLegBtn,
            leftAbdomenBtn, rightAbdomenBtn, leftFootBtn, rightFootBtn,
            leftChestBtn, rightChestBtn, leftHipBtn,rightHipBtn,
            headBtn, neckBtn, upperBackBtn, midBackBtn, tailboneBtn,
            lowerBackBtn;

    NonScrollListView pointListView;
    ImageView humanBodyView;
    LinearLayout subQueContainer;
    OnBodyPointSelectListener bodyPointSelectListener;
    BodyViewPointGridAdapter bodyViewPointGridAdapter;
    HumanBodyAnimation humanBodyAnimation;
    private HTQuestion htQueItem;
    ImageButton backFwdButton;
    RelativeLayout pointContainerLayout;
    /**
     * True while the front side is in effect. startBodyMoveAnim flips it, and the body tab reads
     * it to reapply showFrontHideBackPt or showBackHideFrontPt.
     */
    private boolean toggleHumanBody = true;
    private BaseHTmodule module;
    /**
     * Holds the keys passed to onCreateView. setInitialValues marks each one that matches a map
     * key and ignores the rest; a null list marks nothing.
     */
    List<String> initialLocPtList;

    /**
     * Describes one body point: its canonical key, the button currently bound to it, its localized
     * name for the popup and list, and isActive. isActive is set once the button has drawn the
     * pointer image. Side switches replace the left/right entries with fresh instances whose
     * isActive starts false.
     */
    public static class PointBtn {
        public Button mButton;
        public String pointKey;
        public String pointName;
        public boolean isActive;
        public String pointSide;

        PointBtn (String inpPointKey, Button inpButton, boolean inpIsActive,
                          String inpPointName, String side){
            this.mButton = inpButton;
            this.isActive = inpIsActive;
            this.pointKey = inpPointKey;
            this.pointName = inpPointName;
            this.pointSide = side;
        }
    }

    Context mContext;
    LayoutInflater mInflater;

    /**
     * Maps each canonical key to its PointBtn in insertion order, which fixes the order of
     * bodyPointListData. Because the map is static, every instance shares it. onCreateView
     * replaces it, and the side switches overwrite the left/right entries. Those entries keep
     * their position, since LinkedHashMap keeps the original order when a key is put again.
     */
    public static LinkedHashMap<String, PointBtn> bodyPointsMap = new LinkedHashMap<>();
    /**
     * Turns either a canonical key or its localized display string into the canonical key by
     * looking it up in a map that holds both forms. Any other input, null included, gives an empty
     * string. For example, the text of R.string.left_knee gives "Left Knee", and "Left Knee"
     * itself also gives "Left Knee".
     */
    public static String getBodyPartKey(String bodyPartVal, Context context){
        HashMap<String, String> bodyPtsMap = new HashMap<>();
        bodyPtsMap.put(HEAD, HEAD);
        bodyPtsMap.put(NECK, NECK);
        bodyPtsMap.put(RIGHT_HAND, RIGHT_HAND);
        bodyPtsMap.put(LEFT_HAND, LEFT_HAND);
        bodyPtsMap.put(RIGHT_SHOULDER, RIGHT_SHOULDER);
        bodyPtsMap.put(LEFT_SHOULDER, LEFT_SHOULDER);
        bodyPtsMap.put(LEFT_ARM, LEFT_ARM);
        bodyPtsMap.put(RIGHT_ARM, RIGHT_ARM);
        bodyPtsMap.put(LEFT_UPPER_LEG, LEFT_UPPER_LEG);
        bodyPtsMap.put(RIGHT_UPPER_LEG, RIGHT_UPPER_LEG);
        bodyPtsMap.put(LEFT_LOWER_LEG, LEFT_LOWER_LEG);
        bodyPtsMap.put(RIGHT_LOWER_LEG, RIGHT_LOWER_LEG);
        bodyPtsMap.put(RIGHT_HIP, RIGHT_HIP);
        bodyPtsMap.put(LEFT_HIP, LEFT_HIP);
        bodyPtsMap.put(LEFT_ABDOMEN, LEFT_ABDOMEN);
        bodyPtsMap.put(RIGHT_ABDOMEN, RIGHT_ABDOMEN);
        bodyPtsMap.put(LEFT_ANKLE, LEFT_ANKLE);
        bodyPtsMap.put(RIGHT_ANKLE, RIGHT_ANKLE);
        bodyPtsMap.put(LEFT_CHEST, LEFT_CHEST);
        bodyPtsMap.put(RIGHT_CHEST, RIGHT_CHEST);
        bodyPtsMap.put(LEFT_KNEE, LEFT_KNEE);
        bodyPtsMap.put(RIGHT_KNEE, RIGHT_KNEE);

        bodyPtsMap.put(UPPER_BACK, UPPER_BACK);
        bodyPtsMap.put(MID_BACK, MID_BACK);
        bodyPtsMap.put(TAILBONE, TAILBONE);
        bodyPtsMap.put(LOWER_BACK, LOWER_BACK);

        // The localized names map onto the same canonical values, so input in either language form
        // resolves to the same key.
        bodyPtsMap.put(context.getString(R.string.head), HEAD);
        bodyPtsMap.put(context.getString(R.string.neck), NECK);
        bodyPtsMap.put(context.getString(R.string.right_hand), RIGHT_HAND);
        bodyPtsMap.put(context.getString(R.string.left_hand), LEFT_HAND);
        bodyPtsMap.put(context.getString(R.string.right_shoulder), RIGHT_SHOULDER);
        bodyPtsMap.put(context.getString(R.string.left_shoulder), LEFT_SHOULDER);
        bodyPtsMap.put(context.getString(R.string.left_arm), LEFT_ARM);
        bodyPtsMap.put(context.getString(R.string.right_arm), RIGHT_ARM);
        bodyPtsMap.put(context.getString(R.string.left_upper_leg), LEFT_UPPER_LEG);
        bodyPtsMap.put(context.getString(R.string.right_upper_leg), RIGHT_UPPER_LEG);
        bodyPtsMap.put(context.getString(R.string.left_lower_leg), LEFT_LOWER_LEG);
        bodyPtsMap.put(context.getString(R.string.right_lower_leg), RIGHT_LOWER_LEG);
        bodyPtsMap.put(context.getString(R.string.right_hip), RIGHT_HIP);
        bodyPtsMap.put(context.getString(R.string.left_hip), LEFT_HIP);
        bodyPtsMap.put(context.getString(R.string.left_abdomen), LEFT_ABDOMEN);
        bodyPtsMap.put(context.getString(R.string.right_abdomen), RIGHT_ABDOMEN);
        bodyPtsMap.put(context.getString(R.string.left_ankle_foot), LEFT_ANKLE);
        bodyPtsMap.put(context.getString(R.string.right_ankle_foot), RIGHT_ANKLE);
        bodyPtsMap.put(context.getString(R.string.left_chest), LEFT_CHEST);
        bodyPtsMap.put(context.getString(R.string.right_chest), RIGHT_CHEST);
        bodyPtsMap.put(context.getString(R.string.left_knee), LEFT_KNEE);
        bodyPtsMap.put(context.getString(R.string.right_knee), RIGHT_KNEE);

        bodyPtsMap.put(context.getString(R.string.upper_back), UPPER_BACK);
        bodyPtsMap.put(context.getString(R.string.mid_back), MID_BACK);
        bodyPtsMap.put(context.getString(R.string.tailbone), TAILBONE);
        bodyPtsMap.put(context.getString(R.string.lower_back), LOWER_BACK);

        return bodyPtsMap.containsKey(bodyPartVal)? bodyPtsMap.get(bodyPartVal) : "";
    }

    /**
     * The side lists hold the PointBtn instances made in getLocationControls. Front-only and
     * back-only keys are never overwritten in the map, so their isActive stays current. For
     * bothSidePtList only mButton is read, and the mirroring swaps buttons within the same set, so
     * the list still covers every both-side button.
     */
    ArrayList<PointBtn> bodyPointListData = new ArrayList<>();
    ArrayList<PointBtn> frontSideOnlyPtList = new ArrayList<>();
    ArrayList<PointBtn> backSideOnlyPtList = new ArrayList<>();
    ArrayList<PointBtn> bothSidePtList = new ArrayList<>();


    /**
     * Sets the fields before onCreateView because getLocationControls builds the adapter from
     * subQueContainer, bodyPointSelectListener, htQueItem and module. htQueItem must be non-null,
     * and its current selection becomes the initial point list.
     */
    public View getBodyView(Context context, LinearLayout subQueContainer,
                            HTQuestion htQueItem, OnBodyPointSelectListener bodyPointSelectListener,
                            BaseHTmodule module) {
        this.htQueItem = htQueItem;
        this.subQueContainer = subQueContainer;
        this.bodyPointSelectListener =  bodyPointSelectListener;
        this.module = module;
        return onCreateView(context, htQueItem.getBodySelected());
    }

     /**
      * Inflates the layout, wires the tabs, the list and the flip button, binds the point buttons
      * and then marks the initial points. setInitialValues must run after getLocationControls
      * because it looks keys up in the freshly built map. Resetting the static map here drops the
      * bindings made by any earlier instance.
      */
     public View onCreateView(Context context, List<String> locationPoints) {
         this.mContext = context;
         mInflater = LayoutInflater.from(mContext);
         bodyPointsMap = new LinkedHashMap<>();
         initialLocPtList = locationPoints;

         View view = mInflater.inflate(R.layout.health_tracker_human_with_ptlist, null);

         humanBodyView = (ImageView) view.findViewById(R.id.humanBody);
         humanBodyAnimation = new HumanBodyAnimation(mContext, true);

         // In the doctor app the patient's stored gender chooses the image; otherwise the gender
         // in the user data does. A case-insensitive match with the second entry of gender_array
         // gives women1, and a null or any other value gives man1.
         if(AppSharedPref.isDoctorApp(mContext)) {
             if (AppSharedPref.getPatientGender(mContext) != null &&
                     AppSharedPref.getPatientGender(mContext).equalsIgnoreCase(
                             mContext.getResources().getStringArray(R.array.gender_array)[1]))
                 humanBodyView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women1));
             else humanBodyView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.man1));
         } else {
             if (UserPreference.getUserData(mContext).getGender() != null &&
                     UserPreference.getUserData(mContext).getGender().equalsIgnoreCase(
                             mContext.getResources().getStringArray(R.array.gender_array)[1]))
                 humanBodyView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women1));
             else humanBodyView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.man1));
         }

         // This layout holds the point buttons and is hidden while a flip animation plays.
         pointContainerLayout = (RelativeLayout) view.findViewById(R.id.pointContainer);

         listViewTab = (RadioButton)view.findViewById(R.id.listViewTab);
         bodyViewTab = (RadioButton)view.findViewById(R.id.bodyViewTab);

         listViewTab.setOnClickListener(bottomTabClickListner);
         bodyViewTab.setOnClickListener(bottomTabClickListner);

         pointListView = (NonScrollListView)view.findViewById(R.id.bodyPointLv);
         pointListView.setNumColumns(1);

         // Claims the gesture from the parent on down and releases it on up, so the parent does
         // not take over touches on the list. The event is still passed to the list itself and is
         // always reported as consumed.
         pointListView.setOnTouchListener(new View.OnTouchListener(){
             @Override
             public boolean onTouch(View view, MotionEvent event){
                 switch (event.getAction()){
                     case MotionEvent.ACTION_DOWN:
                         view.getParent().requestDisallowInterceptTouchEvent(true);
                         break;
                     case MotionEvent.ACTION_UP:
                         view.getParent().requestDisallowInterceptTouchEvent(false);
                         break;
                 }
                 view.onTouchEvent(event);
                 return true;
             }
         });

         humanViewContainer = (FrameLayout )view.findViewById(R.id.humanViewContainer);
         backFwdButton = (ImageButton)view.findViewById(R.id.backFwdButton);

         getLocationControls(view);
         backFwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                startBodyMoveAnim();
            }
         });
         setInitialValues();
         return view;

    }

    /**
     * Flips sides. The point overlay is hidden until animationFinishListener shows it again, and a
     * new one-shot HumanBodyAnimation is set as the body image and started. The buttons are
     * rebound for the new side at once, before the animation ends. HumanBodyAnimation gets true
     * when leaving the front and false when returning to it.
     */
    public void startBodyMoveAnim(){
        pointContainerLayout.setVisibility(View.INVISIBLE);
        if(toggleHumanBody) {
            humanBodyAnimation  = new HumanBodyAnimation(mContext, true);
            humanBodyAnimation.setAnimationFinishListener(animationFinishListener);
            humanBodyView.setImageDrawable(humanBodyAnimation);
            humanBodyAnimation.setOneShot(true);
            humanBodyAnimation.start();
            toggleHumanBody = false;
            showBackHideFrontPt();
        } else{
            humanBodyAnimation.stop();
            toggleHumanBody = true;
            humanBodyAnimation  = new HumanBodyAnimation(mContext, false);
            humanBodyAnimation.setAnimationFinishListener(animationFinishListener);
            humanBodyView.setImageDrawable(humanBodyAnimation);
            humanBodyAnimation.setOneShot(true);
            humanBodyAnimation.start();
            showFrontHideBackPt();
        }

    }

    /**
     * Makes the point overlay visible again once the flip animation reports that it has finished.
     * Until then the invisible buttons receive no taps.
     */
    HumanBodyAnimation.IAnimationFinishListener  animationFinishListener = new HumanBodyAnimation.IAnimationFinishListener() {
        @Override
        public void onAnimationFinished() {
            pointContainerLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Looks up every point button and registers each in bodyPointsMap with its key, localized name
     * and side. It then sorts them into the three side lists, gives each button its key as tag and
     * the shared click listener, and builds the list data and adapter.
     */
    private void getLocationControls(View view){
        headBtn = (Button)view.findViewById(R.id.headBt);
        neckBtn = (Button)view.findViewById(R.id.neckBt);
        // Swaps ids for hands, shoulders, upper and lower legs, arms and hips: the right-named
        // field gets the view whose id says left, and the other way round. On the front side, for
        // example, RIGHT_HAND is bound to the leftHandBt view. Head, neck, chest, knee, abdomen,
        // foot and back ids are not swapped.
        rightHandBtn = (Button)view.findViewById(R.id.leftHandBt);
        leftHandBtn = (Button)view.findViewById(R.id.rightHandBt);
        rightShoulderBtn = (Button)view.findViewById(R.id.leftShoulderBt);
        leftShoulderBtn = (Button)view.findViewById(R.id.rightShoulderBt);
        leftChestBtn = (Button)view.findViewById(R.id.leftChestBt);
        rightChestBtn = (Button)view.findViewById(R.id.rightChestBt);
        rightUpperLegBtn = (Button)view.findViewById(R.id.leftUpperLegBt);
        leftUpperLegBtn = (Button)view.findViewById(R.id.rightUpperLegBt);
        leftKneeBtn = (Button)view.findViewById(R.id.leftKneeBt);
        rightKneeBtn = (Button)view.findViewById(R.id.rightKneeBt);
        //Interchanged
        leftLowerLegBtn = (Button)view.findViewById(R.id.rightLowerLegBt);
        rightLowerLegBtn = (Button)view.findViewById(R.id.leftLowerLegBt);
        leftAbdomenBtn = (Button)view.findViewById(R.id.leftAbdomenBt);
        rightAbdomenBtn = (Button)view.findViewById(R.id.rightAbdomenBt);
        leftFootBtn = (Button)view.findViewById(R.id.leftFootBt);
        rightFootBtn = (Button)view.findViewById(R.id.rightFootBt);
        leftArmBtn = (Button)view.findViewById(R.id.rightArmBt);
        rightArmBtn = (Button)view.findViewById(R.id.leftArmBt);
        leftHipBtn = (Button)view.findViewById(R.id.rightHipBt);
        rightHipBtn = (Button)view.findViewById(R.id.leftHipBt);

        upperBackBtn = (Button)view.findViewById(R.id.upperBackBt);
        midBackBtn = (Button)view.findViewById(R.id.midBackBt);
        tailboneBtn = (Button)view.findViewById(R.id.tailboneBt);
        lowerBackBtn = (Button)view.findViewById(R.id.lowerBackBt);


        // Every entry starts inactive; setInitialValues marks the selected ones afterwards.
        bodyPointsMap.put(HEAD, new PointBtn(HEAD, headBtn, false, mContext.getString(R.string.head), BOTH_SIDE));
        bodyPointsMap.put(NECK, new PointBtn(NECK, neckBtn, false, mContext.getString(R.string.neck),  BOTH_SIDE));

        bodyPointsMap.put(RIGHT_HAND, new PointBtn(RIGHT_HAND, rightHandBtn, false, mContext.getString(R.string.right_hand), BOTH_SIDE));
        bodyPointsMap.put(LEFT_HAND, new PointBtn(LEFT_HAND, leftHandBtn, false, mContext.getString(R.string.left_hand), BOTH_SIDE));

        bodyPointsMap.put(RIGHT_SHOULDER, new PointBtn(RIGHT_SHOULDER, rightShoulderBtn, false, mContext.getString(R.string.right_shoulder), BOTH_SIDE));
        bodyPointsMap.put(LEFT_SHOULDER, new PointBtn(LEFT_SHOULDER, leftShoulderBtn, false, mContext.getString(R.string.left_shoulder), BOTH_SIDE));

        bodyPointsMap.put(LEFT_ARM, new PointBtn(LEFT_ARM, leftArmBtn, false, mContext.getString(R.string.left_arm), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_ARM, new PointBtn(RIGHT_ARM, rightArmBtn, false, mContext.getString(R.string.right_arm), BOTH_SIDE));

        bodyPointsMap.put(LEFT_UPPER_LEG, new PointBtn(LEFT_UPPER_LEG, leftUpperLegBtn, false, mContext.getString(R.string.left_upper_leg), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_UPPER_LEG, new PointBtn(RIGHT_UPPER_LEG, rightUpperLegBtn, false, mContext.getString(R.string.right_upper_leg), BOTH_SIDE));

        bodyPointsMap.put(LEFT_LOWER_LEG, new PointBtn(LEFT_LOWER_LEG, leftLowerLegBtn, false, mContext.getString(R.string.left_lower_leg), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_LOWER_LEG, new PointBtn(RIGHT_LOWER_LEG, rightLowerLegBtn, false, mContext.getString(R.string.right_lower_leg), BOTH_SIDE));

        bodyPointsMap.put(RIGHT_HIP, new PointBtn(RIGHT_HIP, rightHipBtn, false, mContext.getString(R.string.right_hip), BOTH_SIDE));
        bodyPointsMap.put(LEFT_HIP, new PointBtn(LEFT_HIP, leftHipBtn, false, mContext.getString(R.string.left_hip), BOTH_SIDE));

        bodyPointsMap.put(LEFT_ABDOMEN, new PointBtn(LEFT_ABDOMEN, leftAbdomenBtn, false, mContext.getString(R.string.left_abdomen), FRONT_SIDE));
        bodyPointsMap.put(RIGHT_ABDOMEN, new PointBtn(RIGHT_ABDOMEN, rightAbdomenBtn, false, mContext.getString(R.string.right_abdomen), FRONT_SIDE));

        bodyPointsMap.put(LEFT_ANKLE, new PointBtn(LEFT_ANKLE, leftFootBtn, false, mContext.getString(R.string.left_ankle_foot), FRONT_SIDE));
        bodyPointsMap.put(RIGHT_ANKLE, new PointBtn(RIGHT_ANKLE, rightFootBtn, false, mContext.getString(R.string.right_ankle_foot), FRONT_SIDE));

        bodyPointsMap.put(LEFT_CHEST, new PointBtn(LEFT_CHEST, leftChestBtn, false, mContext.getString(R.string.left_chest), FRONT_SIDE));
        bodyPointsMap.put(RIGHT_CHEST, new PointBtn(RIGHT_CHEST, rightChestBtn, false, mContext.getString(R.string.right_chest), FRONT_SIDE));

        bodyPointsMap.put(LEFT_KNEE, new PointBtn(LEFT_KNEE, leftKneeBtn, false, mContext.getString(R.string.left_knee), FRONT_SIDE));
        bodyPointsMap.put(RIGHT_KNEE, new PointBtn(RIGHT_KNEE, rightKneeBtn, false, mContext.getString(R.string.right_knee), FRONT_SIDE));

        // back view points
        bodyPointsMap.put(UPPER_BACK, new PointBtn(UPPER_BACK, upperBackBtn, false, mContext.getString(R.string.upper_back), BACK_SIDE));
        bodyPointsMap.put(MID_BACK, new PointBtn(MID_BACK, midBackBtn, false, mContext.getString(R.string.mid_back), BACK_SIDE));
        bodyPointsMap.put(TAILBONE, new PointBtn(TAILBONE, tailboneBtn, false, mContext.getString(R.string.tailbone), BACK_SIDE));
        bodyPointsMap.put(LOWER_BACK, new PointBtn(LOWER_BACK, lowerBackBtn, false, mContext.getString(R.string.lower_back), BACK_SIDE));

        // for front/back updation of position
        bothSidePtList.add(bodyPointsMap.get(HEAD));
        bothSidePtList.add(bodyPointsMap.get(NECK));
        bothSidePtList.add(bodyPointsMap.get(RIGHT_HAND));
        bothSidePtList.add(bodyPointsMap.get(LEFT_HAND));
        bothSidePtList.add(bodyPointsMap.get(RIGHT_SHOULDER));
        bothSidePtList.add(bodyPointsMap.get(LEFT_SHOULDER));
        bothSidePtList.add(bodyPointsMap.get(LEFT_ARM));
        bothSidePtList.add(bodyPointsMap.get(RIGHT_ARM));
        bothSidePtList.add(bodyPointsMap.get(LEFT_UPPER_LEG));
        bothSidePtList.add(bodyPointsMap.get(RIGHT_UPPER_LEG));
        bothSidePtList.add(bodyPointsMap.get(LEFT_LOWER_LEG));
        bothSidePtList.add(bodyPointsMap.get(RIGHT_LOWER_LEG));
        bothSidePtList.add(bodyPointsMap.get(RIGHT_HIP));
        bothSidePtList.add(bodyPointsMap.get(LEFT_HIP));

        // for showing or hiding front side only points depends on the side
        frontSideOnlyPtList.add(bodyPointsMap.get(LEFT_ANKLE));
        frontSideOnlyPtList.add(bodyPointsMap.get(RIGHT_ANKLE));
        frontSideOnlyPtList.add(bodyPointsMap.get(LEFT_KNEE));
        frontSideOnlyPtList.add(bodyPointsMap.get(RIGHT_KNEE));
        frontSideOnlyPtList.add(bodyPointsMap.get(LEFT_CHEST));
        frontSideOnlyPtList.add(bodyPointsMap.get(RIGHT_CHEST));
        frontSideOnlyPtList.add(bodyPointsMap.get(LEFT_ABDOMEN));
        frontSideOnlyPtList.add(bodyPointsMap.get(RIGHT_ABDOMEN));

        // for showing   back side only points depends on the side
        backSideOnlyPtList.add(bodyPointsMap.get(UPPER_BACK));
        backSideOnlyPtList.add(bodyPointsMap.get(LOWER_BACK));
        backSideOnlyPtList.add(bodyPointsMap.get(MID_BACK));
        backSideOnlyPtList.add(bodyPointsMap.get(TAILBONE));

        // Each button's tag holds its canonical key, which humanBodyClickListner uses to find the
        // point, so every tag must be a map key. The side switches retag the mirrored buttons to
        // keep tag and binding in step. Clearing the background hides any pointer until a point is
        // marked.
        for(Map.Entry<String,PointBtn> entry : bodyPointsMap.entrySet()){
            Button mButton= entry.getValue().mButton;
            mButton.setBackgroundDrawable(null);
            mButton.setTag(entry.getKey()+"");
            mButton.setOnClickListener(humanBodyClickListner);
        }

        setBodyPointListData();
        setBodyPointListAdapter();
    }

    /**
     * Builds a new adapter over the current bodyPointListData, so it must run after
     * setBodyPointListData.
     */
    public void setBodyPointListAdapter(){
        bodyViewPointGridAdapter = new BodyViewPointGridAdapter(mContext, subQueContainer,
                bodyPointSelectListener, bodyPointListData, htQueItem, module);
        pointListView.setAdapter(bodyViewPointGridAdapter);
    };

    /**
     * Rebuilds bodyPointListData as a new list of the map's current values in map order: 26
     * points, starting with HEAD and NECK.
     */
    private void setBodyPointListData(){
        Iterator entries = bodyPointsMap.entrySet().iterator();
        bodyPointListData = new ArrayList<>();
        while (entries.hasNext()) {
            Map.Entry<String,PointBtn> entry = (Map.Entry<String, PointBtn>) entries.next();
            PointBtn pBtn = entry.getValue();
            bodyPointListData.add(pBtn);
        }
    }

    /**
     * The list tab hides the body with INVISIBLE, keeping its layout space, and refills the list
     * data from the map. The body tab hides the list with GONE and reapplies the current side,
     * which also redraws pointers from the question's selection.
     */
    View.OnClickListener bottomTabClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == listViewTab){
                pointListView.setVisibility(View.VISIBLE);
                humanViewContainer.setVisibility(View.INVISIBLE);
                setBodyPointListData();
                bodyViewPointGridAdapter.notifyDataSetChanged();
            } else if (v == bodyViewTab) {
                humanViewContainer.setVisibility(View.VISIBLE);
                pointListView.setVisibility(View.GONE);
                if(toggleHumanBody)
                    showFrontHideBackPt();
                else showBackHideFrontPt();
            }
        }
    };

    /**
     * Marks each initial key found in the map with the pointer image and the zoom-in animation and
     * sets its isActive. For example, ["Head", "Foo"] marks only headBtn. It works on the front
     * binding built by getLocationControls.
     */
    private void setInitialValues(){
        if(initialLocPtList!=null)
        for(int i = 0; i<initialLocPtList.size(); i++){
            String imgPointName = initialLocPtList.get(i);
            PointBtn pBtn = bodyPointsMap.get(imgPointName);
            if(pBtn != null) {
                Button imgButton = pBtn.mButton;
                imgButton.setBackgroundResource(R.drawable.pointer_human_body);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.ht_body_pt_zoomin);
                imgButton.setAnimation(anim);
                pBtn.isActive = true;
            }
        }
    }

    /**
     * Restores the front binding: each mirrored left/right key gets back its own-named button and
     * tag in a fresh, inactive PointBtn, while HEAD and NECK are left untouched. Pointers are then
     * redrawn from the selection. Front-only buttons are enabled and show the pointer when active;
     * back-only buttons are cleared, disabled and removed from layout.
     */
    private void showFrontHideBackPt(){
        bodyPointsMap.put(RIGHT_SHOULDER, new PointBtn(RIGHT_SHOULDER, rightShoulderBtn, false, mContext.getString(R.string.right_shoulder), BOTH_SIDE));
        bodyPointsMap.put(LEFT_SHOULDER, new PointBtn(LEFT_SHOULDER, leftShoulderBtn, false, mContext.getString(R.string.left_shoulder), BOTH_SIDE));
        rightShoulderBtn.setTag(RIGHT_SHOULDER);
        leftShoulderBtn.setTag(LEFT_SHOULDER);

        bodyPointsMap.put(LEFT_ARM, new PointBtn(LEFT_ARM, leftArmBtn, false, mContext.getString(R.string.left_arm), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_ARM, new PointBtn(RIGHT_ARM, rightArmBtn, false, mContext.getString(R.string.right_arm), BOTH_SIDE));
        leftArmBtn.setTag(LEFT_ARM);
        rightArmBtn.setTag(RIGHT_ARM);

        bodyPointsMap.put(RIGHT_HAND, new PointBtn(RIGHT_HAND, rightHandBtn, false, mContext.getString(R.string.right_hand), BOTH_SIDE));
        bodyPointsMap.put(LEFT_HAND, new PointBtn(LEFT_HAND, leftHandBtn, false, mContext.getString(R.string.left_hand), BOTH_SIDE));
        rightHandBtn.setTag(RIGHT_HAND);
        leftHandBtn.setTag(LEFT_HAND);

        bodyPointsMap.put(LEFT_UPPER_LEG, new PointBtn(LEFT_UPPER_LEG, leftUpperLegBtn, false, mContext.getString(R.string.left_upper_leg), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_UPPER_LEG, new PointBtn(RIGHT_UPPER_LEG, rightUpperLegBtn, false, mContext.getString(R.string.right_upper_leg), BOTH_SIDE));

        bodyPointsMap.put(LEFT_LOWER_LEG, new PointBtn(LEFT_LOWER_LEG, leftLowerLegBtn, false, mContext.getString(R.string.left_lower_leg), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_LOWER_LEG, new PointBtn(RIGHT_LOWER_LEG, rightLowerLegBtn, false, mContext.getString(R.string.right_lower_leg), BOTH_SIDE));

        bodyPointsMap.put(RIGHT_HIP, new PointBtn(RIGHT_HIP, rightHipBtn, false, mContext.getString(R.string.right_hip), BOTH_SIDE));
        bodyPointsMap.put(LEFT_HIP, new PointBtn(LEFT_HIP, leftHipBtn, false, mContext.getString(R.string.left_hip), BOTH_SIDE));

        leftUpperLegBtn.setTag(LEFT_UPPER_LEG);
        rightUpperLegBtn.setTag(RIGHT_UPPER_LEG);
        leftLowerLegBtn.setTag(LEFT_LOWER_LEG);
        rightLowerLegBtn.setTag(RIGHT_LOWER_LEG);
        rightHipBtn.setTag(RIGHT_HIP);
        leftHipBtn.setTag(LEFT_HIP);

        // This call must come before the back-only loop. swipeBothSidePointsPositions draws
        // pointers for every selected key, back-only ones included, and that loop clears them
        // again.
        swipeBothSidePointsPositions();

        // show front side only buttons
        for(int i=0; i<frontSideOnlyPtList.size(); i++){
            PointBtn pBtn = frontSideOnlyPtList.get(i);
            pBtn.mButton.setEnabled(true);
            if(pBtn.isActive) pBtn.mButton.setBackgroundResource(R.drawable.pointer_human_body);
        }
        for(int i=0; i<backSideOnlyPtList.size(); i++) {
            PointBtn pBtn = backSideOnlyPtList.get(i);
            if (pBtn != null) {
                pBtn.mButton.setBackgroundDrawable(null);
                pBtn.mButton.setEnabled(false);
                pBtn.mButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the mirror binding for the back view: each left/right key is bound to the
     * opposite-named button, and those buttons are retagged. For example, LEFT_HAND now maps to
     * rightHandBtn (the leftHandBt view), whose tag becomes LEFT_HAND, so a tap still resolves to
     * that key. Front-only buttons are cleared and disabled but stay visible. Back-only buttons
     * are shown and enabled, and they redraw the pointer where active.
     */
    private void showBackHideFrontPt(){
        bodyPointsMap.put(RIGHT_SHOULDER, new PointBtn(RIGHT_SHOULDER, leftShoulderBtn, false, mContext.getString(R.string.right_shoulder), BOTH_SIDE));
        bodyPointsMap.put(LEFT_SHOULDER, new PointBtn(LEFT_SHOULDER, rightShoulderBtn, false, mContext.getString(R.string.left_shoulder), BOTH_SIDE));
        leftShoulderBtn.setTag(RIGHT_SHOULDER);
        rightShoulderBtn.setTag(LEFT_SHOULDER);

        bodyPointsMap.put(LEFT_ARM, new PointBtn(LEFT_ARM, rightArmBtn, false, mContext.getString(R.string.left_arm), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_ARM, new PointBtn(RIGHT_ARM, leftArmBtn, false, mContext.getString(R.string.right_arm), BOTH_SIDE));
        rightArmBtn.setTag(LEFT_ARM);
        leftArmBtn.setTag(RIGHT_ARM);

        bodyPointsMap.put(RIGHT_HAND, new PointBtn(RIGHT_HAND, leftHandBtn, false, mContext.getString(R.string.right_hand), BOTH_SIDE));
        bodyPointsMap.put(LEFT_HAND, new PointBtn(LEFT_HAND, rightHandBtn, false, mContext.getString(R.string.left_hand), BOTH_SIDE));
        leftHandBtn.setTag(RIGHT_HAND);
        rightHandBtn.setTag(LEFT_HAND);


        bodyPointsMap.put(LEFT_UPPER_LEG, new PointBtn(LEFT_UPPER_LEG, rightUpperLegBtn, false, mContext.getString(R.string.left_upper_leg), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_UPPER_LEG, new PointBtn(RIGHT_UPPER_LEG, leftUpperLegBtn, false, mContext.getString(R.string.right_upper_leg), BOTH_SIDE));

        bodyPointsMap.put(LEFT_LOWER_LEG, new PointBtn(LEFT_LOWER_LEG, rightLowerLegBtn, false, mContext.getString(R.string.left_lower_leg), BOTH_SIDE));
        bodyPointsMap.put(RIGHT_LOWER_LEG, new PointBtn(RIGHT_LOWER_LEG, leftLowerLegBtn, false, mContext.getString(R.string.right_lower_leg), BOTH_SIDE));

        bodyPointsMap.put(RIGHT_HIP, new PointBtn(RIGHT_HIP, leftHipBtn, false, mContext.getString(R.string.right_hip), BOTH_SIDE));
        bodyPointsMap.put(LEFT_HIP, new PointBtn(LEFT_HIP, rightHipBtn, false, mContext.getString(R.string.left_hip), BOTH_SIDE));

        rightUpperLegBtn.setTag(LEFT_UPPER_LEG);
        leftUpperLegBtn.setTag(RIGHT_UPPER_LEG);
        rightLowerLegBtn.setTag(LEFT_LOWER_LEG);
        leftLowerLegBtn.setTag(RIGHT_LOWER_LEG);
        leftHipBtn.setTag(RIGHT_HIP);
        rightHipBtn.setTag(LEFT_HIP);

        // This call runs before the front-only loop, so selected front-only keys, which it also
        // marks, are cleared again on the back.
        swipeBothSidePointsPositions();

        // hide front side only buttons
        for(int i=0; i<frontSideOnlyPtList.size(); i++) {
            PointBtn pBtn = frontSideOnlyPtList.get(i);
            if (pBtn != null) {
                pBtn.mButton.setBackgroundDrawable(null);
                pBtn.mButton.setEnabled(false);
            }
        }
        for(int i=0; i<backSideOnlyPtList.size(); i++){
            PointBtn pBtn = backSideOnlyPtList.get(i);
            pBtn.mButton.setEnabled(true);
            pBtn.mButton.setVisibility(View.VISIBLE);
            if(pBtn.isActive) pBtn.mButton.setBackgroundResource(R.drawable.pointer_human_body);
        }
    }

    /**
     * Clears the pointer from all 14 both-side buttons. It then redraws the pointer, with the
     * zoom-in animation, on whichever button each selected key is now bound to, and sets that
     * entry's isActive. The map must already be rebound for the current side, and the selection
     * list must be non-null; keys not in the map are skipped.
     */
    private void swipeBothSidePointsPositions(){
        for(int i=0; i<bothSidePtList.size(); i++){
            PointBtn pBtn = bothSidePtList.get(i);
            if(pBtn != null)	pBtn.mButton.setBackgroundDrawable(null);
        }
        for(int i=0; i<htQueItem.getBodySelected().size(); i++){
            String imgPointName = htQueItem.getBodySelected().get(i);
            PointBtn pBtn = bodyPointsMap.get(imgPointName);
            if(pBtn != null) {
                Button imgButton = pBtn.mButton;
                imgButton.setBackgroundResource(R.drawable.pointer_human_body);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.ht_body_pt_zoomin);
                imgButton.setAnimation(anim);
                pBtn.isActive = true;
            }
        }
    }

    /**
     * Resolves the tapped button's tag to its PointBtn, draws and animates the pointer, and opens
     * HumanBodyPointActionPopup anchored at the button with the localized name. Only a key not yet
     * in the question's selection is appended and reported to bodyPointSelectListener. Repeated
     * taps therefore reopen the popup without adding duplicates or repeating callbacks.
     */
    private View.OnClickListener humanBodyClickListner = v -> {
        String imgPointName = (String)v.getTag();
        PointBtn pBtn = bodyPointsMap.get(imgPointName);
        Button imgButton = pBtn.mButton;
        if(imgButton != null){
            imgButton.setBackgroundResource(R.drawable.pointer_human_body);

            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.ht_body_pt_zoomin);
            imgButton.setAnimation(anim);
            pBtn.isActive = true;

            HumanBodyPointActionPopup humanBodyPointActionPopup = new HumanBodyPointActionPopup(
                    mContext, pBtn.pointName);
            humanBodyPointActionPopup.show(imgButton);
            if(!htQueItem.getBodySelected().contains(imgPointName)) {
                htQueItem.getBodySelected().add(imgPointName);
                htQueItem.setBodySelected(htQueItem.getBodySelected());
                bodyPointSelectListener.onBodyPointSelect(imgPointName, pBtn.pointName,
                            subQueContainer, htQueItem);

            }
        }
    };

}
