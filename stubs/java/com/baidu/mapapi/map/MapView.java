// Stand-in for the Baidu map view (com.baidu.mapapi.map.MapView), which no registry serves; plain: no
// tiles, a grid with one marked point, its title and coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng marker;
	private String title;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8F0E0);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** Marks the point (centred in the view) with a title; null clears it. */
	public void setMarker(LatLng point, String title) {
		marker = point;
		this.title = title;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight(), step = Math.max(1, w / 8);
		paint.setColor(0xFFC8D4C0);
		for (int x = 0; x < w; x += step) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (int y = 0; y < h; y += step) {
			canvas.drawLine(0, y, w, y, paint);
		}
		if (marker != null) {
			paint.setColor(Color.RED);
			canvas.drawCircle(w / 2f, h / 2f, paint.getTextSize() / 2, paint);
			paint.setColor(Color.BLACK);
			float y = h / 2f + paint.getTextSize() * 2;
			if (title != null) {
				canvas.drawText(title, (w - paint.measureText(title)) / 2, y, paint);
			}
			String pos = String.format("%.5f, %.5f", marker.latitude, marker.longitude);
			canvas.drawText(pos, (w - paint.measureText(pos)) / 2, y + paint.getTextSize() * 1.5f, paint);
		}
	}
}
