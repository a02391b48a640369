package com.prinevio.ichframework.ui.expandablerecycleview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for the child views in an {@link ExpandableRecyclerAdapter}.
 *
 * @param <C> The child object that this ViewHolder will represent.
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

  /** The instance of the child represented in this ViewHolder. */
  C mChild;

  /** The ExpandableRecyclerAdapter used to navigate between parents and children. */
  ExpandableRecyclerAdapter mExpandableAdapter;

  /**
   * Default constructor.
   *
   * @param itemView The {@link View} being hosted
   */
  public ChildViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Gets the child object that this ViewHolder is currently representing.
   *
   * @return The child object represented by this ViewHolder
   */
  public C getChild() {
    return mChild;
  }

  /**
   * Gets the parent position of this ViewHolder, taking into account any parents or parent
   * children positioned above this.
   *
   * @return The parent position of this child ViewHolder, or -1 if the ViewHolder is currently
   *     not in the list of children.
   */
  public int getParentAdapterPosition() {
    // Read once so the null check and the lookup see the same position; it becomes NO_POSITION
    // while the holder is unbound or pending a layout change.
    int adapterPosition = getAdapterPosition();
    // A holder not yet bound by the adapter has no mExpandableAdapter, so this reports NO_POSITION
    // rather than failing.
    if (mExpandableAdapter != null && adapterPosition != RecyclerView.NO_POSITION) {
      return mExpandableAdapter.getNearestParentPosition(adapterPosition);
    } else {
      return RecyclerView.NO_POSITION;
    }
  }

  /**
   * Gets the child position of this ViewHolder within its parent. This is not the same as the
   * position in the adapter.
   *
   * @return The position of this child ViewHolder in its parent, or -1 if the ViewHolder not
   *     currently a child.
   */
  public int getChildAdapterPosition() {
    // Same guard as for the parent position: without an adapter or a current position there is no
    // child index to compute.
    int adapterPosition = getAdapterPosition();
    if (mExpandableAdapter != null && adapterPosition != RecyclerView.NO_POSITION) {
      // Converts the flat adapter position into an index within the owning parent's children, so
      // for example the first child of any parent gives 0.
      return mExpandableAdapter.getChildPosition(adapterPosition);
    } else {
      return RecyclerView.NO_POSITION;
    }
  }
}
