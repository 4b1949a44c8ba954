/*
 * Shows the forecast tab with one WebView. Each start and resume sets the title and loads the
 * forecast HTML resource when a connection is present, or shows the no-internet title and hides
 * the scroll view when not. The first onStart appends one smart banner to llForecast, and the
 * later lifecycle callbacks pause, resume and destroy it.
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

public class FragmentForecast extends Fragment {

    /**
     * Set by the first onStart; onPause, onResume and onDestroy rely on it being there by then.
     */
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(
                R.layout.frag_forecast, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The refresh runs before the banner is built, so the content shows even if creating the
        // ad throws.
        refreshFor();

        // Only the first onStart appends an AdView to llForecast, so the tab holds one banner.
        if (adView == null) try {
            adView = new AdView(getActivity());
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout layout = (LinearLayout)getActivity().findViewById(R.id.llForecast);
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Finds the forecast views in the activity's view tree. Any failure here, including a missing
     * view, shows the error toast instead of only being logged.
     */
    private void refreshFor() {

        try {
            String contentForecast = getActivity().getResources().getString(R.string.contentFor);

            TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleForecast);
            WebView wv = (WebView) getActivity().findViewById(R.id.webViewForecast);
            ScrollView sv = (ScrollView) getActivity().findViewById(R.id.scrollViewForecast);

            ConnectDetector cd = new ConnectDetector(getActivity().getBaseContext());
            if (cd.isConnectedToInternet()) {

                tvTitle.setText(getActivity().getResources().getString(R.string.forecast_full));
                sv.setVisibility(View.VISIBLE);
                // The forecast comes from an inline HTML string resource; no URL is passed here.
                wv.loadDataWithBaseURL(null, contentForecast, "text/html", "UTF-8", null);

            } else {
                tvTitle.setText(getActivity().getResources().getString(R.string.noinet));
                // INVISIBLE keeps the layout space, so the title stays in place while the content
                // is hidden.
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
        refreshFor();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try { adView.destroy(); } catch (Exception e) { e.printStackTrace(); }
    }

}
