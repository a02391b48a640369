package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

/**
 * Binding for msg_chat_template_layout_main: the adapter variable goes to the template list; the
 * view model is only held. Flag 0x1 is the adapter, 0x2 all.
 */
public class MsgChatTemplateLayoutMainBindingImpl extends MsgChatTemplateLayoutMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The search box and the empty text have ids but no expressions: slots 2 and 3 after the
        // root (0) and the tagged list (1).
        sViewsWithIds.put(R.id.search, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
    }
    // views

    public MsgChatTemplateLayoutMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MsgChatTemplateLayoutMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.appcompat.widget.SearchView) bindings[2]
            );
        this.msgTemplateMain.setTag(null);
        this.recycleview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.msgTemplateAdapter == variableId) {
            setMsgTemplateAdapter((com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter) variable);
        }
        else if (BR.msgChatTemplateViewModel == variableId) {
            setMsgChatTemplateViewModel((com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMsgTemplateAdapter(@Nullable com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter MsgTemplateAdapter) {
        this.mMsgTemplateAdapter = MsgTemplateAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.msgTemplateAdapter);
        super.requestRebind();
    }
    public void setMsgChatTemplateViewModel(@Nullable com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel MsgChatTemplateViewModel) {
        // No expression reads the view model, so setting it marks nothing dirty.
        this.mMsgChatTemplateViewModel = MsgChatTemplateViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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

        if ((dirtyFlags & 0x3L) != 0) {

            this.recycleview.setAdapter(msgTemplateAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): msgTemplateAdapter
        flag 1 (0x2L): null
    flag mapping end*/
}
