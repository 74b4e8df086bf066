/*
 * Draws a horizontal media seek bar as a custom view, with segments colored by progress and
 * seekable range, optional ad break markers and a thumb, and lets touch or accessibility scroll
 * actions move it. A caller pushes playback state through zza(zzb), which copies it into zztg
 * unless the user is dragging, and pushes ad markers through zzb(List). User input flows through
 * zzdn, then zzp, then zzdo. These set the tracking flag, store a user-chosen progress in zzti
 * that getProgress prefers over the state, and notify the zzc listener. Drawing and touch mapping
 * divide by the state's maximum, which the constructor starts at 1.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.gms.cast.framework.R;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.internal.cast.zzdc;

import java.util.ArrayList;
import java.util.List;

public class CastSeekBar extends View {
    /** Receives progress changes and start/stop of user tracking. */
    public static class zzc {
        /**
         * Called from zzdn when a touch-down or an accessibility scroll begins user tracking.
         */
        public void zzd(CastSeekBar castSeekBar) {
        }

        /**
         * Called from zzdo when tracking ends, and also on a touch cancel after the progress has
         * been reported.
         */
        public void zzc(CastSeekBar castSeekBar) {
        }

        /**
         * Called on each progress change; changedByUser is true for touch and accessibility moves
         * and false when zza(zzb) installs a new state.
         */
        public void zzb(CastSeekBar castSeekBar, int progress, boolean changedByUser) {
        }
    }

    /** Ad break marker at a progress position. */
    public static final class zza {
        /**
         * Position in the same units as the state's maximum; onDraw skips negative values and
         * draws values above the maximum at the right end.
         */
        public int progress;

        public zza(int progress) {
            this.progress = progress;
        }

        /**
         * Equality and hash depend only on progress, so zzb(List) treats two marker lists at the
         * same positions as unchanged and skips the redraw.
         */
        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof zza)) {
                return false;
            }
            return this.progress == ((zza) object).progress;
        }

        @Override
        public final int hashCode() {
            return Integer.valueOf(this.progress).hashCode();
        }
    }

    /** Progress, maximum, minimum, seekable range start and end, and whether seeking is allowed. */
    public static final class zzb {
        /**
         * Field-by-field copy, so the snapshot kept by zza(zzb) does not see later changes to the
         * caller's object.
         */
        private static zzb zzb(zzb state) {
            zzb copy = new zzb();
            copy.zztw = state.zztw;
            copy.zztx = state.zztx;
            copy.zzty = state.zzty;
            copy.zztz = state.zztz;
            copy.zzua = state.zzua;
            copy.zzub = state.zzub;
            return copy;
        }

        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof zzb)) {
                return false;
            }
            zzb state = (zzb) object;
            return this.zztw == state.zztw && this.zztx == state.zztx && this.zzty == state.zzty && this.zztz == state.zztz && this.zzua == state.zzua && this.zzub == state.zzub;
        }

        @Override
        public final int hashCode() {
            return Objects.hashCode(Integer.valueOf(this.zztw), Integer.valueOf(this.zztx), Integer.valueOf(this.zzty), Integer.valueOf(this.zztz), Integer.valueOf(this.zzua), Boolean.valueOf(this.zzub));
        }

        public int zztw;
        public int zztx;
        public int zzty;
        public int zztz;
        public int zzua;
        public boolean zzub;
    }

    /**
     * Makes the view report itself to accessibility services as a SeekBar, with the maximum as
     * item count and the current progress as item index.
     */
    private final class zzd extends AccessibilityDelegate {
        @Override
        public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            event.setClassName(SeekBar.class.getName());
            event.setItemCount(CastSeekBar.this.zztg.zztx);
            event.setCurrentItemIndex(CastSeekBar.this.getProgress());
        }

        @Override
        @TargetApi(16)
        public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(SeekBar.class.getName());
            if (!PlatformVersion.isAtLeastJellyBean() || !host.isEnabled()) {
                return;
            }
            // Scroll-forward and scroll-backward action ids from AccessibilityNodeInfo, offered
            // only on API 16 and later while enabled, and handled in performAccessibilityAction.
            info.addAction(4096);
            info.addAction(8192);
        }

        @Override
        @TargetApi(16)
        public final boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (!host.isEnabled()) {
                return false;
            }
            if (super.performAccessibilityAction(host, action, args)) {
                return true;
            }
            if (PlatformVersion.isAtLeastJellyBean() && (action == 4096 || action == 8192)) {
                int i;
                // Wraps the move in the same start and stop tracking calls as a touch drag, so
                // listeners see the same callback order.
                CastSeekBar.this.zzdn();
                // Scroll actions move by a twentieth of the maximum progress
                int step = CastSeekBar.this.zztg.zztx / 20;
                // With a maximum of 1000 the step is 50, so scrolling backward from 300 asks zzp
                // for 250.
                if (action == 8192) {
                    i = -step;
                } else {
                    i = step;
                }
                CastSeekBar.this.zzp(CastSeekBar.this.getProgress() + i);
                CastSeekBar.this.zzdo();
            }
            return false;
        }
    }

    /**
     * Shared anti-aliased fill paint; its color is set again before each segment, marker and thumb
     * is drawn.
     */
    private final Paint zzkb;
    /**
     * Minimum content width and height, to which onMeasure adds padding.
     */
    private final float zztk;
    private final float zztl;
    @VisibleForTesting
    public zzb zztg;
    /**
     * Half the bar height, so segments span from -zztm to +zztm around the vertical center.
     */
    private final float zztm;
    /**
     * Thumb radius, half the configured thumb size.
     */
    private final float zztn;
    private final float zzto;
    @ColorInt
    private final int zztp;
    @ColorInt
    private final int zztq;
    @ColorInt
    private final int zztr;
    @ColorInt
    private final int zzts;
    /**
     * Reused buffer for getLocationOnScreen, created on the first accepted touch.
     */
    private int[] zztt;
    @VisibleForTesting
    public zzc zztj;
    /**
     * True between zzdn and zzdo; while set, zza(zzb) drops incoming state.
     */
    private boolean zzth;
    /**
     * Progress chosen by touch or accessibility; null makes getProgress fall back to the state's
     * progress.
     */
    private Integer zzti;
    /**
     * Task created on the first zzp call and posted 200 ms after each one; any earlier pending
     * post is removed first, so a burst of moves runs it once.
     */
    private Runnable zztv;
    /**
     * Touch position relative to the content's left edge and the view's top, reused across events.
     */
    private Point zztu;
    @VisibleForTesting
    private List<zza> zzdj = new ArrayList();

    public CastSeekBar(Context context) {
        this(context, null);
    }

    public CastSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CastSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAccessibilityDelegate(new zzd());
        this.zzkb = new Paint(1);
        this.zzkb.setStyle(Paint.Style.FILL);
        this.zztk = context.getResources().getDimension(R.dimen.cast_seek_bar_minimum_width);
        this.zztl = context.getResources().getDimension(R.dimen.cast_seek_bar_minimum_height);
        this.zztm = context.getResources().getDimension(R.dimen.cast_seek_bar_progress_height) / 2.0f;
        this.zztn = context.getResources().getDimension(R.dimen.cast_seek_bar_thumb_size) / 2.0f;
        this.zzto = context.getResources().getDimension(R.dimen.cast_seek_bar_ad_break_radius);
        this.zztg = new zzb();
        // Gives the divisions in onDraw and zzq a nonzero divisor before the first state arrives.
        this.zztg.zztx = 1;
        // Attributes are read with a null AttributeSet, so colors come from the theme's
        // castExpandedControllerStyle or the default CastExpandedController style, not from this
        // view's XML.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.CastExpandedController, R.attr.castExpandedControllerStyle, R.style.CastExpandedController);
        int progressAndThumbColorRes = a.getResourceId(R.styleable.CastExpandedController_castSeekBarProgressAndThumbColor, 0);
        int secondaryProgressColorRes = a.getResourceId(R.styleable.CastExpandedController_castSeekBarSecondaryProgressColor, 0);
        int unseekableProgressColorRes = a.getResourceId(R.styleable.CastExpandedController_castSeekBarUnseekableProgressColor, 0);
        int adBreakMarkerColorRes = a.getResourceId(R.styleable.CastExpandedController_castAdBreakMarkerColor, 0);
        this.zztp = context.getResources().getColor(progressAndThumbColorRes);
        this.zztq = context.getResources().getColor(secondaryProgressColorRes);
        this.zztr = context.getResources().getColor(unseekableProgressColorRes);
        this.zzts = context.getResources().getColor(adBreakMarkerColorRes);
        a.recycle();
    }

    // Draws the bar segment between two progress values, scaled to the given width
    private final void zza(@NonNull Canvas canvas, int left, int right, int width, int color) {
        this.zzkb.setColor(color);
        // Maps progress to pixels as value / max * width; with max 100 and width 200, left 10 and
        // right 50 give a rect from x 20 to 100.
        canvas.drawRect(((((float) left) * 1.0f) / ((float) this.zztg.zztx)) * ((float) width), -this.zztm, ((((float) right) * 1.0f) / ((float) this.zztg.zztx)) * ((float) width), this.zztm, this.zzkb);
    }

    public int getMaxProgress() {
        return this.zztg.zztx;
    }

    /**
     * Returns the user override once a touch or accessibility move has set it, until zza(zzb) or a
     * touch cancel clears it.
     */
    public int getProgress() {
        return this.zzti != null ? this.zzti.intValue() : this.zztg.zztw;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending delayed task so it does not run after the view leaves the window.
        if (this.zztv != null) {
            removeCallbacks(this.zztv);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        int count = canvas.save();
        canvas.translate((float) getPaddingLeft(), (float) getPaddingTop());
        int maxWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
        int height = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        int progress = getProgress();
        // Second save lets the vertical-center translation be undone alone, leaving the padding
        // translation for markers and thumb.
        int progressSegmentsCount = canvas.save();
        canvas.translate(0.0f, (float) (height / 2));
        // Seekable layout: unseekable color before zztz, primary from zztz to progress, secondary
        // from progress to zzua, unseekable after zzua. With max 100, zztz 10, zzua 80, progress
        // 50 and width 200 this gives rects 0-20, 20-100, 100-160 and 160-200.
        if (this.zztg.zzub) {
            if (this.zztg.zztz > 0) {
                zza(canvas, 0, this.zztg.zztz, maxWidth, this.zztr);
            }
            if (progress > this.zztg.zztz) {
                zza(canvas, this.zztg.zztz, progress, maxWidth, this.zztp);
            }
            if (this.zztg.zzua > progress) {
                zza(canvas, progress, this.zztg.zzua, maxWidth, this.zztq);
            }
            if (this.zztg.zztx > this.zztg.zzua) {
                zza(canvas, this.zztg.zzua, this.zztg.zztx, maxWidth, this.zztr);
            }
        } else {
            // Not seekable: a negative minimum counts as 0, and both the part before it and the
            // part after progress use the unseekable color.
            int minProgress = Math.max(this.zztg.zzty, 0);
            if (minProgress > 0) {
                zza(canvas, 0, minProgress, maxWidth, this.zztr);
            }
            if (progress > minProgress) {
                zza(canvas, minProgress, progress, maxWidth, this.zztp);
            }
            if (this.zztg.zztx > progress) {
                zza(canvas, progress, this.zztg.zztx, maxWidth, this.zztr);
            }
        }
        canvas.restoreToCount(progressSegmentsCount);
        if (!(this.zzdj == null || this.zzdj.isEmpty())) {
            this.zzkb.setColor(this.zzts);
            int adMarkerMaxWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
            int adMarkerHeight = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
            for (zza adBreakMarker : this.zzdj) {
                if (!(adBreakMarker == null || adBreakMarker.progress < 0)) {
                    // Markers past the maximum are capped to it, so with max 100 and width 200 a
                    // marker at 150 sits at x 200.
                    canvas.drawCircle((((float) Math.min(adBreakMarker.progress, this.zztg.zztx)) * ((float) adMarkerMaxWidth)) / ((float) this.zztg.zztx), (float) (adMarkerHeight / 2), this.zzto, this.zzkb);
                }
            }
        }
        // The thumb shows only under the same enabled-and-seekable condition that onTouchEvent
        // needs to accept input.
        if (isEnabled() && this.zztg.zzub) {
            this.zzkb.setColor(this.zztp);
            int thumbMaxWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
            int thumbHeight = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
            // Uses getProgress, so the thumb follows the user's override while dragging.
            int thumbCenterX = (int) (((((double) getProgress()) * 1.0d) / ((double) this.zztg.zztx)) * ((double) thumbMaxWidth));
            int count2 = canvas.save();
            canvas.drawCircle((float) thumbCenterX, ((float) thumbHeight) / 2.0f, this.zztn, this.zzkb);
            canvas.restoreToCount(count2);
        }
        canvas.restoreToCount(count);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size is the minimum dimension plus padding; resolveSizeAndState then applies the
        // parent's exact or at-most limit.
        int width = (int) (this.zztk + ((float) getPaddingLeft()) + ((float) getPaddingRight()));
        int height = (int) (this.zztl + ((float) getPaddingTop()) + ((float) getPaddingBottom()));
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    // Converts an x offset within the content area to a progress value
    private final int zzq(int x) {
        // With a content width of 200 and max 100, x 50 maps to 25; x is not bounded here, so
        // negatives and values past the width reach zzp as they are.
        return (int) (((((double) x) * 1.0d) / ((double) ((getMeasuredWidth() - getPaddingLeft()) - getPaddingRight()))) * ((double) this.zztg.zztx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to other views when input is not accepted.
        if (!isEnabled() || !this.zztg.zzub) {
            return false;
        }
        if (this.zztu == null) {
            this.zztu = new Point();
        }
        if (this.zztt == null) {
            this.zztt = new int[2];
        }
        // Raw screen coordinates minus the view's screen position and left padding give the
        // content-relative x that zzq expects.
        getLocationOnScreen(this.zztt);
        this.zztu.set((((int) event.getRawX()) - this.zztt[0]) - getPaddingLeft(), ((int) event.getRawY()) - this.zztt[1]);
        switch (event.getAction()) {
            // ACTION_DOWN starts tracking before the first move, so the start callback comes
            // before any progress report.
            case 0:
                zzdn();
                zzp(zzq(this.zztu.x));
                return true;
            // ACTION_UP applies the final position, then ends tracking.
            case 1:
                zzp(zzq(this.zztu.x));
                zzdo();
                return true;
            case 2:
                zzp(zzq(this.zztu.x));
                return true;
            // ACTION_CANCEL discards the override without calling zzp, so the reported progress
            // falls back to the state's value.
            case 3:
                this.zzth = false;
                this.zzti = null;
                if (this.zztj != null) {
                    this.zztj.zzb(this, getProgress(), true);
                    this.zztj.zzc(this);
                }
                postInvalidate();
                return true;
            default:
                return false;
        }
    }

    private final void zzdn() {
        this.zzth = true;
        if (this.zztj != null) {
            this.zztj.zzd(this);
        }
    }

    private final void zzdo() {
        this.zzth = false;
        if (this.zztj != null) {
            this.zztj.zzc(this);
        }
    }

    // Moves to the given progress, clamped to the seekable range, and schedules the delayed task
    private final void zzp(int targetProgress) {
        if (this.zztg.zzub) {
            this.zzti = Integer.valueOf(zzdc.zzb(targetProgress, this.zztg.zztz, this.zztg.zzua));
            if (this.zztj != null) {
                this.zztj.zzb(this, getProgress(), true);
            }
            // Reuses the one task instance after the first call, removing its earlier post so the
            // 200 ms delay restarts.
            if (this.zztv == null) {
                this.zztv = new com.google.android.gms.cast.framework.media.widget.zza(this);
            } else {
                removeCallbacks(this.zztv);
            }
            postDelayed(this.zztv, 200);
            postInvalidate();
        }
    }

    public final void zza(@NonNull zzb state) {
        // Ignored while the user is tracking, so incoming state cannot move the thumb during a
        // drag. Clearing the override makes getProgress report the new state.
        if (!this.zzth) {
            this.zztg = zzb.zzb(state);
            this.zzti = null;
            if (this.zztj != null) {
                this.zztj.zzb(this, getProgress(), false);
            }
            postInvalidate();
        }
    }

    public final void zzb(List<zza> adBreakMarkers) {
        // Objects.equal compares the lists element by element through zza.equals, so an identical
        // marker set causes no redraw. A copy is stored so later changes to the caller's list do
        // not alter what is drawn.
        if (!Objects.equal(this.zzdj, adBreakMarkers)) {
            this.zzdj = adBreakMarkers == null ? null : new ArrayList(adBreakMarkers);
            postInvalidate();
        }
    }
}
