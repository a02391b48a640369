package com.prinevio.ichframework.ui.expandablerecycleview.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.ui.expandablerecycleview.model.Parent;

import java.util.List;

/**
 * Purpose: base of a list of parents, each followed by its children (all shown). It maps a list
 * (adapter) position to the parent it belongs to and to the child's index within that parent.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<P> mParentList;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        mParentList = parentList;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (P parent : mParentList) count += 1 + parent.getChildList().size();
        return count;
    }

    /** The index of the parent whose row, or one of whose children's rows, is at the position. */
    public int getNearestParentPosition(int flatPosition) {
        return locate(flatPosition)[0];
    }

    /** The index within its parent of the child at the position (-1 for a parent's own row). */
    public int getChildPosition(int flatPosition) {
        return locate(flatPosition)[1];
    }

    private int[] locate(int flatPosition) {
        int start = 0;
        for (int i = 0; i < mParentList.size(); i++) {
            int size = 1 + mParentList.get(i).getChildList().size();
            if (flatPosition < start + size) return new int[]{i, flatPosition - start - 1};
            start += size;
        }
        return new int[]{RecyclerView.NO_POSITION, RecyclerView.NO_POSITION};
    }
}
