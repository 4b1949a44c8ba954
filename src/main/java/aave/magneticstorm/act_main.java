/*
 * Builds the main screen on a TabHost: the first three tabs host fragments, the fourth shows a
 * WebView directly, and every later tab change triggers a reload.
 */
package aave.magneticstorm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

/**
 * Main screen: four tabs, 0 current, 1 review, 2 forecast, 3 physics. Selecting a tab reloads it
 * through RefreshData.
 */
public class act_main extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Needed before addTab because this TabHost is found by id rather than supplied by a
        // TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("current").setIndicator(getString(R.string.tab_current)).setContent(R.id.tabCurrent));
        tabHost.addTab(tabHost.newTabSpec("review").setIndicator(getString(R.string.tab_review)).setContent(R.id.tabReview));
        tabHost.addTab(tabHost.newTabSpec("forecast").setIndicator(getString(R.string.tab_forecast)).setContent(R.id.tabForecast));
        tabHost.addTab(tabHost.newTabSpec("physics").setIndicator(getString(R.string.tab_physics)).setContent(R.id.webViewPhysics));

        // On recreation the fragment manager restores the earlier fragments itself, so adding them
        // again here would stack duplicates in each tab.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tabCurrent, new FragmentCurrent())
                    .add(R.id.tabReview, new FragmentReview())
                    .add(R.id.tabForecast, new FragmentForecast())
                    .commit();
        }

        // Registered after the tabs are added, so the selection of tab 0 that happens inside the
        // first addTab does not reach this listener.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                RefreshData.Refresh(act_main.this);
            }
        });
    }
}
