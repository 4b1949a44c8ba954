/*
 * Prints rather than asserts, so the test passes whenever nothing throws and its output is read by
 * eye. The tab walk and the widget step share only the Robolectric application.
 */
package aave.magneticstorm;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.nio.file.Paths;

import kpdata.KpDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start under Robolectric (see README): opens act_main as the launcher would, selects
 * each tab in turn and prints what the screen shows; then places the widget, with the stand-in
 * Kp data server serving stubs/qlyymm.tab, and prints what it shows. Not part of the default run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        act_main activity = Robolectric.buildActivity(act_main.class).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Indexed by tab number; for tab 3 the page is the WebView itself rather than a layout.
        int[] pages = {R.id.llCur1, R.id.llReview, R.id.llForecast, R.id.webViewPhysics};
        for (int tab = 0; tab < pages.length; tab++) {
            tabs.setCurrentTab(tab);
            System.out.println("Tab " + tab + ":");
            print(activity.findViewById(pages[tab]));
        }

        // Started before the widget exists because start sets the JVM proxy properties that route
        // the widget's download to this server.
        KpDataServer server = KpDataServer.start(Paths.get("stubs/qlyymm.tab"));
        // AsyncTask work then runs inline on the test thread, so the download finishes before the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(widgetMagnet.class, R.layout.widget_magnet);
        // Idling the main looper delivers the posted result that fills in the widget's views.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        View widget = widgets.getViewFor(id);
        // Resolves the drawable back to its resource id so the icon can be printed by entry name.
        int icon = shadowOf(((ImageView) widget.findViewById(R.id.ivMagnet)).getDrawable()).getCreatedFromResId();
        System.out.println("Widget: Kp " + ((TextView) widget.findViewById(R.id.tvIndex)).getText()
                + " at " + ((TextView) widget.findViewById(R.id.tvRefreshed)).getText()
                + ", icon " + widget.getResources().getResourceEntryName(icon));
    }

    /**
     * Walks the view tree depth first. WebView is tested before ViewGroup because WebView is
     * itself a ViewGroup and would otherwise be descended into instead of printed.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  title: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            WebView web = (WebView) view;
            String name = web.getResources().getResourceEntryName(web.getId());
            // Both checks run independently, since one WebView can have received both a URL and
            // inline HTML.
            if (shadowOf(web).getLastLoadedUrl() != null) System.out.println("  " + name + " url: " + shadowOf(web).getLastLoadedUrl());
            if (shadowOf(web).getLastLoadDataWithBaseURL() != null) System.out.println("  " + name + " html: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
