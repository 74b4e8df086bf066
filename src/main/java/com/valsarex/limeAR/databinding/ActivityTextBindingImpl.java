/*
 * Concrete binding for activity_text that has no binding expressions of its own. The root
 * CoordinatorLayout includes content_text, and all text-resource work is passed to that included
 * ContentTextBinding. The constructor maps views into a four-slot array, stores the child, then
 * invalidates. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also
 * act on the child, so the pair behaves as one binding.
 */
package com.valsarex.limeAR.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.valsarex.limeAR.R;
import com.valsarex.limeAR.archComponents.Resource;

public class ActivityTextBindingImpl extends ActivityTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots are: 0 the root, 1 the included content_text binding (registered on view 0), 2 the
        // app bar and 3 the toolbar, both found by id. The 4 matches the count passed to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[] {"content_text"},
                new int[] {1},
                new int[] {R.layout.content_text});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
    }
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView01;
    @Nullable
    private final ContentTextBinding mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[2]
            , (android.support.v7.widget.Toolbar) bindings[3]
            );
        // Index 1 holds the included binding object rather than a view, because sIncludes placed
        // it there.
        this.mboundView0 = (ContentTextBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this class sets. Invalidating the child too makes the whole
                // included layout rebind.
                mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the textRes variable. Any other id returns false, so the caller knows the
        // variable was not taken.
        if (1 == variableId) {
            setTextRes((Resource<android.text.Spanned>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTextRes(@Nullable Resource<android.text.Spanned> TextRes) {
        // The value is handed to the included content binding, which rebinds itself.
        this.mTextRes = TextRes;
        mboundView0.setTextRes(TextRes);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so field changes never
        // request a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags under the lock lets hasPendingBindings report false for this binding;
        // the view updates happen in the included binding.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(mboundView0);
    }
}
