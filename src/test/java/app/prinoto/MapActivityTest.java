/*
 * Robolectric tests of the map screen. Each test opens the activity with a map drawable under
 * "mapImg". It then advances the main looper so the scan can run, drives the activity with clicks
 * and synthetic touch events, and checks visibility, view position and scale, and pixel colours
 * read back through Utils. Every test must call open first, because the helpers read the map field
 * that open sets.
 */
package app.prinoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * These buttons are expected to stay invisible until the scan has finished.
     */
    private static final int[] BUTTONS = {R.id.mark_location, R.id.go_back, R.id.show_gliders, R.id.show_details};

    private MapActivity map;

    private ActivityController<MapActivity> open(int mapId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("mapImg", mapId);
        // setup() runs the activity through create, start and resume, so whatever the activity
        // posts at start is already queued on the main looper.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        map = controller.get();
        return controller;
    }

    private void scan() {
        // Runs the main-looper tasks that fall due within three seconds of simulated time. The
        // tests treat this as long enough for the scan to complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private View view(int id) {
        return map.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /** The colour of the map view's centre, off the yellowish area of the base maps. */
    private int mapCentre() {
        View gameMap = view(R.id.map);
        // View.draw does not apply the view's own translation or scale, so this always samples the
        // same spot of the content, however the map has been moved.
        return Utils.getBitmapFromView(gameMap, 160).getPixel(gameMap.getWidth() / 2, gameMap.getHeight() / 2);
    }

    /** Touch events with one pointer per x, y pair, as the window hands them to the activity. */
    private void touch(int action, float... xy) {
        // Integer division drops a trailing unpaired value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so id 1 always matches the pointer index packed into
            // the POINTER_DOWN and POINTER_UP actions.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The time, meta and button state, device, edge flags and event flags are all 0, and
        // precision is 1. Going through the activity's dispatchTouchEvent sends the event down the
        // window's views before the activity's own onTouchEvent.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Two fingers on a diagonal around (160, 200), spread from half-width {@code from} to {@code to}. */
    private void pinch(float from, float to) {
        // Packs pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int pointer2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers go down 20 px closer than from on each axis and then move out to from before
        // spreading to to. The tests expect each pinch to scale by to/from.
        float start = from - 20;
        touch(MotionEvent.ACTION_DOWN, 160 - start, 200 - start);
        touch(MotionEvent.ACTION_POINTER_DOWN | pointer2, 160 - start, 200 - start, 160 + start, 200 + start);
        for (float half : new float[] {from, to}) {
            touch(MotionEvent.ACTION_MOVE, 160 - half, 200 - half, 160 + half, 200 + half);
        }
        touch(MotionEvent.ACTION_POINTER_UP | pointer2, 160 - to, 200 - to, 160 + to, 200 + to);
        touch(MotionEvent.ACTION_UP, 160 - to, 200 - to);
    }

    private static boolean yellowish(int pixel) {
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);
        // Inclusive ranges for each channel.
        return red >= 240 && red <= 250 && green >= 228 && green <= 238 && blue >= 185 && blue <= 195;
    }

    @Test
    public void mapShowsLoadingThenTheButtonsAfterTheScan() {
        open(R.drawable.erangel);
        assertEquals(Color.rgb(60, 140, 60), mapCentre());
        assertEquals(View.VISIBLE, view(R.id.loading_text).getVisibility());
        for (int button : BUTTONS) {
            assertEquals(View.INVISIBLE, view(button).getVisibility());
        }
        scan();
        assertEquals(View.INVISIBLE, view(R.id.loading_text).getVisibility());
        for (int button : BUTTONS) {
            assertEquals(View.VISIBLE, view(button).getVisibility());
        }
        // Before any gliders check, the button keeps a background that is not a bitmap. Compare
        // the vikendi test below.
        assertFalse(view(R.id.show_gliders).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void mapsWithoutGlidersGreyTheButtonAndIgnoreIt() {
        open(R.drawable.vikendi);
        scan();
        Drawable background = view(R.id.show_gliders).getBackground();
        // On a map without gliders, the background becomes a BitmapDrawable with this grey in its
        // top-left pixel.
        assertEquals(Color.rgb(138, 138, 138), ((BitmapDrawable) background).getBitmap().getPixel(0, 0));
        click(R.id.show_gliders);
        // The click leaves the map image unchanged.
        assertEquals(Color.rgb(200, 200, 230), mapCentre());
    }

    @Test
    public void dragMovesMapAndSnapshotByTheFingersTravel() {
        open(R.drawable.erangel);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The drag moves the finger by (+50, −40), and both views start at 0, so each must end at
        // x 50 and y −40.
        touch(MotionEvent.ACTION_MOVE, 150, 60);
        for (int id : new int[] {R.id.map, R.id.markerbackground}) {
            assertEquals(50, view(id).getX(), 0);
            assertEquals(-40, view(id).getY(), 0);
        }
    }

    @Test
    public void pinchesScaleMapAndSnapshotTogetherAndBuildUp() {
        open(R.drawable.erangel);
        pinch(75, 150);
        pinch(100, 150);
        for (int id : new int[] {R.id.map, R.id.markerbackground}) {
            // The first pinch scales by 150/75 = 2 and the second by 150/100 = 1.5, and the
            // factors multiply: 2 × 1.5 = 3.
            assertEquals(3.0f, view(id).getScaleY(), 0.01f);
        }
    }

    @Test
    public void aPinchAfterMarkLocationStartsFromScaleOne() {
        open(R.drawable.erangel);
        scan();
        pinch(75, 150);
        click(R.id.mark_location);
        pinch(100, 150);
        for (int id : new int[] {R.id.map, R.id.markerbackground}) {
            // Mark location resets the scale to 1, so only the second pinch's factor of 1.5
            // remains.
            assertEquals(1.5f, view(id).getScaleY(), 0.01f);
        }
    }

    @Test
    public void scaleStaysWithinATenthAndTen() {
        open(R.drawable.erangel);
        for (int i = 0; i < 3; i++) {
            // Three pinches of 150/65 ≈ 2.31 would reach about 12.3, so the scale has to be
            // clamped at 10.
            pinch(65, 150);
        }
        assertEquals(10f, view(R.id.map).getScaleX(), 0.001f);
        for (int i = 0; i < 6; i++) {
            // Six pinches of 65/150 ≈ 0.433 from 10 would reach about 0.066, so the scale has to
            // be clamped at 0.1.
            pinch(150, 65);
        }
        assertEquals(0.1f, view(R.id.map).getScaleX(), 0.001f);
    }

    @Test
    public void markLocationPutsTheMarkerOnAYellowishPixelAndShowsTheSnapshot() {
        open(R.drawable.erangel);
        scan();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Drags first, so the reset of position by mark location can be seen in the assertions
        // below.
        touch(MotionEvent.ACTION_MOVE, 130, 90);
        View gameMap = view(R.id.map);
        View marker = view(R.id.marker);
        ImageView snapshot = (ImageView) view(R.id.markerbackground);
        // Repeated marks must each land on a yellowish pixel and leave the map and the snapshot
        // back at the origin.
        for (int i = 0; i < 3; i++) {
            click(R.id.mark_location);
            assertEquals(0, gameMap.getX(), 0);
            assertEquals(0, snapshot.getY(), 0);
            int x = (int) (marker.getX() + marker.getWidth() / 2);
            // This point is the horizontal middle of the marker, height/1.3 down. The activity
            // places that point over the chosen pixel, as the centring test below confirms.
            int y = (int) (marker.getY() + marker.getHeight() / 1.3);
            assertTrue(yellowish(Utils.getBitmapFromView(gameMap, 160).getPixel(x, y)));
            assertEquals(View.VISIBLE, snapshot.getVisibility());
            Bitmap shown = ((BitmapDrawable) snapshot.getDrawable()).getBitmap();
            assertEquals(Color.rgb(225, 20, 20), shown.getPixel(x, y));
        }
    }

    @Test
    public void markLocationDoesNothingBeforeTheScan() {
        open(R.drawable.erangel);
        click(R.id.mark_location);
        // Before the scan, no snapshot has been set and the overlay stays hidden.
        assertNull(((ImageView) view(R.id.markerbackground)).getDrawable());
        assertEquals(View.INVISIBLE, view(R.id.markerbackground).getVisibility());
    }

    @Test
    public void aMapWithoutAMatchKeepsItsImageAndTheMarkerGoesToTheCentre() {
        open(R.drawable.karakindetails);
        scan();
        click(R.id.show_details);
        // With details on, this map has no yellowish pixel, and its image stays as shown.
        assertEquals(Color.rgb(120, 100, 70), mapCentre());
        click(R.id.mark_location);
        View marker = view(R.id.marker);
        // With no match, the marker point is centred. For example, a 60 × 78 marker on a 400 × 600
        // map goes to x = 200 − 30 = 170 and y = 300 − 60 = 240.
        assertEquals(view(R.id.map).getWidth() / 2 - marker.getWidth() / 2, marker.getX(), 0);
        assertEquals(view(R.id.map).getHeight() / 2 - (int) (marker.getHeight() / 1.3), marker.getY(), 0);
    }

    @Test
    public void glidersToggleWithAndWithoutDetails() {
        open(R.drawable.erangel);
        // Each step checks the map image for the gliders and details combination then in force.
        click(R.id.show_gliders);
        assertEquals(Color.rgb(60, 180, 180), mapCentre());
        click(R.id.show_details);
        assertEquals(Color.rgb(30, 100, 110), mapCentre());
        click(R.id.show_gliders);
        assertEquals(Color.rgb(30, 90, 30), mapCentre());
    }

    @Test
    public void detailsToggleOnAndOff() {
        open(R.drawable.sanhok);
        click(R.id.show_details);
        // A second click on details turns the overlay off again and restores the plain map.
        assertEquals(Color.rgb(20, 60, 120), mapCentre());
        click(R.id.show_details);
        assertEquals(Color.rgb(40, 120, 200), mapCentre());
    }

    @Test
    public void goBackFinishesTheMapScreen() {
        open(R.drawable.miramar);
        click(R.id.go_back);
        // Go back only finishes the activity and starts nothing else that the test checks.
        assertTrue(map.isFinishing());
    }

    @Test
    public void leavingBeforeTheScanCancelsIt() {
        // The activity is destroyed before the looper advances, so the scan's completion never
        // runs and the loading text stays visible.
        open(R.drawable.miramar).pause().stop().destroy();
        scan();
        assertEquals(View.VISIBLE, view(R.id.loading_text).getVisibility());
    }
}
