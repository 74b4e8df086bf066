/*
 * Immutable holder pairing a status with optional data and an optional message. The private
 * constructor leaves the three static factories as the only way to build one, and only error sets
 * the message.
 */
package com.valsarex.limeAR.archComponents;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A value with its loading state.
 */
public class Resource<T> {
    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The message comes before the data here, the reverse of the field order.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }
}
