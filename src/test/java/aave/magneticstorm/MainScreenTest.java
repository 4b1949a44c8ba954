package aave.magneticstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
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

    private static String html(act_main activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static int banners(act_main activity, int id) {
        ViewGroup layout = (ViewGroup) activity.findViewById(id);
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof AdView) n++;
        return n;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) shadowOf(cm).setActiveNetworkInfo(null);
        else shadowOf(cm).setActiveNetworkInfo(cm.getAllNetworkInfo()[0]);
    }

    @Test
    public void openingTheAppShowsTheCurrentTab() {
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
        assertTrue(physics.getSettings().getJavaScriptEnabled());
        assertTrue(physics.getSettings().getBuiltInZoomControls());
    }

    @Test
    public void offlineEachTabSaysSoAndHidesItsContent() {
        setOnline(false);
        act_main activity = Robolectric.buildActivity(act_main.class).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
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
}
