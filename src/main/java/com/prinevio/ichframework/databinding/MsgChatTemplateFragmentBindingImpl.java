/*
 * Concrete binding for the chat template fragment that forwards its two variables down to the
 * included main layout binding. Each setter stores its value, sets its bit in mDirtyFlags,
 * notifies observers and requests a rebind. executeBindings then copies and clears the flags under
 * the lock. It pushes into secondary only the variables whose bits are set, or all of them after a
 * full invalidation, and then runs the included binding's pending work. Bit 0 marks a change of
 * the included binding, bit 1 the adapter, bit 2 the view model, and bit 3 a full invalidation.
 */
package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;

public class MsgChatTemplateFragmentBindingImpl extends MsgChatTemplateFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three bindings are mapped: the root LinearLayout at index 0, the SwipeRefreshLayout at
        // index 1, and the included main layout at index 2, which sits inside index 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(1, 
            new String[] {"msg_chat_template_layout_main"},
            new int[] {2},
            new int[] {com.prinevio.ichframework.R.layout.msg_chat_template_layout_main});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MsgChatTemplateFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MsgChatTemplateFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the included binding, is observed. Its changes reach onFieldChange as
        // field 0.
        super(bindingComponent, root, 1
            , (com.prinevio.ichframework.databinding.MsgChatTemplateLayoutMainBinding) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.swipeContainer.setTag(null);
        setRootTag(root);
        // Starting fully invalidated makes the first executeBindings push both variables into the
        // included binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 replaces any pending bits with the full-invalidation bit, and the
                // included binding is invalidated as well.
                mDirtyFlags = 0x8L;
        }
        secondary.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if any bit is set here or if the included binding has work of its
            // own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (secondary.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.prinevio.ichframework.BR.msgTemplateAdapter == variableId) {
            setMsgTemplateAdapter((com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter) variable);
        }
        else if (com.prinevio.ichframework.BR.msgChatTemplateViewModel == variableId) {
            setMsgChatTemplateViewModel((com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel) variable);
        }
        else {
            // Returns false for a variable id this layout does not declare, so callers can tell
            // the id was unknown.
            variableSet = false;
        }
            return variableSet;
    }

    public void setMsgTemplateAdapter(@Nullable com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter MsgTemplateAdapter) {
        this.mMsgTemplateAdapter = MsgTemplateAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.prinevio.ichframework.BR.msgTemplateAdapter);
        super.requestRebind();
    }
    public void setMsgChatTemplateViewModel(@Nullable com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel MsgChatTemplateViewModel) {
        this.mMsgChatTemplateViewModel = MsgChatTemplateViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.prinevio.ichframework.BR.msgChatTemplateViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        secondary.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSecondary((com.prinevio.ichframework.databinding.MsgChatTemplateLayoutMainBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSecondary(com.prinevio.ichframework.databinding.MsgChatTemplateLayoutMainBinding Secondary, int fieldId) {
        // Only a change to all properties of the included binding is recorded, as bit 0. Changes
        // to single fields return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter msgTemplateAdapter = mMsgTemplateAdapter;
        com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel msgChatTemplateViewModel = mMsgChatTemplateViewModel;
        // 0xc covers bit 2 and bit 3, so the view model is pushed when it changed or after a full
        // invalidation. For example, after invalidateAll the flags are 0x8, and 0x8 & 0xc is
        // non-zero.
        if ((dirtyFlags & 0xcL) != 0) {

            this.secondary.setMsgChatTemplateViewModel(msgChatTemplateViewModel);
        }
        // 0xa covers bit 1 and bit 3, the adapter bit and the full-invalidation bit.
        if ((dirtyFlags & 0xaL) != 0) {

            this.secondary.setMsgTemplateAdapter(msgTemplateAdapter);
        }
        // The included binding applies its own pending bindings in the same pass, right after
        // receiving the new values.
        executeBindingsOn(secondary);
    }
    /**
     * Starts with every bit set, until the constructor's invalidateAll replaces this with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): secondary
        flag 1 (0x2L): msgTemplateAdapter
        flag 2 (0x4L): msgChatTemplateViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
