/*
 * Renders a View into a new ARGB_8888 bitmap sized to the view and tagged with the given density.
 * The two public methods share one path and differ only in whether white is laid down before the
 * view draws.
 */
package app.prinoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Draws a view into a bitmap of the view's own size, in the view's own coordinates.
 */
public class Utils {

    /**
     * The view as it shows on screen, on a plain white background where it has none.
     */
    public static Bitmap getBitmapFromView(View view, int dpi) {
        return drawView(view, dpi, true);
    }

    /**
     * The view alone: where nothing is drawn the bitmap stays transparent.
     */
    public static Bitmap getBitmapFromViewTransparent(View view, int dpi) {
        return drawView(view, dpi, false);
    }

    private static Bitmap drawView(View view, int dpi, boolean opaque) {
        // Bitmap.createBitmap throws on a zero width or height, so the view must already be laid
        // out when this is called.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The density only labels the bitmap for later scaling and does not change the pixels
        // drawn here.
        bitmap.setDensity(dpi);
        Canvas canvas = new Canvas(bitmap);
        // A view with its own background is left to paint it. The transparent variant skips the
        // fill, so pixels the view never touches keep alpha 0.
        if (opaque && view.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }
}
