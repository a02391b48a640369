/*
 * Drives a list of session modules in a RecyclerView, tracking one selected row and reporting each
 * new selection to an ICommunicator through onFromMasetToDetail. The constructor marks the first
 * and last modules and starts the selection on the first module that is not completed. Row taps
 * and the public next/previous methods change selectedPosition, notify the listener and rebind
 * every row, so updateModuleStatus can redraw the status icons. A tap that would leave a module
 * marked as modified first asks for confirmation in a dialog, and the move then happens only from
 * that dialog's yes button.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.guided.session.model.HTStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;

import java.util.List;

public class ModuleRecyclerViewAdapter extends RecyclerView.Adapter<ModuleRecyclerViewAdapter.ViewHolder> {
    private final List<HTmodule> mValues;
    private ICommunicator mListener;
    /**
     * Index of the highlighted row; every status icon and every listener call is keyed off it.
     */
    private int selectedPosition = 0;
    private int previous = 0;
    /**
     * Cleared while a move waits on the confirmation dialog; doOnClick returns early when it stays
     * false.
     */
    private boolean isAllow = true;
    RecyclerView recyclerView;
    /**
     * Module count taken once in the constructor; the bounds checks in next/previous and in
     * isAllModuleCompleted use it rather than the live list size.
     */
    private int noOfModule = 0;
    /**
     * When true, the selected row shows a plain green check with no animation; showModuleStaus
     * sets it and the next row tap clears it.
     */
    private boolean selectAll = false;
    private static final String TAG = "ModuleRecyclerViewAdapter";
    private boolean isTab;
    private Context ctx;

    /**
     * Expects a non-empty list, since get(0) and get(noOfModule - 1) throw on an empty one. With
     * modules [done, done, open, open] the selection starts at 2; if all are done it stays at 0.
     */
    public ModuleRecyclerViewAdapter(RecyclerView recyclerView, List<HTmodule> items, ICommunicator listener, Context ctx) {
        this.ctx = ctx;
        mValues = items;
        this.recyclerView = recyclerView;
        noOfModule = mValues.size();
        mListener = listener;
        mValues.get(0).setFirstModule(true);
        mValues.get(noOfModule - 1).setLastModule(true);
        isTab = Utils.isTablet(ctx);
        for (int i = 0; i < mValues.size(); i++) {
            if (!mValues.get(i).isStepCompleted()) {
                selectedPosition = i;
                break;
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_list_item_new1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        String moduleTitle = holder.mItem.getTitle();
        holder.mIdView.setText(moduleTitle);
        // The small divider is optional in the layout, so a missing view is skipped; on the first
        // row it is made INVISIBLE, which keeps its space.
        if (holder.mDivederSmall != null) {
            if (position == 0) {
                holder.mDivederSmall.setVisibility(View.INVISIBLE);
            } else {
                holder.mDivederSmall.setVisibility(View.VISIBLE);
            }
        }


        // Each clickable view carries its adapter position in its tag, so one shared handler can
        // tell which row was tapped; the tag is refreshed on every bind because holders are
        // reused.
        holder.mIdView.setTag(position);
        holder.img.setTag(position);
        holder.img_large.setTag(position);

        holder.mIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick(v);


            }
        });
        holder.img_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick(v);
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick(v);
            }
        });


        // The bottom divider is removed entirely on the last row.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Runs on every bind, so a recycled holder loses the previous row's icon state.
        updateModuleStatus(holder, position, holder.mItem.isStepCompleted());
    }

    /**
     * Reads the tapped position from the tag. Tapping the row that is already selected skips the
     * modify check and just re-notifies the listener and rebinds.
     */
    private void doOnClick(View v) {
        selectAll = false;
        if (null != mListener) {
            int lSelectedPosition = (int) v.getTag();
            previous = selectedPosition;
            if (selectedPosition != lSelectedPosition) {
                isAllow = false;
                HTmodule moduleI = mValues.get(selectedPosition);
                // The dialog does not block, so isAllow is still false when it returns and the
                // method exits; the selection change is left to the dialog's yes button.
                if (moduleI.isModify()) {

                    showAlertDlg(v.getContext(), lSelectedPosition);
                } else {

                    isAllow = true;
                }
                if (isAllow == false) {
                    LogUtils.LOGD(TAG, "updating  detail pan from module position false");
                    return;
                } else {
                    LogUtils.LOGD(TAG, "updating  detail pan from module position true");
                }
            }
            selectedPosition = lSelectedPosition;
            selectModule(lSelectedPosition);
            moveToMiddle(selectedPosition);
        }

    }

    /**
     * Resets both icons first, then picks one case in order. With selectedPosition 2: row 2 with
     * selectAll gets a static green check, row 2 completed gets a growing green check, row 2 open
     * gets a growing orange dot, other completed rows get a green check, and the rest get the
     * slider dot.
     */
    private void updateModuleStatus(ViewHolder holder, int position, boolean isCompleted) {
        holder.img_large.setVisibility(View.INVISIBLE);
        holder.img.setVisibility(View.VISIBLE);
        if (selectedPosition == position && selectAll) {
            setImageDrawable(holder, R.drawable.ic_check_green);
        } else if (selectedPosition == position && isCompleted) {
            setImageDrawable(holder, R.drawable.ic_check_green, true);
        } else if (selectedPosition == position) {
            setImageDrawable(holder, R.drawable.ic_ic_dot_orange, true);
        } else if (isCompleted) {
            setImageDrawable(holder, R.drawable.ic_check_green);
        } else {
            setImageDrawable(holder, R.drawable.ic_slider_dot);
        }
    }

    /**
     * Passes the module to the listener before rebinding all rows, so the detail side and the
     * icons change together.
     */
    private void selectModule(int lSelectedPosition) {
        HTmodule module = mValues.get(lSelectedPosition);
        LogUtils.LOGD(TAG, "updating  detail pan from module position " + lSelectedPosition);
        mListener.onFromMasetToDetail(module);
        notifyDataSetChanged();
    }

    /**
     * The positive button is labelled no and keeps the current module; the negative button,
     * labelled yes, moves the selection and calls BelnovelUtils.disablePassive.
     */
    private void showAlertDlg(Context ctx, final int lSelectedPosition) {
        CustomizeAlertDialog moduleStatusDlg = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customAlertDialog) {
                isAllow = false;
                customAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customAlertDialog) {
                isAllow = true;
                // Reads selectedPosition before it is overwritten, so the flag cleared is the one
                // on the module being left.
                mValues.get(selectedPosition).setModify(false);
                selectedPosition = lSelectedPosition;
                selectModule(lSelectedPosition);
                customAlertDialog.dismiss();
                notifyDataSetChanged();
                BelnovelUtils.disablePassive();
            }


        });
        moduleStatusDlg.setPositiveButton(ctx.getString(R.string.no));
            moduleStatusDlg.setNegativeButton(ctx.getString(R.string.yes));
        moduleStatusDlg.setSubTitle(ctx.getString(R.string.popup_module_move_msg));
        moduleStatusDlg.showDialog();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setListener(ICommunicator listener) {
        mListener = listener;
    }

    /**
     * Caches the row's views once per inflation; mItem is reassigned on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final View dividerView;
        public final ImageView img;
        public final ImageView img_large;
        public final View mDivederSmall;
        public HTmodule mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.txtViewSteps);
            dividerView = view.findViewById(R.id.content);
            img = (ImageView) view.findViewById(R.id.img);
            img_large = (ImageView) view.findViewById(R.id.img_large);
            mDivederSmall = view.findViewById(R.id.divide_small);
        }

    }

    /**
     * Moves one step forward if a next row exists: with 5 modules and selection 4, 5 > 5 fails and
     * nothing changes.
     */
    public void selectNextModule() {
        if (noOfModule > selectedPosition + 1) {
            selectedPosition++;
            notifyDataSetChanged();
            mListener.onFromMasetToDetail(mValues.get(selectedPosition));
        }
    }

    /**
     * Moves back one row, then lets checkPreviousModulePosition step further back; does nothing at
     * position 0.
     */
    public void selectPreviousModule() {
        if ((noOfModule > selectedPosition - 1) && ((selectedPosition - 1) >= 0)) {
            selectedPosition--;
            checkPreviousModulePosition();
            notifyDataSetChanged();
            mListener.onFromMasetToDetail(mValues.get(selectedPosition));
        }
    }

    // Steps back past HT modules whose step has no questions.
    private void checkPreviousModulePosition() {
        HTmodule module = mValues.get(selectedPosition);
        if (module.isHTModule()) {
            // The cast assumes an HT module's step is an HTStep, and a null question list counts
            // as empty. From selection 3, with row 2 an HT module without questions and row 1 not
            // an HT module, the selection ends at 1.
            HTStep moduleStep = (HTStep) module.getModuleStep();
            if (moduleStep.getQuestions() == null || moduleStep.getQuestions().size() == 0) {
                // Stops at row 0 even if that module also has no questions.
                if ((noOfModule > selectedPosition - 1) && ((selectedPosition - 1) >= 0)) {
                    selectedPosition--;
                    checkPreviousModulePosition();
                }
            }
        }

    }

    /**
     * Returns the currently selected module, not necessarily row 0; the first-module flag is set
     * again only when the selection is at 0.
     */
    public HTmodule getDefaultModule() {
        HTmodule module = mValues.get(selectedPosition);
        if (selectedPosition == 0) {
            module.setFirstModule(true);
        }
        return module;
    }

    /**
     * Stops at the first module whose step is not completed; the result is true only when all
     * noOfModule modules are done.
     */
    public boolean isAllModuleCompleted() {
        boolean isComplete = true;
        for (int i = 0; i < noOfModule; i++) {
            HTmodule hTmodule = mValues.get(i);
            if (hTmodule.isStepCompleted()) {
                continue;
            } else {
                isComplete = false;
                break;
            }
        }
        return isComplete;
    }

    /**
     * The color argument is a color resource id, resolved through the view's context and applied
     * with SRC_IN to each non-null compound drawable, so each keeps its shape but takes that
     * color.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new
                        PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Sets only the start drawable; passing 0 for the other sides removes them.
     */
    private void setTextViewDrawable(TextView textView, int left) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, 0, 0, 0);
    }

    private void setImageDrawable(ViewHolder holder, int res) {
        holder.img.setImageResource(res);
    }

    /**
     * On tablets the animation starts at once; on phones it is posted to run 100 ms later on the
     * image view.
     */
    private void setImageDrawable(ViewHolder holder, int res, boolean grow) {
        holder.img.setImageResource(res);
        LogUtils.LOGE("BUBBLE", "going to grow");
        if (isTab) {
            startAnimation(holder, res, grow);
        } else {
            holder.img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation(holder, res, grow);
                }
            }, 100);
        }

    }

    public int returnPosition() {
        return selectedPosition;
    }

    /**
     * Makes the selected row show a static green check on the next bind; the flag holds until the
     * next row tap.
     */
    public void showModuleStaus() {
        selectAll = true;
        notifyDataSetChanged();
    }

    /**
     * Does nothing on tablets. On phones the cast expects a LinearLayoutManager, and middle is
     * half the visible row span: first visible 2 and last visible 8 give 3, which is passed to
     * setScrollY after the smooth scroll starts.
     */
    private void moveToMiddle(int lSelectedPosition) {
        if (isTab) {
            return;
        } else {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int positionFL = mLayoutManager.findFirstVisibleItemPosition();
            int positionLL = mLayoutManager.findLastVisibleItemPosition();
            int middle = (positionLL - positionFL) / 2;

            recyclerView.smoothScrollToPosition(lSelectedPosition);
            recyclerView.setScrollY(middle);
        }
    }

    /**
     * The grow animation runs on img and, when it ends, hands the same resource to img_large and
     * swaps their visibility; updateModuleStatus undoes that swap on the next bind. Otherwise the
     * shrink animation runs on img with no swap.
     */
    private void startAnimation(final ViewHolder holder, final int res, boolean grow) {
        if (grow) {
            final Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.session_grow);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LogUtils.LOGE("BUBBLE", "start growing");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    holder.img_large.setImageResource(res);
                    holder.img_large.setVisibility(View.VISIBLE);
                    holder.img.setVisibility(View.INVISIBLE);
                    LogUtils.LOGE("BUBBLE", "Growing");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            holder.img.startAnimation(animation);
        } else {
            final Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.session_shrink);
            holder.img.startAnimation(animation);
            LogUtils.LOGE("BUBBLE", "not grow");
        }
    }
}
