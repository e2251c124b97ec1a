/*
 * One-argument callback with two uses picked by kind: drawing a horizontal separator of a
 * LineSeparatorLayout at a given bottom y, or removing a pending ResumeTask from a dispatcher's
 * handler. Both fields hold different types depending on kind.
 */
package app.ui.drawing;

import android.graphics.Canvas;

import async.dispatch.HandlerDispatcher;
import async.dispatch.ResumeTask;

import base.NoValue;

import functional.SingleArgFunction;

import lambda.ArityLambda;

public final class LineSeparatorDrawAction extends ArityLambda implements SingleArgFunction {

    // 0 draws a horizontal separator; otherwise cancels a pending task on the dispatcher
    public final int kind;
    public final Object view;
    public final Object canvas;

    public LineSeparatorDrawAction(Object view, int k, Object canvas) {
        super(1);
        kind = k;
        this.view = view;
        this.canvas = canvas;
    }

    @Override
    public final Object invoke(Object object) {
        switch (kind) {
            case 0 -> {
                LineSeparatorLayout view = (LineSeparatorLayout) this.view;
                int y = ((Number) object).intValue();
                // The separator spans the padded width and ends at y. For example, y 100, size 2,
                // padding 8 and width 300 give left 8, top 98, right 292 and bottom 100.
                return LineSeparatorLayout.drawSeparator(
                        view.getLineSeparatorDrawable(),
                        (Canvas) canvas,
                        view.getPaddingLeft(),
                        y - view.lineSeparatorSize,
                        view.getWidth() - view.getPaddingRight(),
                        y
                );
            }
            default -> {
                ((HandlerDispatcher) view).handler.removeCallbacks((ResumeTask) canvas);
                return NoValue.INSTANCE;
            }
        }
    }
}
