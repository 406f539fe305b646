/*
 * Robolectric tests of the menu screen. They check that the five map icons and the banner show,
 * that each icon starts MapActivity for a result with its map's drawable under "mapImg" and
 * request code 1, and that every return from the map shows an interstitial.
 */
package app.prinoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance for each method, so every test gets its own activity;
     * setup() takes it through create, start and resume.
     */
    private final MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void menuShowsTheFiveMapsAndABanner() {
        int[] icons = {R.id.erangel_icon, R.id.miramar_icon, R.id.sanhok_icon, R.id.vikendi_icon, R.id.karakin_icon};
        for (int icon : icons) {
            assertNotNull(((ImageView) menu.findViewById(icon)).getDrawable());
        }
        // The text "Ad" is set only by the stub AdView.loadAd, so this proves the activity loaded
        // the banner.
        assertEquals("Ad", ((TextView) menu.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void eachIconOpensMapActivityWithItsMap() {
        int[][] iconToMap = {{R.id.erangel_icon, R.drawable.erangel}, {R.id.miramar_icon, R.drawable.miramar},
                {R.id.sanhok_icon, R.drawable.sanhok}, {R.id.vikendi_icon, R.drawable.vikendi},
                {R.id.karakin_icon, R.drawable.karakin}};
        for (int[] pair : iconToMap) {
            menu.findViewById(pair[0]).performClick();
            // This takes the intent off the shadow's queue, so each loop pass sees only the intent
            // from its own click.
            ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(MapActivity.class.getName(), started.intent.getComponent().getClassName());
            // Drawable ids are nonzero, so a missing extra would read as the default 0 and fail.
            assertEquals(pair[1], started.intent.getIntExtra("mapImg", 0));
            assertEquals(1, started.requestCode);
        }
    }

    @Test
    public void everyReturnFromTheMapShowsAFreshInterstitial() {
        // Clears the log so that only this test's "InterstitialAd" entries are counted.
        ShadowLog.clear();
        for (int i = 0; i < 2; i++) {
            menu.findViewById(R.id.karakin_icon).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            // receiveResult hands the cancelled result to the activity's onActivityResult, as if
            // the user came back from the map.
            shadowOf(menu).receiveResult(started, Activity.RESULT_CANCELED, null);
        }
        // the second one is shown only if a new one was loaded after the first
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
