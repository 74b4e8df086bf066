/*
 * Concrete binding for content_text that turns a Resource into the visibility and text of four
 * views. setTextRes stores the resource, marks dirty bit 0x1 and requests a rebind, while
 * invalidateAll marks 0x2. executeBindings then reads and clears the flags under the lock and
 * derives the loading, data and error states. It records each branch as an extra bit in its local
 * copy, and it writes the views only if 0x1 or 0x2 was set.
 */
package com.valsarex.limeAR.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import com.valsarex.limeAR.R;
import com.valsarex.limeAR.archComponents.Resource;
import com.valsarex.limeAR.archComponents.Status;

public class ContentTextBindingImpl extends ContentTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 4 is the scroll view found by id. Slots 1 to 3 are the text, the data-state view
        // and the progress bar, and slot 0 is the ConstraintLayout root, matching the count of 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 4);
    }
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ContentTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ContentTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.dataStateTextView.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.text.setTag(null);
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
        if (1 == variableId) {
            setTextRes((Resource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTextRes(@Nullable Resource TextRes) {
        this.mTextRes = TextRes;
        synchronized(this) {
            // Bit 0x1 records that textRes changed; executeBindings tests it together with 0x2
            // through the mask 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the textRes property, so observers of this binding hear about the new value.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The defaults are VISIBLE and null. They change only inside the 0x3 blocks, and views are
        // written only when those blocks run.
        Resource textRes = mTextRes;
        int dataStateVisibility = View.VISIBLE;
        Status textResStatus = null;
        boolean textResIsNull = false;
        Spanned textResData = null;
        int textVisibility = View.VISIBLE;
        int progressBarVisibility = View.VISIBLE;

        if ((dirtyFlags & 0x3L) != 0) {
            Object data = null;
            if (textRes != null) {
                data = textRes.data;
                textResStatus = textRes.status;
            }
            // Bits 0x400 and 0x1000 mark a non-null resource, and 0x800 and 0x2000 mark a null
            // one; the error check below relies on 0x1000.
            textResIsNull = textRes == null;
            if (textResIsNull) {
                dirtyFlags |= 0x800L;
                dirtyFlags |= 0x2000L;
            }
            else {
                dirtyFlags |= 0x400L;
                dirtyFlags |= 0x1000L;
            }
            boolean hasData = data != null;
            textResData = (Spanned) data;
            // A null resource leaves the status null, so it counts as neither loading nor error,
            // and its progress bar is hidden.
            boolean isLoading = textResStatus == Status.LOADING;
            if (hasData) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
            if (isLoading) {
                dirtyFlags |= 0x80L;
            }
            else {
                dirtyFlags |= 0x40L;
            }
            textVisibility = hasData ? View.VISIBLE : View.GONE;
            progressBarVisibility = isLoading ? View.VISIBLE : View.GONE;
        }

        // The error status is only evaluated when a resource is set (flag 0x1000)
        boolean isError = false;
        // 0x1400 covers both non-null bits; 0x8 then means an error with a resource present.
        if ((dirtyFlags & 0x1400L) != 0) {
            isError = textResStatus == Status.ERROR;
            if ((dirtyFlags & 0x1000L) != 0) {
                if (isError) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The data-state view shows for a null resource or an ERROR status and is GONE
            // otherwise.
            boolean showDataState = textResIsNull || isError;
            if (showDataState) {
                dirtyFlags |= 0x200L;
            }
            else {
                dirtyFlags |= 0x100L;
            }
            if (!showDataState) {
                dataStateVisibility = View.GONE;
            }
        }

        String dataStateText = null;
        if ((dirtyFlags & 0x8L) != 0) {
            String message = textRes != null ? textRes.message : null;
            // For ERROR with message timeout this yields the throw_error string, a colon and
            // timeout; a null message appends the text null.
            dataStateText = dataStateTextView.getResources().getString(R.string.throw_error) + ": " + message;
        }
        // Keeps the error text only when the resource is non-null and in ERROR.
        if ((dirtyFlags & 0x1000L) == 0 || !isError) {
            dataStateText = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null resource replaces any text with the no_get_data string. With no 0x3 bit the
            // text is dropped, since no view is written then.
            if (textResIsNull) {
                dataStateText = dataStateTextView.getResources().getString(R.string.no_get_data);
            }
        }
        else {
            dataStateText = null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // For example, LOADING with null data shows the progress bar and hides the text and
            // data-state views, while SUCCESS with data shows only the text.
            TextViewBindingAdapter.setText(this.dataStateTextView, dataStateText);
            this.dataStateTextView.setVisibility(dataStateVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
            TextViewBindingAdapter.setText(this.text, textResData);
            this.text.setVisibility(textVisibility);
        }
    }
}
