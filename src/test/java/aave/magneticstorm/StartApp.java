package aave.magneticstorm;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (see README): opens act_main as the launcher would, selects
 * each tab in turn and prints what the screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        act_main activity = Robolectric.buildActivity(act_main.class).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        int[] pages = {R.id.llCur1, R.id.llReview, R.id.llForecast, R.id.webViewPhysics};
        for (int tab = 0; tab < pages.length; tab++) {
            tabs.setCurrentTab(tab);
            System.out.println("Tab " + tab + ":");
            print(activity.findViewById(pages[tab]));
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  title: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            WebView web = (WebView) view;
            String name = web.getResources().getResourceEntryName(web.getId());
            if (shadowOf(web).getLastLoadedUrl() != null) System.out.println("  " + name + " url: " + shadowOf(web).getLastLoadedUrl());
            if (shadowOf(web).getLastLoadDataWithBaseURL() != null) System.out.println("  " + name + " html: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
