/*
 * Frame-by-frame body animation built as an AnimationDrawable. The constructor chooses a set of 31
 * male or female images from the stored gender and adds them forward or in reverse, 20 ms per
 * frame. selectDrawable is overridden to notify a registered IAnimationFinishListener once, the
 * first time the last frame is shown.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

/**
 * Human Body Animation class for manage the animation drawable
 */
public class HumanBodyAnimation extends AnimationDrawable {

    /**
     * Frame duration in milliseconds: 31 frames at 20 ms play in 620 ms.
     */
    private static final int Speed = 20;
    /**
     * Never reset, so the listener fires at most once per instance, even if the animation is run
     * again.
     */
    private boolean finished = false;
    private IAnimationFinishListener animationFinishListener;
    private boolean isForward;
    private Context mContext;

    public HumanBodyAnimation(Context ctx, boolean isForward) {

        this.mContext = ctx;
        this.isForward = isForward;
        addFrame();

    }

    public IAnimationFinishListener getAnimationFinishListener() {
        return animationFinishListener;
    }

    public void setAnimationFinishListener(IAnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }

    /**
     * AnimationDrawable calls this for each frame, and index getNumberOfFrames() - 1 marks the
     * end. The idx != 0 check keeps a one-frame drawable from reporting completion. The flag is
     * set even when no listener is registered, so a listener set after the last frame has shown is
     * never called.
     */
    @Override
    public boolean selectDrawable(int idx) {
        boolean current = super.selectDrawable(idx);
        if (idx != 0 && idx == getNumberOfFrames() - 1) {
            if (!finished) {
                finished = true;
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationFinished();
                }
            }
        }
        return current;
    }

    int[] manResImg = {
            R.drawable.man1,
            R.drawable.man2,
            R.drawable.man3,
            R.drawable.man4,
            R.drawable.man5,
            R.drawable.man6,
            R.drawable.man7,
            R.drawable.man8,
            R.drawable.man9,
            R.drawable.man10,
            R.drawable.man11,
            R.drawable.man12,
            R.drawable.man13,
            R.drawable.man14,
            R.drawable.man15,
            R.drawable.man16,
            R.drawable.man17,
            R.drawable.man18,
            R.drawable.man19,
            R.drawable.man20,
            R.drawable.man21,
            R.drawable.man22,
            R.drawable.man23,
            R.drawable.man24,
            R.drawable.man25,
            R.drawable.man26,
            R.drawable.man27,
            R.drawable.man28,
            R.drawable.man29,
            R.drawable.man30,
            R.drawable.man31
    };

    int[] womanResImg = {
            R.drawable.women1,
            R.drawable.women2,
            R.drawable.women3,
            R.drawable.women4,
            R.drawable.women5,
            R.drawable.women6,
            R.drawable.women7,
            R.drawable.women8,
            R.drawable.women9,
            R.drawable.women10,
            R.drawable.women11,
            R.drawable.women12,
            R.drawable.women13,
            R.drawable.women14,
            R.drawable.women15,
            R.drawable.women16,
            R.drawable.women17,
            R.drawable.women18,
            R.drawable.women19,
            R.drawable.women20,
            R.drawable.women21,
            R.drawable.women22,
            R.drawable.women23,
            R.drawable.women24,
            R.drawable.women25,
            R.drawable.women26,
            R.drawable.women27,
            R.drawable.women28,
            R.drawable.women29,
            R.drawable.women30,
            R.drawable.women31
    };

    /**
     * When isDoctorApp is true, the patient's gender comes from AppSharedPref; otherwise the
     * user's gender comes from UserPreference. Only "Female", in any case, selects the women
     * images, and a null or any other value falls back to the men images.
     */
    private void addFrame() {
        int[] resImg = manResImg;
        if (AppSharedPref.isDoctorApp(mContext)) {
            if(AppSharedPref.getPatientGender(mContext) != null && AppSharedPref.getPatientGender(mContext).equalsIgnoreCase("Female")){
                resImg = womanResImg;
            }else{
                resImg = manResImg;
            }
        }else {
            if(UserPreference.getUserData(mContext).getGender() != null && UserPreference.getUserData(mContext).getGender().equalsIgnoreCase("Female")){
                resImg = womanResImg;
            }else{
                resImg = manResImg;
            }
        }

        // In the forward path a frame that fails to load is logged and skipped, leaving fewer
        // frames. The reverse path has no catch, so the same failure ends the constructor with an
        // exception.
        if(isForward) {
            for (int i = 0; i < resImg.length; i++) {
                try {
                    addFrame(mContext.getResources().getDrawable(resImg[i]), Speed);
                } catch (Exception e) {
                    LogUtils.LOGE("HumanBodyAnimation", "AddFrame() " + e);
                }
            }
        }else {
            int[] reverseList = getReverseArray(resImg);
            for (int j = 0; j < reverseList.length; j++) {
                addFrame(mContext.getResources().getDrawable(reverseList[j]), Speed);
            }
        }
    }

    /**
     * Copies the array back to front, so {a, b, c} becomes {c, b, a}; the input array is left
     * unchanged.
     */
    private int[] getReverseArray(int[] imgList) {
        int[] reverseList = new int [imgList.length];
        for(int to = 0, from = imgList.length - 1; from >= 0; to++, from--){
            reverseList[to] = imgList[from];
        }

        return reverseList;
    }

    public interface IAnimationFinishListener {
        void onAnimationFinished();
    }
}
