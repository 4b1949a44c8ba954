/*
 * Shows the current-conditions tab. Each start and resume fills a title and five WebViews from
 * string resources when a connection is present; otherwise it shows the no-internet title and
 * hides the scroll view. The first onStart also builds a single smart banner and appends it to
 * llCur1, and onPause, onResume and onDestroy pass on to that banner. The lifecycle runs onStart
 * before the first onResume, so the banner exists by then. Views are found through the host
 * activity, so they must already be in its view tree at onStart.
 */
package aave.magneticstorm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FragmentCurrent extends Fragment {

    /**
     * Null until the first onStart builds it; every later pause, resume and destroy call goes to
     * this one instance.
     */
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(
                R.layout.frag_current, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Content reloads on every start, before the banner check, so coming back to the tab also
        // reloads the pages.
        refreshCur();

        // Only the first onStart appends an AdView to llCur1, so the tab holds one banner.
        if (adView == null) try {
            adView = new AdView(getActivity());
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);
            // Transparent, so the layout background shows behind the banner.
            adView.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout layout = (LinearLayout)getActivity().findViewById(R.id.llCur1);
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Each call replaces what every WebView shows: four get fresh HTML from string resources, and
     * wvBg gets a URL, so calling it repeatedly just reloads the tab.
     */
    private void refreshCur() {

        try {
            String contentCur = getActivity().getResources().getString(R.string.contentCur);
            String contentT1 = getActivity().getResources().getString(R.string.contentCurT1);
            String contentT2 = getActivity().getResources().getString(R.string.contentCurT2);
            String contentT3 = getActivity().getResources().getString(R.string.contentCurT3);

            TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleCurrent);
            final WebView wvCur = (WebView) getActivity().findViewById(R.id.webViewCurrent);
            final WebView wvBg = (WebView) getActivity().findViewById(R.id.webViewBg);
            final WebView wvT1 = (WebView) getActivity().findViewById(R.id.webViewT1);
            final WebView wvT2 = (WebView) getActivity().findViewById(R.id.webViewT2);
            final WebView wvT3 = (WebView) getActivity().findViewById(R.id.webViewT3);
            ScrollView sv = (ScrollView) getActivity().findViewById(R.id.scrollViewCurrent);

            // Connectivity is checked on each refresh, so losing the network and returning to the
            // tab switches to the no-internet title.
            ConnectDetector cd = new ConnectDetector(getActivity().getBaseContext());
            if (cd.isConnectedToInternet()) {
                tvTitle.setText(getActivity().getString(R.string.current_full));
                sv.setVisibility(View.VISIBLE);
                wvCur.loadDataWithBaseURL(null, contentCur, "text/html", "UTF-8", null);
                wvBg.loadUrl(getActivity().getResources().getString(R.string.urlCurBg));
                wvT1.loadDataWithBaseURL(null, contentT1, "text/html", "UTF-8", null);
                wvT2.loadDataWithBaseURL(null, contentT2, "text/html", "UTF-8", null);
                wvT3.loadDataWithBaseURL(null, contentT3, "text/html", "UTF-8", null);
            } else {
                tvTitle.setText(getActivity().getResources().getString(R.string.noinet));
                // INVISIBLE keeps the scroll view's space in the layout, so the title does not
                // move.
                sv.setVisibility(View.INVISIBLE);
            }

        }
        catch (Exception e) {
            // Any failure, such as a view not found, is only logged, and the tab keeps what it
            // showed before.
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has already refreshed once, so a fresh start loads the content twice; a later
        // resume loads it once.
        adView.resume();
        refreshCur();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that a failure in destroy is logged instead of being thrown out of the
            // lifecycle callback.
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
