/*
 * Shows deactivation reasons as a single-choice radio list and maps the chosen text back to its
 * key. Rows are the values of the supplied map, in that map's iteration order. The adapter-wide
 * selectedPosition decides which row is checked at bind time, and a tap on a row's label or radio
 * moves the selection, rebinds the old row and notifies the listener. getSelectedReason turns the
 * selected text back into its key.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserDeactivationReasonRecyclerViewAdapter extends RecyclerView.Adapter<UserDeactivationReasonRecyclerViewAdapter.ViewHolder> {

  private ArrayList<String> mValues;
  /**
   * NO_POSITION means nothing is chosen yet, so every row binds unchecked until the first tap.
   */
  private int selectedPosition = RecyclerView.NO_POSITION;
  private UserDeactivationReasonFragment.onSelectionListener listener;
  private HashMap<String, String> lst;

  public UserDeactivationReasonRecyclerViewAdapter(HashMap<String, String> lst) {
    this.lst = lst;
    // A null map leaves mValues null, which getItemCount reports as zero rows.
    if (lst != null)
      mValues = new ArrayList<String>(lst.values());
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.user_deactivate_reason_row, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    holder.mItem = mValues.get(position);
    holder.setData(position);
  }

  @Override
  public int getItemCount() {
    return mValues == null ? 0 : mValues.size();
  }

  public void setListener(UserDeactivationReasonFragment.onSelectionListener listener) {
    this.listener = listener;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final RadioButton radio;
    public final CustomFontTextView mContentView;

    public String mItem;

    public ViewHolder(View view) {
      super(view);
      mView = view;
      radio = view.findViewById(R.id.radio);
      mContentView = view.findViewById(R.id.content);
      mContentView.setOnClickListener(mClickListener);
      radio.setOnClickListener(mClickListener);


    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the label and radio.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        radio.setChecked(true);
        handleOnClick();
      }
    };

    public void setData(int position) {
      mContentView.setText(mItem);
      mContentView.setTag(position);
      radio.setTag(position);
      // Holders are recycled, so the check state is set explicitly both ways; otherwise a reused
      // row could keep a stale check.
      if (selectedPosition == position) {
        radio.setChecked(true);
      } else {
        radio.setChecked(false);
      }
    }

    private void handleOnClick() {


      // Below line is for checking whether the previously selected position is the current
      // position or not, so that we will have to update the previous selected position
      if (selectedPosition != getAdapterPosition()) {
        // we are un-checking the previous selected position
        notifyItemChanged(selectedPosition);
        // The old row's rebind runs in a later layout pass, after this update, so that row no
        // longer matches selectedPosition and binds unchecked.
        selectedPosition = getAdapterPosition();

      }
      if (listener != null) {
        listener.onReasonSelection();
      }


    }
  }

  /**
   * Call only after a row is selected, since selectedPosition indexes mValues. Returns the key of
   * the first entry whose value equals the selected text: for {"a":"Moving","b":"Other"} with
   * "Other" selected, it returns "b". Duplicate texts resolve to whichever matching key the
   * iteration reaches first.
   */
  public String getSelectedReason() {
    String selectedTxt = mValues.get(selectedPosition);
    String selectedResId = null;
    if (lst.containsValue(selectedTxt)) {
      Iterator<Map.Entry<String, String>> iterator = lst.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> entry = iterator.next();
        if (entry.getValue().equals(selectedTxt)) {
          selectedResId = entry.getKey();
          break;
        }
      }
    }
    return selectedResId;
  }

}
