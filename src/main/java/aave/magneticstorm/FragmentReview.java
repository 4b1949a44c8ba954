/*
 * Shows the review tab. The title is set to the review heading first. With a connection, two
 * WebViews get the review HTML and the webView24hr HTML from string resources; without one, the
 * title becomes the no-internet text and the scroll view is hidden. The first onStart adds one
 * smart banner to llReview and refreshes both before and after doing so. onPause, onResume and
 * onDestroy pass on to that banner, and onResume also reloads the content.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FragmentReview extends Fragment {

    /**
     * Set by the first onStart and reused afterwards, so the lifecycle callbacks below expect it
     * to be there.
     */
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(
                R.layout.frag_review, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs before the banner is built, so the content shows even if creating the ad throws.
        refreshRev();

        // Only the first onStart appends an AdView to llReview, so the tab holds one banner.
        if (adView == null) try {
            adView = new AdView(getActivity());
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout layout = (LinearLayout)getActivity().findViewById(R.id.llReview);
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch (Exception e) { e.printStackTrace(); }

        // A second refresh after the banner is in llReview; it reloads the same two pages.
        refreshRev();
    }

    /**
     * The heading is set before the connection check, so the offline branch below overwrites it.
     * Any error, including a missing view, ends in the error toast.
     */
    private void refreshRev() {

        try {
            TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleReview);
            tvTitle.setText(getActivity().getResources().getString(R.string.review_full));

            WebView wv = (WebView) getActivity().findViewById(R.id.webViewReview);
            WebView wvT1 = (WebView) getActivity().findViewById(R.id.webView24hr);
            ScrollView sv = (ScrollView) getActivity().findViewById(R.id.scrollViewReview);

            final String contentRev = getActivity().getResources().getString(R.string.contentRev);
            final String contentR1 = getActivity().getResources().getString(R.string.contentRevT1);

            ConnectDetector cd = new ConnectDetector(getActivity().getBaseContext());
            if (cd.isConnectedToInternet()) {
                sv.setVisibility(View.VISIBLE);
                // Both pages load from inline HTML strings; no URL is passed here.
                wv.loadDataWithBaseURL(null, contentRev, "text/html", "UTF-8", null);
                wvT1.loadDataWithBaseURL(null, contentR1, "text/html", "UTF-8", null);
            } else {
                tvTitle.setText(getActivity().getResources().getString(R.string.noinet));
                // INVISIBLE keeps the scroll view's space, so the no-internet title stays where
                // the heading was.
                sv.setVisibility(View.INVISIBLE);
            }

        }
        catch (Exception e) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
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
        // Content reloads before the banner resumes, on every return to the tab.
        refreshRev();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that a failure in destroy is logged instead of thrown from the lifecycle
            // callback.
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
