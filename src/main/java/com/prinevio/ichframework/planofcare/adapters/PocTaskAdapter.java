/*
 * Shows task rows that can be swiped and reordered by dragging, and sends each new order to the
 * server through PlanOfCareUtility. Drag callbacks move items in the backing list and record where
 * the dragged task ended up. They then queue one reorder call on the main-thread handler, and it
 * reads the task at that spot. Holders call back through deleteCallback. A delete removes the task
 * and lowers the task count of the Diagnosis three parent levels above it. An update redraws the
 * task's row.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.databinding.PocTaskRowBinding;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.templateviewholder.PocTaskVH;
import com.prinevio.ichframework.planofcare.view.dragdrop.ItemMoveCallback;

import java.util.ArrayList;
import java.util.Collections;

public class PocTaskAdapter extends RecyclerView.Adapter<PocTaskVH> implements ItemMoveCallback.ItemTouchHelperContract {

    private final ArrayList<Task> mValues;
    private LayoutInflater inflator;
    private Context ctx;
    private ViewGroup childContainer;
    private int dragedPosition;
    private boolean isTablet = false;


    public PocTaskAdapter(Context context, ArrayList<Task> list, LinearLayout childContainer) {
        mValues = list;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = context;
        // The tablet flag comes from a boolean resource, so its value depends on the device
        // configuration.
        isTablet = ctx.getResources().getBoolean(R.bool.IS_TABLET);
        this.childContainer = childContainer;

    }

    @Override
    public PocTaskVH onCreateViewHolder(ViewGroup parent, final int pos) {
        PocTaskRowBinding binding = DataBindingUtil.inflate(inflator, R.layout.poc_task_row, parent, false);
        PocTaskVH holder = new PocTaskVH(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PocTaskVH holder, int position) {
        holder.mItem = mValues.get(position);
        // Holders get the shared deleteCallback, so deletes and updates from any row go through
        // this adapter's list.
        holder.bind(holder.mItem, deleteCallback);
        holder.binding.setPocTaskData(holder.mItem);

        // Waits until the row has been laid out to read its measured height, then sizes the swipe
        // layout to match.
        holder.rowView.post(new Runnable() {
            @Override
            public void run() {
                int h = holder.rowView.getMeasuredHeight();
                PlanOfCareUtility.setSwipeLayoutHeight(holder.mSwipeLayout, h);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Moves the item one adjacent swap at a time, so the rows in between shift by one. Example:
     * moving from 1 to 3 swaps (1,2) and then (2,3). The item from 1 ends at 3, and the items that
     * were at 2 and 3 move to 1 and 2.
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mValues, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mValues, i, i - 1);
            }
        }
        LogUtils.LOGD("LOG", "from  position " + fromPosition + " to position " + toPosition);
        // Stored so the queued callback knows which task to report once it runs.
        dragedPosition = toPosition;
        notifyItemMoved(fromPosition, toPosition);
        updateApi(toPosition);
    }

    @Override
    public void onRowSelected(RecyclerView.ViewHolder mHolder) {
        if (mHolder instanceof PocTaskVH) {
            PocTaskVH myViewHolder = (PocTaskVH) mHolder;
            myViewHolder.itemView.setBackgroundColor(Color.GRAY);
        }
    }

    @Override
    public void onRowClear(RecyclerView.ViewHolder mHolder) {
        if (mHolder instanceof PocTaskVH) {
            PocTaskVH myViewHolder = (PocTaskVH) mHolder;
            myViewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    IHoldercallback deleteCallback = new IHoldercallback() {
        @Override
        public void onDelete(Base data) {
            // The index is taken before the removal so the right row is animated out.
            int index = mValues.indexOf(data);
            mValues.remove(data);
            notifyItemRemoved(index);
            if (childContainer != null) {
                int height = getItemCount();
            }
            // Counts are fixed only after the task has left the list.
            updateTaskCount(data);
        }

        @Override
        public void onUpdate(Base data) {
            // The position is looked up by identity, which gives -1 if the item is not in the
            // list.
            int index = mValues.indexOf(data);
            notifyItemChanged(index);
        }
    };

    private void updateApi(int toPosition) {
        postDelayTimer();
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the adapter.
     */
    private Handler disconnectHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            // Runs after the moves posted before it, so it reads the task at the final drop
            // position.
            Task temptask = mValues.get(dragedPosition);
            LogUtils.LOGD("SWIP_A", "Going to update order position " + dragedPosition + " name " + temptask.getLevel() + " " + temptask.get_id());
            PlanOfCareUtility.updateReorder(ctx, dragedPosition, temptask);
        }
    };

    public void postDelayTimer() {
        // Removing the pending run first means several moves within one message-loop pass send
        // only a single reorder.
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.post(disconnectCallback);
    }

    /**
     * Walks up three parents, from task to problem to the node above it and then to its parent.
     * Only when that last ancestor is a Diagnosis does its task count drop by one. A missing link
     * at any level ends the walk with no change.
     */
    private void updateTaskCount(Base data) {
        if (data.hasParent()) {
            Base parentProblem = data.getParent();
            if (parentProblem.hasParent()) {
                Base diaNode = parentProblem.getParent();
                if (diaNode.hasParent()) {
                    Base diaNodeParent = diaNode.getParent();
                    if (diaNodeParent instanceof Diagnosis) {
                        ((Diagnosis) diaNodeParent).decreaseTaskcount(1);
                    }
                }
            }
        }
    }

    public interface IHoldercallback {
        public void onDelete(Base data);

        public void onUpdate(Base data);
    }

}
