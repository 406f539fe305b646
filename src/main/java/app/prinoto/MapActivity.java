/*
 * Shows one map image, chosen by the drawable id passed in under "mapImg", and lets the user pan
 * it by dragging, zoom it by pinching, and drop a marker on it. Three seconds after creation a
 * posted task snapshots the map view, collects the coordinates of pixels in a narrow pale-yellow
 * colour band, and only then reveals the buttons. Mark Location picks one of those points at
 * random, or the map centre when there are none, and bakes the marker into a bitmap shown by
 * markerBackground. Every drag and pinch moves and scales markerBackground together with gameMap
 * so the two stay aligned, and two toggles choose which variant image updateMap loads.
 */
package app.prinoto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class MapActivity extends AppCompatActivity {

    //This is the responsible for the multi touch scaling
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * This factor builds up across pinches until Mark Location resets it, and is kept within 0.1
     * to 10.
     */
    private float mScaleFactor = 1.0f;

    //how many pixels are in an inch, used for loading bitmaps
    int deviceDPI;

    //drawable id of the selected map
    int mapId;

    //Toggle variables for glider route and details
    private boolean toggleGliders = false;
    /**
     * Together with toggleGliders this selects one of up to four images per map in updateMap; both
     * flags persist across Mark Location clicks.
     */
    private boolean toggleDetails = false;

    /**
     * markerBackground holds the snapshot with the marker drawn in; marker itself is visible only
     * while that snapshot is taken.
     */
    private ImageView gameMap, markerBackground, marker;
    private ConstraintLayout mapAndMarker;
    private LinearLayout buttonRow;

    /**
     * Set only by the delayed scan; until then Mark Location does nothing, so a marker is never
     * placed before pixelList is filled.
     */
    private boolean isLoaded = false;

    /**
     * Kept as fields so onDestroy can cancel the same pending task that onCreate posted.
     */
    private Runnable runnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Gives -1 when the extra is absent; the id serves both as the image to show and, compared
        // with the five map drawables, as the key for which variants exist.
        mapId = getIntent().getIntExtra("mapImg",-1);

        gameMap = findViewById(R.id.map);
        gameMap.setImageResource(mapId);

        marker = findViewById(R.id.marker);
        markerBackground = findViewById(R.id.markerbackground);
        mapAndMarker = findViewById(R.id.map_and_marker);

        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.bringToFront();

        final Button markLocation = findViewById(R.id.mark_location);
        final Button goBack = findViewById(R.id.go_back);
        final Button showGliders = findViewById(R.id.show_gliders);
        final Button showDetails = findViewById(R.id.show_details);

        final TextView loadingText = findViewById(R.id.loading_text);
        loadingText.bringToFront();

        // Seeded from nanoTime so each opening of the screen draws a different sequence of marker
        // positions.
        final Random rnd = new Random(System.nanoTime());

        // Filled once by the scan and only read afterwards; entries are in the snapshot bitmap's
        // pixel coordinates, which Mark Location uses directly as view offsets.
        final List<Pixel> pixelList = new ArrayList<>();

        handler = new Handler();
        // The scan runs on the main thread 3000 ms after onCreate, giving the map view time to be
        // laid out before it is drawn into a bitmap; buttons stay hidden and isLoaded stays false
        // until it ends.
        handler.postDelayed(runnable = new Runnable()
        {
            public void run()
            {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                deviceDPI = metrics.densityDpi;

                Bitmap bitmap = Utils.getBitmapFromView(gameMap, deviceDPI);
                bitmap.setDensity(deviceDPI);

                int realWidth = bitmap.getWidth();
                int realHeight = bitmap.getHeight();

                int pixel;

                // Visits every pixel column by column, so the work grows with width times height
                // and all of it runs on the main thread.
                for (int x = 0; x < realWidth; x++) {
                    for (int y = 0; y < realHeight; y++) {
                        pixel = bitmap.getPixel(x, y);

                        int redValue = Color.red(pixel);
                        int blueValue = Color.blue(pixel);
                        int greenValue = Color.green(pixel);

                        //if color is yellowish add it to the list
                        if((redValue >= 240 && redValue <= 250) && (greenValue >= 228 && greenValue <= 238) && (blueValue >= 185 && blueValue <= 195)) {
                            // A pixel qualifies when each channel lies in its own inclusive band,
                            // red 240 to 250, green 228 to 238, blue 185 to 195; for example (245,
                            // 233, 190) is kept while (251, 233, 190) is not. Alpha is not
                            // checked.
                            pixelList.add(new Pixel(x, y, redValue, greenValue, blueValue));
                        }
                    }
                }

                //If the current map isn't miramar or erangel grey out the showGliders button
                if(!(mapId == R.drawable.erangel || mapId == R.drawable.miramar)) {
                    // Only the look changes; the button still has its listener, which itself
                    // ignores every map other than these two.
                    showGliders.setBackgroundResource(R.drawable.grey_button);
                }

                isLoaded = true;
                loadingText.setVisibility(View.INVISIBLE);

                // The buttons are revealed and raised only after the scan, so none can be pressed
                // while it is pending.
                markLocation.setVisibility(View.VISIBLE);
                markLocation.bringToFront();

                goBack.setVisibility(View.VISIBLE);
                goBack.bringToFront();

                showGliders.setVisibility(View.VISIBLE);
                showGliders.bringToFront();

                showDetails.setVisibility(View.VISIBLE);
                showDetails.bringToFront();

            }
        }, 3000);

        markLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isLoaded) {
                    // Loads the image matching the current toggles first, so the snapshot taken
                    // below shows the same variant.
                    updateMap();

                    //Reset the scaling to defaults
                    mScaleFactor = 1.0f;
                    // Scale and offset go back to identity so the snapshot and the marker
                    // coordinates below share the map's unzoomed, unpanned frame.
                    gameMap.setScaleX(1);
                    gameMap.setScaleY(1);
                    gameMap.setX(0);
                    gameMap.setY(0);

                    markerBackground.setScaleX(1);
                    markerBackground.setScaleY(1);
                    markerBackground.setX(0);
                    markerBackground.setY(0);

                    marker.setVisibility(View.VISIBLE);

                    if (pixelList.size() > 0) {
                        // nextInt yields an index from 0 to size minus 1, so any collected pixel
                        // can be picked; the size check keeps nextInt from ever receiving zero,
                        // which it rejects.
                        int randomPixel = rnd.nextInt(pixelList.size());

                        //sets the X and Y position of the marker
                        marker.setX(pixelList.get(randomPixel).getX() - (marker.getWidth() / 2));
                        // The left edge moves back by half the width and the top up by height/1.3,
                        // so the chosen point sits centred horizontally and a little below the
                        // marker's middle. Example: pixel (400, 300) with a 40 by 60 marker gives
                        // x = 400 - 20 = 380 and y = 300 - (int)46.15 = 254.
                        marker.setY(pixelList.get(randomPixel).getY() - (int) (marker.getHeight() / 1.3));

                    } else {
                        //sets the X and Y position of the marker
                        marker.setX((gameMap.getWidth() / 2) - (marker.getWidth() / 2));
                        // With no qualifying pixels the same offsets are applied to the map's
                        // centre; a 1080 by 1080 map puts a 40 by 60 marker at (520, 494).
                        marker.setY((gameMap.getHeight() / 2) - (int) (marker.getHeight() / 1.3));

                    }

                    //take a bitmap of the map and markers scaling
                    Bitmap bitMap = Utils.getBitmapFromViewTransparent(mapAndMarker, deviceDPI);

                    //place the bitmap in markerBackground
                    markerBackground.setImageBitmap(bitMap);
                    //dont forget to turn the image view on
                    markerBackground.setVisibility(View.VISIBLE);
                    // Raised so the snapshot covers gameMap; from here on every pan and pinch
                    // moves this view along with the map.
                    markerBackground.bringToFront();

                    //now we are done resetting the map lets make the marker invisible
                    marker.setVisibility(View.INVISIBLE);

                    //had to bring the ad to front after its not because invisible marker was on top
                    mAdView.bringToFront();

                    System.out.println("Done");
                }
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showGliders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only on the two maps that have glider images; on the others a click
                // changes nothing.
                if (mapId == R.drawable.erangel || mapId == R.drawable.miramar) {
                    if (toggleGliders) {
                        toggleGliders = false;
                        updateMap();
                    } else {
                        toggleGliders = true;
                        updateMap();
                    }
                }
            }
        });


        showDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag and reloads gameMap through updateMap; the markerBackground
                // snapshot is not redrawn until the next Mark Location.
                if (toggleDetails) {
                    toggleDetails = false;
                    updateMap();
                } else {
                    toggleDetails = true;
                    updateMap();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A scan still pending when the screen closes would run on its dead views.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }


    /**
     * Drag state captured on ACTION_DOWN and read on each ACTION_MOVE.
     */
    int startX;
    int startY;
    int diffX;
    int diffY;
    int imgX;
    int imgY;
    int startMapXSize;
    int startMapYSize;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float xpos = ev.getX();
        final float ypos = ev.getY();
        // A drag moves the views by the finger's total travel since the press, not by per-event
        // steps: press at (100, 200) with the map at (0, 0), move to (130, 180), and both views go
        // to (30, -20).
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = (int) xpos;
            startY = (int) ypos;
            imgX = (int) gameMap.getX();
            imgY = (int) gameMap.getY();
            startMapXSize = gameMap.getWidth();
            startMapYSize = gameMap.getHeight();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            diffX = (int) xpos - startX;
            diffY = (int) ypos - startY;
            gameMap.setX(imgX + diffX);
            gameMap.setY(imgY + diffY);

            markerBackground.setX(imgX + diffX);
            markerBackground.setY(imgY + diffY);
        }
        //main multi touch gesture thing
        mScaleGestureDetector.onTouchEvent(ev);
        // Every event, drag or not, has already been passed to the scale detector, and true is
        // returned for all of them, marking each as consumed.
        return true;
    }


    /**
     * Chooses the image from mapId and the two flags; the gliders flag only matters for erangel
     * and miramar, and an id matching none of the five maps leaves the image unchanged.
     */
    private void updateMap(){
        //figure out which map it is to set the correct map images
        if (mapId == R.drawable.erangel) {
            if (toggleGliders && toggleDetails) {
                gameMap.setImageResource(R.drawable.erangeldetailsgliders);
            }
            else if (toggleGliders) {
                gameMap.setImageResource(R.drawable.erangelgliders);
            } else if (toggleDetails) {
                gameMap.setImageResource(R.drawable.erangeldetails);
            } else {
                gameMap.setImageResource(R.drawable.erangel);
            }
        } else if (mapId == R.drawable.miramar) {
            if (toggleGliders && toggleDetails) {
                gameMap.setImageResource(R.drawable.miramardetailsgliders);
            }
            else if (toggleGliders){
                gameMap.setImageResource(R.drawable.miramargliders);
            }
           else if (toggleDetails){
                gameMap.setImageResource(R.drawable.miramardetails);
            } else {
                gameMap.setImageResource(R.drawable.miramar);
            }
        } else if (mapId == R.drawable.sanhok) {
            if (toggleDetails) {
                gameMap.setImageResource(R.drawable.sanhokdetails);
            } else {
                gameMap.setImageResource(R.drawable.sanhok);
            }
        } else if (mapId == R.drawable.vikendi) {
            if (toggleDetails) {
                gameMap.setImageResource(R.drawable.vikendidetails);
            } else {
                gameMap.setImageResource(R.drawable.vikendi);
            }
        } else if (mapId == R.drawable.karakin) {
            if (toggleDetails) {
                gameMap.setImageResource(R.drawable.karakindetails);
            } else {
                gameMap.setImageResource(R.drawable.karakin);
            }
        }
    }


    //for scaling
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's factor is relative to the previous scale event, so multiplying
            // accumulates the pinch: 1.0 times 1.2 gives 1.2, then times 1.5 gives 1.8, while 8.0
            // times 2 is clamped to 10. Both views receive the same factor, keeping the marker
            // snapshot over the map.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            //scale up or down the imageviews
            gameMap.setScaleX(mScaleFactor);
            gameMap.setScaleY(mScaleFactor);

            markerBackground.setScaleX(mScaleFactor);
            markerBackground.setScaleY(mScaleFactor);

            return true;
        }
    }
}
