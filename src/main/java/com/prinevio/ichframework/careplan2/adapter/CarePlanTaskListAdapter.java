/*
 * Shows a list of care-plan tasks as RecyclerView rows, with each row's title, status badge, due
 * date, creator line and attachment badge. Drag-to-reorder and swipe-to-dismiss work through the
 * ItemTouchHelperAdapter callbacks, and both edit the task list in place. Each row holder records
 * the position where a drag starts in onItemSelected. In onItemClear it compares that with the
 * drop position and sends the new index to the sort-order web service when they differ. Row click
 * handlers open a popup or dialog fragment for the task at the holder's current adapter position.
 */
package com.prinevio.ichframework.careplan2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.helper.ItemTouchHelperAdapter;
import com.prinevio.ichframework.careplan2.helper.ItemTouchHelperViewHolder;
import com.prinevio.ichframework.careplan2.model.CarePlanTaskModel;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAddCommentDialogFragment;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAttachmentListDialogFragment;
import com.prinevio.ichframework.careplan2.ui.popup.CarePlanTaskMoreOptionPopup;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private String format = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Holds the list passed in by the caller, not a copy, so swaps, removals and clears here also
     * change the caller's list.
     */
    private List<CarePlanTaskModel> tasks;
    /**
     * DRAG_POS and DROP_POS are -1 when no drag is in progress; they belong to the adapter, so
     * every row holder shares them, and onItemClear resets both.
     */
    private int DRAG_POS = -1;
    private int DROP_POS = -1;
    /**
     * goalName, goalID and count are passed unchanged to the task popup; goalID is also sent with
     * comments and with the sort-order request.
     */
    private String goalName = "";
    private String goalID = "";
    private int count;


    public CarePlanTaskListAdapter(Context context, List<CarePlanTaskModel> items, String goalName, String goalID, int count) {
        this.context = context;
        tasks = items;
        this.goalName = goalName;
        this.goalID = goalID;
        this.count = count;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan2_item_task, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder h = (ItemHolder) holder;

        // Returning false reports the long press as not consumed.
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        loadView(h, position);
    }

    /**
     * Fills every visible part of a row from the task at position; because holders are recycled,
     * the attachment area is explicitly shown or hidden on each bind.
     */
    private void loadView(final ItemHolder mHolder, int position) {

        TextView tvCount = mHolder.rlAttachmentContainer.findViewById(R.id.tv_count);
        ImageView ivBadge = (ImageView) mHolder.rlAttachmentContainer.findViewById(R.id.iv_badge);
        // The attachment count from the model decides visibility, while the number shown comes
        // from the size of the attachments list.
        if (tasks.get(position).getAttachmentCount() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            mHolder.rlAttachmentContainer.setVisibility(View.VISIBLE);
            String url = tasks.get(position).getAttachmentUrl();
            if (url != null) {
                // The badge depends on the URL's extension type: images load the URL itself into
                // the badge, known media types get a fixed icon, and anything else gets the
                // default attachment icon.
                switch (CarePlanUtils.getExtension(url)) {
                    case IMAGE:
                        Utils.urlLoadImage(context, ivBadge, url);
                        break;
                    case AUDIO:
                        ivBadge.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_audio, context));
                        break;
                    case VIDEO:
                        ivBadge.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_video, context));
                        break;
                    case PDF:
                        ivBadge.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_pdf, context));
                        break;
                    case CAF:
                        ivBadge.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.scrapbook_new_icon_audio_play, context));
                        break;
                    default:
                        ivBadge.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_default_attachment, context));
                        break;
                }
            }
            tvCount.setText(String.valueOf(tasks.get(position).getAttachments().size()));
        } else {
            // INVISIBLE rather than GONE keeps the attachment area's space, so rows without
            // attachments keep the same layout as rows with them.
            tvCount.setVisibility(View.INVISIBLE);
            mHolder.rlAttachmentContainer.setVisibility(View.INVISIBLE);
        }
        CarePlanUtils.setBackgroundColor(tvCount, CarePlanUtils.getColor(context, R.color.red));


        if (tasks.get(position).getTitle() != null)
            mHolder.tvTaskTitle.setText(tasks.get(position).getTitle());
        if (tasks.get(position).getStatus() != null) {
            // Status matching ignores case, and any status other than Open or In Progress, for
            // example "Closed", is shown with the completed colour and label.
            if (tasks.get(position).getStatus().equalsIgnoreCase("Open")) {
                CarePlanUtils.setBackgroundColor(mHolder.tvBtnStatus, getColor(R.color.care_plan_open_status));
                mHolder.tvBtnStatus.setText(context.getString(R.string.open));
            } else if (tasks.get(position).getStatus().equalsIgnoreCase("In Progress")) {
                CarePlanUtils.setBackgroundColor(mHolder.tvBtnStatus, getColor(R.color.care_plan_in_progress));
                mHolder.tvBtnStatus.setText(context.getString(R.string.inprogress));
            } else {
                CarePlanUtils.setBackgroundColor(mHolder.tvBtnStatus, getColor(R.color.care_plan_completed));
                mHolder.tvBtnStatus.setText(context.getString(R.string.completed));
            }
        }

        CharSequence goalTitle;
        // With a due date the text reads as the due label, a space, then the formatted date in the
        // dark colour; without one it reads as the due label followed by "NA".
        if (tasks.get(position).getDueDate() != null) {
            String dueDate = null;
            try {
                dueDate = DateUtils.getShortFormatWithoutTimeZone(tasks.get(position).getDueDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            goalTitle = TextUtils.concat(context.getString(R.string.due), " ", CarePlanUtils.getChangedColorOfText(dueDate, CarePlanUtils.getColor(context, R.color.care_plan_dark_color)));
            mHolder.tvDueDate.setText(goalTitle);
        } else {
            goalTitle = TextUtils.concat(context.getString(R.string.due), " ", "NA");
            mHolder.tvDueDate.setText(goalTitle);
        }


        // date starts as "NA" for tasks with no created date and becomes an empty string if
        // formatting throws; name stays empty when there is no creator.
        String date = "NA", name = "";
        if (tasks.get(position).getCreated() != null) {
            try {
                date = DateUtils.getShortDateFormat(tasks.get(position).getCreated());
            } catch (Exception e) {
                e.printStackTrace();
                date = "";
            }
        }
        if (tasks.get(position).getCreatedBy() != null)
            name = tasks.get(position).getCreatedBy();
        // Builds one styled line of the form by-label, name, on-label, date, with only the name
        // and date in the dark colour.
        CharSequence taskCreatedBy = TextUtils.concat(context.getString(R.string.by), " ",
                CarePlanUtils.getChangedColorOfText(name, CarePlanUtils.getColor(context, R.color.care_plan_dark_color)), " ",
                context.getString(R.string.on), " ",
                CarePlanUtils.getChangedColorOfText(date, CarePlanUtils.getColor(context, R.color.care_plan_dark_color)));

        mHolder.tvTaskCreatedBy.setText(taskCreatedBy);
    }

    /**
     * Resolves a colour resource through ContextCompat so it works the same on every API level.
     */
    private int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges the two elements, so a move from 2 to 3 puts each task in the
        // other's slot; notifyItemMoved keeps the view in step, and returning true reports the
        // move as accepted.
        Collections.swap(tasks, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the task from the shared list only; no server request is made here.
        tasks.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inner, non-static class, so each holder reads the adapter's tasks, context, goal fields and
     * shared drag positions directly.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView tvTaskTitle, tvBtnStatus, tvDueDate;
        TextView tvTaskMenu, tvTaskCreatedBy;
        RelativeLayout rlAttachmentContainer;
        TextView tvDescription;
        TextView tvCreaterName;
        TextView tvResponsibleName;
        TextView tvCount;
        ImageView contentThumbnail;
        ImageView imgEdit;
        ImageView ivComment;
        ImageView ivAttach;
        LinearLayout taskContainer;

        /**
         * Looks up the row views once per holder; the listeners read getAdapterPosition when
         * clicked, so they act on whatever task the row shows after moves or rebinds.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            tvBtnStatus = itemView.findViewById(R.id.btn_status);
            tvTaskTitle = itemView.findViewById(R.id.tv_task_title);
            tvTaskMenu = itemView.findViewById(R.id.iv_task_menu);
            // The listener fields are instance initializers, which run before the constructor
            // body, so they are already set when they are attached here.
            tvTaskMenu.setOnClickListener(taskMenuClickListener);

            rlAttachmentContainer = itemView.findViewById(R.id.rl_attachment);
            rlAttachmentContainer.setOnClickListener(attachmentClickListener);

            tvTaskCreatedBy = itemView.findViewById(R.id.tv_goal_created_by);
            tvDueDate = itemView.findViewById(R.id.tv_due_date);
            taskContainer = itemView.findViewById(R.id.ll_task_container);

        }

        /**
         * Opens the comment dialog with object type careplanTask and the task's id; context must
         * be an AppCompatActivity for the cast to work.
         */
        private View.OnClickListener createNotesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CarePlanAddCommentDialogFragment notesDialogFragment = new CarePlanAddCommentDialogFragment();
                notesDialogFragment.setCancelable(true);
                Bundle bundle = new Bundle();
                bundle.putString("objectType", "careplanTask");
                bundle.putString("objectId", tasks.get(getAdapterPosition()).get_id());
                notesDialogFragment.setArguments(bundle);
                notesDialogFragment.show(fm, CarePlanUtils.NOTES_SCREEN);
            }
        };

        /**
         * Opens the comment dialog for a task (isGoal false) with the task's serialized comments,
         * its id and the goal id.
         */
        private View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CarePlanAddCommentDialogFragment dialogFragment = new CarePlanAddCommentDialogFragment();
                dialogFragment.setCancelable(true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goalData", tasks.get(getAdapterPosition()).getComments());
                bundle.putBoolean("isGoal", false);
                bundle.putString("taskId", tasks.get(getAdapterPosition()).get_id());
                bundle.putString("goalId", goalID);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm, CarePlanUtils.COMMENTS_SCREEN);

            }
        };

        /**
         * Shows the more-options popup at the tapped view's point with the task, goal details,
         * count and the task's current status.
         */
        private View.OnClickListener taskMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CarePlanTaskMoreOptionPopup(context).showCarePlanTaskMorePopup(context, CarePlanUtils.getViewPoint(v), tasks.get(getAdapterPosition()), goalID, goalName, count, tasks.get(getAdapterPosition()).getStatus());
            }
        };

        /**
         * Opens the attachment list dialog, passing the task's attachments as a serializable
         * argument.
         */
        private View.OnClickListener attachmentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CarePlanAttachmentListDialogFragment attachmentListDialogFragment = new CarePlanAttachmentListDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("attachmentData", tasks.get(getAdapterPosition()).getAttachments());
                attachmentListDialogFragment.setArguments(bundle);
                attachmentListDialogFragment.setCancelable(true);
                attachmentListDialogFragment.show(fm, "AttachmentList");

            }
        };

        //service for updating sortOrder when tasks are reordered
        private void callSortOrderUpdateService(String id, int index) {
            // Sends the goal id, the id of the task at this holder's current position and the new
            // index; the callback reads the success field when it is present and prints JSON
            // errors.
            CarePlanWebService.getInstance(context).putTaskSortOrder(true, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    try {
                        if (response != null) {
                            if (response.has("success")) {
                                response.getInt("success");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, goalID, tasks.get(getAdapterPosition()).get_id(), index);
        }

        @Override
        public void onItemSelected() {

            // Below API 22 the inner container is tinted; from API 22 on the whole item view turns
            // light grey to mark the dragged row.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)

                taskContainer.setBackgroundColor(getColor(R.color.light_grey));

            else
                this.itemView.setBackgroundColor(Color.LTGRAY);
            // Records where the drag started so onItemClear can tell whether the row really moved.
            DRAG_POS = this.getAdapterPosition();
        }

        @Override
        public void onItemClear() {


            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
                    taskContainer.setBackgroundColor(Color.TRANSPARENT);
                else
                    this.itemView.setBackgroundColor(getColor(R.color.white));

                // For example, a row picked up at 1 and dropped at 3 gives DRAG_POS 1 and DROP_POS
                // 3, so the task now at 3 is sent with index 3; dropping it back at 1 sends
                // nothing.
                DROP_POS = this.getAdapterPosition();
                if (DRAG_POS != DROP_POS)
                    callSortOrderUpdateService(tasks.get(DROP_POS).get_id(), DROP_POS);

                // Resetting both to -1 makes the next drag start from a clean state.
                DROP_POS = -1;
                DRAG_POS = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the list reference and redraws every row; a null list is ignored and the current
     * tasks stay.
     */
    public void taskListUpdate(List<CarePlanTaskModel> arrayList) {
        if (arrayList != null) {
            this.tasks = arrayList;
            notifyDataSetChanged();

        }
    }

    /**
     * Clears the list in place, which also empties the caller's list since it is shared, then
     * redraws.
     */
    public void removeAllTasks() {
        tasks.clear();
        notifyDataSetChanged();
    }
}
