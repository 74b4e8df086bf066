/*
 * Abstract data-binding class for the content_text layout, which shows a text resource as a status
 * message, a progress bar or the text itself. It exposes the four views that the subclass pulls
 * from the mapped layout. It holds the resource as a raw Resource, unlike the Resource<Spanned> of
 * ActivityTextBinding, and the implementation casts its data to Spanned. The static factories
 * inflate or bind content_text through DataBindingUtil, using the default component when none is
 * given.
 */
package com.valsarex.limeAR.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsarex.limeAR.R;
import com.valsarex.limeAR.archComponents.Resource;

public abstract class ContentTextBinding extends ViewDataBinding {
    /**
     * In ContentTextBindingImpl this shows the no-data or error message, and it is visible only
     * when the resource is null or has ERROR status.
     */
    @NonNull
    public final TextView dataStateTextView;

    /**
     * Visible only while the resource status is LOADING.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Shows the resource data and is hidden when that data is null.
     */
    @NonNull
    public final TextView text;

    @Bindable
    protected Resource mTextRes;

    protected ContentTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                 TextView dataStateTextView, ProgressBar progressBar, ScrollView scrollView,
                                 TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dataStateTextView = dataStateTextView;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.text = text;
    }

    /**
     * Accepts a raw Resource; ActivityTextBindingImpl passes its Resource<Spanned> here.
     */
    public abstract void setTextRes(@Nullable Resource textRes);

    @Nullable
    public Resource getTextRes() {
        return mTextRes;
    }

    @NonNull
    public static ContentTextBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ContentTextBinding>inflate(inflater, R.layout.content_text, null, false, component);
    }

    @NonNull
    public static ContentTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContentTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContentTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ContentTextBinding>inflate(inflater, R.layout.content_text, root, attachToRoot, component);
    }

    public static ContentTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes the view was inflated from content_text.
     */
    public static ContentTextBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ContentTextBinding)bind(component, view, R.layout.content_text);
    }
}
