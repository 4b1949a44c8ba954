/*
 * Robolectric tests of the main screen: each builds act_main, then drives tab selection, network
 * state or the stop and restart lifecycle, and reads the result back through shadows as title
 * text, scroll view visibility, WebView content and AdView counts. Network state is switched on
 * the application's ConnectivityManager shadow, and the offline tests keep the original network
 * info so they can restore it and check that the screen recovers. Expected values come from the
 * app's string resources, so the tests follow changes to those resources.
 */
package aave.magneticstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String text(act_main activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the HTML last passed to loadDataWithBaseURL, not a loaded URL, so it fails if the view
     * never received such a load.
     */
    private static String html(act_main activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Counts only direct AdView children; the tests expect exactly one, so a banner added again on
     * restart shows up as 2.
     */
    private static int banners(act_main activity, int id) {
        ViewGroup layout = (ViewGroup) activity.findViewById(id);
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof AdView) n++;
        return n;
    }

    /** Sets the active network, null for offline; returns the one that was active. */
    private static NetworkInfo setNetwork(NetworkInfo network) {
        // Taken from the application, whose shadow holds the active network for the rest of the
        // test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so a test can switch back to the network that was active before going offline.
        NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(network);
        return active;
    }

    /**
     * Checks all three content tabs together: visible scroll views and the HTML each WebView last
     * received.
     */
    private static void assertContentShown(act_main activity) {
        for (int id : new int[] {R.id.scrollViewCurrent, R.id.scrollViewReview, R.id.scrollViewForecast})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        assertEquals(activity.getString(R.string.contentCur), html(activity, R.id.webViewCurrent));
        assertEquals(activity.getString(R.string.contentRev), html(activity, R.id.webViewReview));
        assertEquals(activity.getString(R.string.contentFor), html(activity, R.id.webViewForecast));
    }

    @Test
    public void openingTheAppShowsTheCurrentTab() {
        // setup() takes the activity through creation and resume, so the first tab's load has
        // already run.
        act_main activity = Robolectric.buildActivity(act_main.class).setup().get();

        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(activity.getString(R.string.current_full), text(activity, R.id.tvTitleCurrent));
        assertEquals(activity.getString(R.string.contentCur), html(activity, R.id.webViewCurrent));
        assertEquals(activity.getString(R.string.contentCurT3), html(activity, R.id.webViewT3));
        assertEquals(activity.getString(R.string.urlCurBg), shadowOf((WebView) activity.findViewById(R.id.webViewBg)).getLastLoadedUrl());
        assertEquals(1, banners(activity, R.id.llCur1));
    }

    @Test
    public void selectingEachTabLoadsIt() {
        act_main activity = Robolectric.buildActivity(act_main.class).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);

        // Each setCurrentTab call with a new index fires onTabChanged, which reloads through
        // RefreshData before the assertions read the views.
        tabs.setCurrentTab(1);
        assertEquals(activity.getString(R.string.review_full), text(activity, R.id.tvTitleReview));
        assertEquals(activity.getString(R.string.contentRev), html(activity, R.id.webViewReview));
        assertEquals(activity.getString(R.string.contentRevT1), html(activity, R.id.webView24hr));

        tabs.setCurrentTab(2);
        assertEquals(activity.getString(R.string.forecast_full), text(activity, R.id.tvTitleForecast));
        assertEquals(activity.getString(R.string.contentFor), html(activity, R.id.webViewForecast));

        tabs.setCurrentTab(3);
        WebView physics = (WebView) activity.findViewById(R.id.webViewPhysics);
        assertEquals(activity.getString(R.string.urlPhysics), shadowOf(physics).getLastLoadedUrl());
        // Besides the URL, the physics page's WebView settings must have JavaScript and built-in
        // zoom enabled.
        assertTrue(physics.getSettings().getJavaScriptEnabled());
        assertTrue(physics.getSettings().getBuiltInZoomControls());
    }

    @Test
    public void offlineEachTabSaysSoAndHidesItsContent() {
        // Offline before the activity exists, so even the first load on creation already sees no
        // network.
        setNetwork(null);
        act_main activity = Robolectric.buildActivity(act_main.class).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Selecting tabs 1 and 2 runs their reloads offline too; tab 0 was loaded during creation.
        tabs.setCurrentTab(1);
        tabs.setCurrentTab(2);

        String noinet = activity.getString(R.string.noinet);
        assertEquals(noinet, text(activity, R.id.tvTitleCurrent));
        assertEquals(noinet, text(activity, R.id.tvTitleReview));
        assertEquals(noinet, text(activity, R.id.tvTitleForecast));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scrollViewCurrent).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scrollViewReview).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scrollViewForecast).getVisibility());
    }

    @Test
    public void eachTabKeepsOneBannerAcrossStopAndRestart() {
        ActivityController<act_main> controller = Robolectric.buildActivity(act_main.class).setup();
        // A full pause, stop, restart and resume cycle; any banner re-added on restart would raise
        // a count above one.
        controller.pause().stop().restart().start().resume();

        assertEquals(1, banners(controller.get(), R.id.llCur1));
        assertEquals(1, banners(controller.get(), R.id.llReview));
        assertEquals(1, banners(controller.get(), R.id.llForecast));
    }

    @Test
    public void backOnlineARestartShowsTheContentAgain() {
        // The returned info is the normal network, restored below to simulate coming back online.
        NetworkInfo online = setNetwork(null);
        ActivityController<act_main> controller = Robolectric.buildActivity(act_main.class).setup();
        setNetwork(online);
        // Only this restart can reload the content, since no tab is selected after the network
        // returns.
        controller.pause().stop().restart().start().resume();

        assertContentShown(controller.get());
    }

    @Test
    public void backOnlineSelectingATabShowsItsContentAgain() {
        NetworkInfo online = setNetwork(null);
        act_main activity = Robolectric.buildActivity(act_main.class).setup().get();
        setNetwork(online);
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Ends on 0 after 2 because selecting the tab that is already current fires no change, so
        // starting with 0 would not reload it.
        for (int tab : new int[] {1, 2, 0}) tabs.setCurrentTab(tab);

        assertContentShown(activity);
    }
}
