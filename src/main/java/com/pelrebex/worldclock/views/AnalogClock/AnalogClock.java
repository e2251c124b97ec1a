/*
 * Draws an analog clock. The canvas is translated to the padded centre and scaled so the face's
 * larger side fits the smaller padded side, then each drawable is drawn around the origin.
 * prepareDrawable gives every drawable bounds centred on (0, 0), so a rotation about the origin
 * turns it about the clock centre. Hand angles come from a Calendar in the view's time zone, and a
 * ticker posted while the view is attached invalidates it on each whole second.
 */
package com.pelrebex.worldclock.views.AnalogClock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * An analog clock for one time zone: the face, an inner drawable and the hour, minute and second
 * hands, each drawn centred and scaled so the face fills the view; the hands turn about the centre.
 * Hand drawables point to 12 o'clock. While attached it redraws every second.
 */
public class AnalogClock extends View {

    private Drawable face;
    public Drawable innerDrawable;
    private Drawable hourHand;
    private Drawable minuteHand;
    private Drawable secondHand;
    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * Re-posts itself for the next whole second, so ticks stay lined up with the clock instead of
     * drifting. For example, 250 ms past a second it waits 750 ms.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000L - System.currentTimeMillis() % 1000L);
        }
    };

    public AnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Centres the drawable's bounds on (0, 0) at its intrinsic size, the form the clock draws in.
     */
    public static void prepareDrawable(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // width - width / 2 keeps odd sizes exact: a 101 px drawable gets -50 to 51, still 101
        // wide.
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
    }

    public void setFace(Drawable drawable) {
        face = drawable;
        // Only setFace requests layout, because onMeasure sizes the view from the face and the
        // hands never change the size.
        prepareDrawable(drawable);
        requestLayout();
        invalidate();
    }

    public void setHourHand(Drawable drawable) {
        hourHand = drawable;
        prepareDrawable(drawable);
        invalidate();
    }

    public void setMinuteHand(Drawable drawable) {
        minuteHand = drawable;
        prepareDrawable(drawable);
        invalidate();
    }

    public void setSecondHand(Drawable drawable) {
        secondHand = drawable;
        prepareDrawable(drawable);
        invalidate();
    }

    public void setTimeZone(String timeZoneId) {
        // TimeZone.getTimeZone returns GMT for an id it does not recognise.
        timeZone = TimeZone.getTimeZone(timeZoneId);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ticker is posted on attach and removed on detach, so a detached clock keeps no
        // pending callback.
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no face the wanted size is 0, so the view falls back to its suggested minimum size
        // and the layout's measure spec.
        int width = face != null ? face.getIntrinsicWidth() : 0;
        int height = face != null ? face.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int faceSize = face != null ? Math.max(face.getIntrinsicWidth(), face.getIntrinsicHeight()) : 0;
        // For example, a 200 px face in a 300x400 content area gives a scale of 1.5. With no face,
        // or a face with no intrinsic size, drawables are drawn at their intrinsic size.
        float scale = faceSize > 0 ? Math.min(width, height) / (float) faceSize : 1f;

        Calendar now = Calendar.getInstance(timeZone);
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        // Calendar.HOUR runs 0-11, so 14:30:00 gives hours 2.5 and an hour-hand angle of 75
        // degrees. Minutes include the seconds so the minute hand moves smoothly, while the second
        // hand steps in whole seconds.
        float hours = now.get(Calendar.HOUR) + minutes / 60f;

        canvas.save();
        canvas.translate(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f);
        canvas.scale(scale, scale);
        drawPart(canvas, face, 0f);
        // innerDrawable is a public field with no setter, so nothing here centres its bounds.
        // prepareDrawable has to be called on it for it to sit on the clock centre.
        drawPart(canvas, innerDrawable, 0f);
        drawPart(canvas, hourHand, hours * 30f);
        drawPart(canvas, minuteHand, minutes * 6f);
        drawPart(canvas, secondHand, seconds * 6f);
        canvas.restore();
    }

    /**
     * Each part gets its own save and restore, so one part's rotation never carries over to the
     * next. Null parts are skipped.
     */
    private static void drawPart(Canvas canvas, Drawable drawable, float degrees) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.rotate(degrees);
        drawable.draw(canvas);
        canvas.restore();
    }
}
