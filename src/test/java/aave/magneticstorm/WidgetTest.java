/*
 * Tests widgetMagnet against a local HTTP server that serves a temporary Kp table each test
 * writes. A widget is created through the AppWidgetManager shadow, the main looper is idled, and
 * the rendered view is checked for the Kp text, icon resource, refresh time and any toast. The
 * assertions fix the mapping: 3 green, 5 yellow, 7 orange, 9 red with a storm toast, and an
 * unreadable value the blank icon with empty text.
 */
package aave.magneticstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import kpdata.KpDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    private Path table;
    private KpDataServer server;
    /**
     * Set by place and reused to fetch the widget's view again after later updates.
     */
    private int id;

    @Before
    public void serveTable() throws IOException {
        // A fresh file per test; the server reads it on every request, so rewriting it changes the
        // next download.
        table = Files.createTempFile("qlyymm", ".tab");
        server = KpDataServer.start(table);
        // The download runs on the test thread; its result then waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        Files.delete(table);
    }

    private View place(String lastLine) throws IOException {
        // The first line stays fixed and only the last varies; the widget's value comes from that
        // last line, for example "4o 5- 5+ 5-" ends in 5- and shows "5".
        Files.writeString(table, "261216 3+ 4- 4o 5- 4+ 3o 3- 4- 29+ 22 1.0\n" + lastLine + "\n");
        id = widgets.createWidget(widgetMagnet.class, R.layout.widget_magnet);
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int icon(View widget) {
        return shadowOf(((ImageView) widget.findViewById(R.id.ivMagnet)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void placedWidgetShowsTheLatestKpOfAnOpenDay() throws IOException {
        View widget = place("261217 4o 5- 5+ 5-");

        assertEquals("5", text(widget, R.id.tvIndex));
        assertEquals(R.drawable.magnet_yel, icon(widget));
        // Only the form of two two-digit fields is checked, since the actual time depends on when
        // the test runs.
        assertTrue(text(widget, R.id.tvRefreshed).matches("\\d\\d:\\d\\d"));
        assertNull(ShadowToast.getTextOfLatestToast());

        widget.findViewById(R.id.llWidget).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(act_main.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aCompleteDayGivesItsEighthKp() throws IOException {
        // This line has more than eight columns; the eighth value, 3o, gives "3" rather than the
        // last column.
        View widget = place("261217 1o 1+ 2- 2o 1o 1- 0+ 3o 10- 5 0.2");

        assertEquals("3", text(widget, R.id.tvIndex));
        assertEquals(R.drawable.magnet_green, icon(widget));
    }

    @Test
    public void aKpOfNineWarnsOfAStorm() throws IOException {
        View widget = place("261217 7o 8+ 9-");

        assertEquals("9", text(widget, R.id.tvIndex));
        assertEquals(R.drawable.magnet_red, icon(widget));
        assertEquals(context.getString(R.string.storm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreadableValueGivesTheBlankIconAndLeavesTheText() throws IOException {
        View widget = place("261217 4o x");

        assertEquals(R.drawable.blank, icon(widget));
        assertEquals("", text(widget, R.id.tvIndex));
        assertEquals("", text(widget, R.id.tvRefreshed));
    }

    @Test
    public void forceWidgetUpdateAndATapOnTheIconRefreshPlacedWidgets() throws IOException {
        View widget = place("261217 2o");
        assertEquals("2", text(widget, R.id.tvIndex));

        // Written before the broadcast so the refresh downloads the new last value, 7-.
        Files.writeString(table, "261217 2o 7-\n");
        // setClass makes the broadcast explicit so it reaches the widget's receiver.
        context.sendBroadcast(new Intent(widgetMagnet.FORCE_WIDGET_UPDATE).setClass(context, widgetMagnet.class));
        shadowOf(Looper.getMainLooper()).idle();

        // Fetched again because the update replaces the widget's views rather than editing the old
        // ones.
        widget = widgets.getViewFor(id);
        assertEquals("7", text(widget, R.id.tvIndex));
        assertEquals(R.drawable.magnet_ora, icon(widget));

        Files.writeString(table, "261217 2o 7- 6+\n");
        // A tap on the icon alone triggers another download, which picks up 6+ and shows "6".
        widget.findViewById(R.id.ivMagnet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", text(widgets.getViewFor(id), R.id.tvIndex));
    }
}
