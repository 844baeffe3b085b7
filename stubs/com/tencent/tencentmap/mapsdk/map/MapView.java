// Stand-in for the Tencent raster map SDK's com.tencent.tencentmap.mapsdk.map.MapView (not served by
// any registry). A renderer, so a plain stand-in: a View that draws no tiles, only a plain background
// with the camera centre and zoom as text, and owns the TencentMap that keeps that camera.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;

import java.util.Locale;

public class MapView extends View {
    private final TencentMap map = new TencentMap(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public TencentMap getMap() {
        return map;
    }

    /** Stops drawing and drops camera notifications still on their way. */
    public void onDestroy() {
        destroyed = true;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused || destroyed) {
            return;
        }
        canvas.drawColor(map.trafficEnabled() ? 0xFFE8F0E0 : 0xFFEDEDED);
        LatLng c = map.center();
        String label = String.format(Locale.US, "%.5f, %.5f  z%d", c.getLatitude(), c.getLongitude(), map.zoom());
        canvas.drawText(label, getWidth() / 2f, getHeight() - textPaint.getTextSize(), textPaint);
    }
}
