/*
 * Battery icon of the home screen: an outline with a cap, filled in proportion to the level given
 * to refreshPower (0-100). Levels of 20 or less are drawn in the warning red, others in white for
 * the dark home background.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BatteryState extends View {

    private static final int WARNING_COLOR = 0xFFAB0000;

    /**
     * Colour above the warning level; BatteryStateForBluetoothSetting sets its own.
     */
    int normalColor = Color.WHITE;

    private int batteryLevel = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshPower(int batteryLevel) {
        this.batteryLevel = batteryLevel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float stroke = Math.max(1f, h / 10f);
        float cap = w / 12f;
        paint.setColor(batteryLevel <= 20 ? WARNING_COLOR : normalColor);

        // Outline, then the cap at the right end.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, paint);

        // The fill leaves a gap of one stroke inside the outline; a level of -1 (unknown) draws none.
        float left = stroke * 2, right = w - cap - stroke * 2;
        int level = Math.max(0, Math.min(100, batteryLevel));
        canvas.drawRect(left, stroke * 2, left + (right - left) * level / 100f, h - stroke * 2, paint);
    }
}
