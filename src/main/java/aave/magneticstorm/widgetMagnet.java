/*
 * Home-screen widget provider that shows a magnet icon and a Kp number taken from the last line of
 * a text table downloaded over HTTP. onUpdate, and a tap on the icon, both build fresh
 * RemoteViews. They wire the icon to a FORCE_WIDGET_UPDATE broadcast and llWidget to open
 * act_main, push those views, and start one DownloadMagneticData task per widget id. The task
 * reads the table in the background into kp_index. onPostExecute then sets the icon for that
 * value, writes the number and the local HH:mm time when it is 0 to 9, and updates that widget.
 */
package aave.magneticstorm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public class widgetMagnet extends AppWidgetProvider {

    /**
     * Action of the broadcast the icon sends; onReceive compares the incoming action with it to
     * start a manual refresh.
     */
    public static String FORCE_WIDGET_UPDATE = "aave.magneticstorm.FORCE_WIDGET_UPDATE";
    /**
     * Starts at 100, outside 0..9, so until a download parses a value the icon is blank and no
     * number or time is written. Every task this provider instance starts shares this field, and
     * it keeps its last value when a later parse fails.
     */
    int kp_index = 100;
    /** The Context handed to onUpdate and onReceive; the storm warning shows its toast with it. */
    private Context context;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Stored for ShowInfoDialog, which the download task calls later from onPostExecute.
        this.context = context;

        try {
            final int N = appWidgetIds.length;

            for (int i = 0; i < N; i++) {
                int appWidgetId = appWidgetIds[i];

                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_magnet);

                // для кнопки
                views.setOnClickPendingIntent(R.id.ivMagnet, buildButtonPendingIntent(context));

                // для запуска активности
                Intent runAppByWidgetClick = new Intent(context, act_main.class);
                // Request code 0 and no flags, so each widget id gets an equal PendingIntent for
                // the main activity.
                PendingIntent piRunApp = PendingIntent.getActivity(context, 0, runAppByWidgetClick, 0);
                views.setOnClickPendingIntent(R.id.llWidget, piRunApp);

                // Pushes these views, which have no icon or index set yet, to every instance of
                // this provider before the download starts.
                pushWidgetUpdate(context, views);

                // The task writes into this same views object and posts it to appWidgetId when it
                // finishes.
                new DownloadMagneticData(views, appWidgetId, appWidgetManager).execute("UpdateGeomagneticData");
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public static PendingIntent buildButtonPendingIntent(Context context) {
        Intent i = new Intent();
        i.setAction(FORCE_WIDGET_UPDATE);
        // FLAG_UPDATE_CURRENT with request code 0 means each call returns one shared PendingIntent
        // whose intent is refreshed, not a new one.
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // Set before super.onReceive so the toast has a context even for the manual refresh, which
        // does not pass through onUpdate.
        this.context = context;
        super.onReceive(context, intent);
        if (FORCE_WIDGET_UPDATE.equals(intent.getAction())) {
            updateWidget(context);
        }
    }

    private void updateWidget(Context context) {
        AppWidgetManager m = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, widgetMagnet.class);
        // Ids of every placed instance of this widget, so one tap refreshes all of them.
        int[] allWidgetIds = m.getAppWidgetIds(thisWidget);
        drawWidget(context, m, allWidgetIds);
    }

    private void drawWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try
        {
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_magnet);

                // для кнопки
                views.setOnClickPendingIntent(R.id.ivMagnet, buildButtonPendingIntent(context));

                // для запуска активности
                Intent runAppByWidgetClick = new Intent(context, act_main.class);
                PendingIntent piRunApp = PendingIntent.getActivity(context, 0, runAppByWidgetClick, 0);
                views.setOnClickPendingIntent(R.id.llWidget, piRunApp);

                pushWidgetUpdate(context, views);

                new DownloadMagneticData(views, appWidgetId, appWidgetManager).execute("UpdateGeomagneticData");
                // This runs as soon as execute returns, before the download finishes, so it shows
                // the views without the new icon; onPostExecute updates the same id again later.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, widgetMagnet.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName applies the views to every instance of the provider, not to
        // one id.
        manager.updateAppWidget(myWidget, remoteViews);
    }

    // Получаем иконку которая будет отображаться при данном индексе
    private int GetStormDrawable(int Kp) {

        // Blank is the fallback for any value outside 0..9, including the starting 100.
        int resDrawable = R.drawable.blank;

        // Each Kp from 0 to 9 maps to one color; for example, 4 gives magnet_green and 7 gives
        // magnet_ora.
        switch (Kp)
        {
            case 0:   resDrawable = R.drawable.magnet_gray; break;
            case 1:   resDrawable = R.drawable.magnet_gray; break;
            case 2:   resDrawable = R.drawable.magnet_gray; break;
            case 3:   resDrawable = R.drawable.magnet_green; break;
            case 4:   resDrawable = R.drawable.magnet_green; break;
            case 5:   resDrawable = R.drawable.magnet_yel; break;
            case 6:   resDrawable = R.drawable.magnet_yel; break;
            case 7:   resDrawable = R.drawable.magnet_ora; break;
            case 8:   resDrawable = R.drawable.magnet_red; break;
            case 9:   resDrawable = R.drawable.magnet_red; break;
        }

        return resDrawable;
    }

    // обновляем данные
    public class DownloadMagneticData extends AsyncTask<String, Void, Bitmap> {

        /**
         * The views, widget id and manager are captured at creation so onPostExecute updates
         * exactly the widget that started this task.
         */
        private RemoteViews views;
        private int WidgetID;
        private AppWidgetManager WidgetManager;

        public DownloadMagneticData(RemoteViews views, int appWidgetID, AppWidgetManager appWidgetManager)
        {
            this.views = views;
            WidgetID = appWidgetID;
            WidgetManager = appWidgetManager;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread, keeps only the last line of the table, and returns null, which
         * onPostExecute does not use.
         */
        protected Bitmap doInBackground(String... params) {

            try
            {
                // открываем поток
                URL magdata = new URL("http://www-app3.gfz-potsdam.de/kp_index/qlyymm.tab");
                BufferedReader br = new BufferedReader(new InputStreamReader(magdata.openStream()));

                //читаем файл построчно, пока не дойдем до последней строки
                String lastLineInFile = "";
                String s = "";
                try {
                    while ((s = br.readLine()) != null) {
                        lastLineInFile = s;
                    }
                } finally {
                    // Closed in finally so the stream is released even if a read throws.
                    br.close();
                }

                //парсим данные
                String LastKpIndex = "100";
                String delims = "[ ]+";
                // A run of spaces counts as one separator; a line that starts with spaces gives an
                // empty first element.
                String[] parts = lastLineInFile.split(delims);

                // Between 2 and 9 fields take the last one, and a single field gives 100. Ten or
                // more take the ninth: a line split into 12 fields uses parts[8]. A line of only
                // spaces splits into zero fields, so parts[8] throws, the exception is caught
                // below, and kp_index is left unchanged.
                if (parts.length <= 9 && parts.length > 1)
                    LastKpIndex = parts[parts.length - 1];
                else if (parts.length == 1) LastKpIndex = "100";
                else LastKpIndex = parts[8];

                // Strips every non-digit, so a field such as "5-" becomes "5". A field with no
                // digits becomes empty, parseInt throws, and kp_index keeps its old value.
                LastKpIndex = LastKpIndex.replaceAll("[^\\d]", "");

                kp_index = Integer.parseInt(LastKpIndex);
            }
            catch (Exception e) { e.printStackTrace(); }

            return null;
        }

        public void onPostExecute(Bitmap bitmap) {
            // обновляем данные на виджете

            try
            {
                // Set outside the range check, so an out-of-range value such as 100 or 12 still
                // sets the blank icon.
                views.setImageViewResource(R.id.ivMagnet, GetStormDrawable(kp_index));

                // Only values 0..9 write the number and the time.
                if (kp_index < 10 && kp_index >= 0)
                {
                    views.setTextViewText(R.id.tvIndex, String.valueOf(kp_index));

                    // дата и время обновления данных
                    GregorianCalendar cal = new GregorianCalendar();
                    DateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
                    String RefreshedAtTime = df.format(cal.getTime());
                    views.setTextViewText(R.id.tvRefreshed, RefreshedAtTime);

                    // ставим напоминание, если индекс больше 8
                    if (kp_index > 8) ShowInfoDialog();
                }
            } catch (Exception e) { e.printStackTrace(); }

            // Still runs after a caught exception above, pushing whatever was already set on views
            // to this widget id.
            WidgetManager.updateAppWidget(WidgetID, views);
        }
    }

    // напоминание
    public void ShowInfoDialog() {
        // Uses the context saved by the latest onUpdate or onReceive on this provider instance.
        Toast.makeText(context, R.string.storm, Toast.LENGTH_LONG).show();
    }
}
