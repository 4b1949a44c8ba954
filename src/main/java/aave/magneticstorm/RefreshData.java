/*
 * Refreshes only the tab selected in the activity's TabHost. It finds that tab's views directly in
 * the activity and fills them the way the tab fragments do. Tabs 0, 1 and 2 check connectivity
 * first: they either load their HTML string resources or show the no-internet title and hide their
 * scroll view. Tab 3 sets up a WebView and loads a URL from resources without that check, and any
 * other index does nothing. Each case catches its own exceptions.
 */
package aave.magneticstorm;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

public class RefreshData {

    /**
     * Static and stateless; the caller passes the activity each time. Every call reads all seven
     * content strings before it looks at the tab, though any one tab uses at most four of them.
     */
    public static void Refresh (Activity activity) {

        final String contentCur = activity.getResources().getString(R.string.contentCur);
        final String contentT1 = activity.getResources().getString(R.string.contentCurT1);
        final String contentT2 = activity.getResources().getString(R.string.contentCurT2);
        final String contentT3 = activity.getResources().getString(R.string.contentCurT3);
        final String contentForecast = activity.getResources().getString(R.string.contentFor);
        final String contentRev = activity.getResources().getString(R.string.contentRev);
        final String contentR1 = activity.getResources().getString(R.string.contentRevT1);

        // One detector serves whichever case runs; connectivity is only queried inside the cases.
        ConnectDetector cd = new ConnectDetector(activity.getBaseContext());

        TabHost mTabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        // The index follows the order the tabs were added to the host. Judging by the views each
        // case uses, 0 is current, 1 review, 2 forecast and 3 physics.
        int tab = mTabHost.getCurrentTab();

        switch (tab) {
            // Matches the current-conditions fragment: five WebViews, with wvBg loaded from a URL
            // and the others from HTML strings.
            case 0:

                try {

                    TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitleCurrent);
                    WebView wvCur = (WebView) activity.findViewById(R.id.webViewCurrent);
                    WebView wvBg = (WebView) activity.findViewById(R.id.webViewBg);
                    WebView wvT1 = (WebView) activity.findViewById(R.id.webViewT1);
                    WebView wvT2 = (WebView) activity.findViewById(R.id.webViewT2);
                    WebView wvT3 = (WebView) activity.findViewById(R.id.webViewT3);
                    ScrollView sv = (ScrollView) activity.findViewById(R.id.scrollViewCurrent);

                    if (cd.isConnectedToInternet()) {
                        tvTitle.setText(activity.getString(R.string.current_full));
                        sv.setVisibility(View.VISIBLE);
                        wvCur.loadDataWithBaseURL(null, contentCur, "text/html", "UTF-8", null);
                        wvBg.loadUrl(activity.getResources().getString(R.string.urlCurBg));
                        wvT1.loadDataWithBaseURL(null, contentT1, "text/html", "UTF-8", null);
                        wvT2.loadDataWithBaseURL(null, contentT2, "text/html", "UTF-8", null);
                        wvT3.loadDataWithBaseURL(null, contentT3, "text/html", "UTF-8", null);

                    } else {
                        tvTitle.setText(activity.getResources().getString(R.string.noinet));
                        sv.setVisibility(View.INVISIBLE);
                    }

                }
                catch (Exception e) {
                    // Failures in this tab are only logged, while tabs 1 and 2 show the error
                    // toast.
                    e.printStackTrace();
                }

                break;

            case 1:

                try {
                    TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitleReview);
                    // The heading is set first, so the offline branch replaces it with the
                    // no-internet text.
                    tvTitle.setText(activity.getResources().getString(R.string.review_full));

                    WebView wv = (WebView) activity.findViewById(R.id.webViewReview);
                    WebView wvT1 = (WebView) activity.findViewById(R.id.webView24hr);
                    ScrollView sv = (ScrollView) activity.findViewById(R.id.scrollViewReview);

                    if (cd.isConnectedToInternet()) {
                        sv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL(null, contentRev, "text/html", "UTF-8", null);
                        wvT1.loadDataWithBaseURL(null, contentR1, "text/html", "UTF-8", null);
                    } else {
                        tvTitle.setText(activity.getResources().getString(R.string.noinet));
                        sv.setVisibility(View.INVISIBLE);
                    }

                }
                catch (Exception e) {
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
                }

                break;
            // Forecast tab: a single WebView, and the title changes only in the two branches
            // below.
            case 2:

                try {

                    TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitleForecast);
                    WebView wv = (WebView) activity.findViewById(R.id.webViewForecast);
                    ScrollView sv = (ScrollView) activity.findViewById(R.id.scrollViewForecast);

                    if (cd.isConnectedToInternet()) {

                        tvTitle.setText(activity.getResources().getString(R.string.forecast_full));
                        sv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL(null, contentForecast, "text/html", "UTF-8", null);

                    } else {
                        tvTitle.setText(activity.getResources().getString(R.string.noinet));
                        sv.setVisibility(View.INVISIBLE);
                    }
                }
                catch (Exception e) {
                    // Any failure in this case, such as a view missing because the tab is not yet
                    // inflated, ends in the error toast.
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
                }

                break;
            // Unlike the other tabs, this one loads without checking connectivity.
            case 3:

                try {
                    WebView wv = (WebView) activity.findViewById(R.id.webViewPhysics);
                    // The settings are applied before loadUrl so the page opens with zoom
                    // controls, UTF-8 as the default text encoding and JavaScript on. They are
                    // applied again on every refresh of this tab.
                    wv.getSettings().setBuiltInZoomControls(true);
                    wv.getSettings().setDefaultTextEncodingName("utf-8");
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.loadUrl(activity.getString(R.string.urlPhysics));
                } catch (Exception e) { e.printStackTrace(); }

                break;
        }

    }

}
