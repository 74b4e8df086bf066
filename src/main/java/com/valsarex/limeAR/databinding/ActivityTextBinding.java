/*
 * Abstract data-binding class for the activity_text layout. It holds the app bar and toolbar views
 * and a bindable text resource, and its static factories inflate or bind that layout through
 * DataBindingUtil. The concrete subclass in this package fills the fields and forwards setTextRes
 * to the included content binding. Every factory overload without a component argument falls back
 * to DataBindingUtil's default component, so the overloads differ only in parent and attachment.
 */
package com.valsarex.limeAR.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsarex.limeAR.R;
import com.valsarex.limeAR.archComponents.Resource;

public abstract class ActivityTextBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final Toolbar toolbar;

    @Bindable
    protected Resource<Spanned> mTextRes;

    protected ActivityTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  AppBarLayout appBar, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.toolbar = toolbar;
    }

    public abstract void setTextRes(@Nullable Resource<Spanned> textRes);

    @Nullable
    public Resource<Spanned> getTextRes() {
        return mTextRes;
    }

    /**
     * Inflates with no parent and without attaching, so the returned root gets no layout params
     * from a container.
     */
    @NonNull
    public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ActivityTextBinding>inflate(inflater, R.layout.activity_text, null, false, component);
    }

    @NonNull
    public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ActivityTextBinding>inflate(inflater, R.layout.activity_text, root, attachToRoot, component);
    }

    public static ActivityTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes the view was inflated from activity_text with a binding of this type.
     */
    public static ActivityTextBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ActivityTextBinding)bind(component, view, R.layout.activity_text);
    }
}
