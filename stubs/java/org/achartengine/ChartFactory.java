/*
 * Stand-in for achartengine's ChartFactory (the library is not served). getLineChartView returns a
 * view that draws each series' points as a line in its renderer's colour and width, scaled to the
 * view's size.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

public class ChartFactory {

    public static View getLineChartView(Context context, final XYMultipleSeriesDataset dataset,
                                        final XYMultipleSeriesRenderer renderer) {
        return new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                List<XYSeries> series = dataset.getSeries();
                for (int i = 0; i < series.size() && i < renderer.getSeriesRenderers().size(); i++) {
                    List<double[]> points = series.get(i).getPoints();
                    double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
                    double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
                    for (double[] p : points) {
                        minX = Math.min(minX, p[0]);
                        maxX = Math.max(maxX, p[0]);
                        minY = Math.min(minY, p[1]);
                        maxY = Math.max(maxY, p[1]);
                    }
                    // A single value spans nothing: it is drawn on the bottom line.
                    double spanX = maxX > minX ? maxX - minX : 1;
                    double spanY = maxY > minY ? maxY - minY : 1;
                    Path line = new Path();
                    for (int k = 0; k < points.size(); k++) {
                        float x = (float) ((points.get(k)[0] - minX) / spanX * (getWidth() - 1));
                        float y = (float) ((getHeight() - 1) * (1 - (points.get(k)[1] - minY) / spanY));
                        if (k == 0) {
                            line.moveTo(x, y);
                        } else {
                            line.lineTo(x, y);
                        }
                    }
                    XYSeriesRenderer seriesRenderer = renderer.getSeriesRenderers().get(i);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(seriesRenderer.getLineWidth());
                    paint.setColor(seriesRenderer.getColor());
                    canvas.drawPath(line, paint);
                }
            }
        };
    }
}
