package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

/**
 * Binding for the template row: flag 0x1 is the template (its subject), 0x2 all. The row's click
 * goes through callback 1, which reads the listener and the template at click time.
 */
public class MsgChatTemplateRowBindingImpl extends MsgChatTemplateRowBinding implements com.prinevio.ichframework.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // body and showMore are filled by the adapter, not by expressions: slots 2 and 3.
        sViewsWithIds.put(R.id.body, 2);
        sViewsWithIds.put(R.id.showMore, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public MsgChatTemplateRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MsgChatTemplateRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subject.setTag(null);
        setRootTag(root);
        mCallback1 = new com.prinevio.ichframework.generated.callback.OnClickListener(this, 1);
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
        if (BR.msgTemplateObj == variableId) {
            setMsgTemplateObj((com.prinevio.ichframework.inbox.popup.MsgTemplate) variable);
        }
        else if (BR.itemClickListener == variableId) {
            setItemClickListener((com.prinevio.ichframework.inbox.clicklistener.RecycleViewItemclickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMsgTemplateObj(@Nullable com.prinevio.ichframework.inbox.popup.MsgTemplate MsgTemplateObj) {
        this.mMsgTemplateObj = MsgTemplateObj;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.msgTemplateObj);
        super.requestRebind();
    }
    public void setItemClickListener(@Nullable com.prinevio.ichframework.inbox.clicklistener.RecycleViewItemclickListener ItemClickListener) {
        // Read only inside the click callback, so setting it marks nothing dirty.
        this.mItemClickListener = ItemClickListener;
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
        java.lang.String msgTemplateObjSubject = null;
        com.prinevio.ichframework.inbox.popup.MsgTemplate msgTemplateObj = mMsgTemplateObj;

        if ((dirtyFlags & 0x3L) != 0) {



                if (msgTemplateObj != null) {
                    // read msgTemplateObj.subject
                    msgTemplateObjSubject = msgTemplateObj.getSubject();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subject, msgTemplateObjSubject);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.prinevio.ichframework.inbox.clicklistener.RecycleViewItemclickListener itemClickListener = mItemClickListener;
        // msgTemplateObj
        com.prinevio.ichframework.inbox.popup.MsgTemplate msgTemplateObj = mMsgTemplateObj;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {



            itemClickListener.cardClicked(msgTemplateObj);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): msgTemplateObj
        flag 1 (0x2L): null
    flag mapping end*/
}
