/*
 * Hosts two fragments that show the saved zones, after applying the theme and language and loading
 * the selected zones into TimeZoneRegistry. When a result arrives with DETAIL_REQUEST, the
 * registry is reloaded and both fragments refresh from it.
 */
package com.pelrebex.worldclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.zones.BaseFragment;
import app.zones.SecondZoneListFragment;
import app.zones.ZoneListFragment;
import utils.TimeZoneRegistry;
import utils.WidgetUtils;

/**
 * The launcher: a header over the saved zones, shown at once as a pager of analog clocks
 * (ZoneListFragment) and a list of digital clocks (SecondZoneListFragment). The zones are the
 * city indexes of preference "alreadySelected", comma-separated, in order.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The request code the detail screen's result handlers pass to onActivityResult.
     */
    public static final int DETAIL_REQUEST = 1229;

    /**
     * 0 selects the light theme; any other value selects the dark one.
     */
    public int themeMode;
    public View headerView;
    /**
     * The fragment created last.
     */
    public BaseFragment currentFragment;
    public ZoneListFragment zoneListFragment;
    public SecondZoneListFragment secondZoneListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeMode = WidgetUtils.getThemeMode(this);
        // Before setContentView, so the views take the theme.
        setTheme(themeMode == 0 ? R.style.AppTheme_NoActionBar : R.style.AppTheme_NoActionBarDark);
        WidgetUtils.applyLanguage(this);
        // The fragments read the registry when their views are made.
        TimeZoneRegistry.loadSelectedZones(this);

        setContentView(R.layout.activity_main);
        headerView = findViewById(R.id.headerView);
        // Settings is opened without a result, so changes made there do not come back through
        // onActivityResult.
        findViewById(R.id.headerSettings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));

        // Both fragments are kept in fields and committed with commitNow, which runs
        // synchronously. They are attached by the end of onCreate, before onActivityResult can
        // call refreshItems on them.
        zoneListFragment = new ZoneListFragment();
        secondZoneListFragment = new SecondZoneListFragment();
        // Both lists stay on screen: each reloads the other after an edit.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.zoneListContainer, zoneListFragment)
                .replace(R.id.secondZoneListContainer, secondZoneListFragment)
                .commitNow();
    }

    /**
     * With DETAIL_REQUEST, re-reads the saved zones and reloads both lists. Other codes reach the
     * fragments' result launchers through super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DETAIL_REQUEST) {
            // The registry is reloaded before either refresh, so both lists are rebuilt from the
            // same saved zones.
            TimeZoneRegistry.loadSelectedZones(this);
            zoneListFragment.refreshItems();
            secondZoneListFragment.refreshItems();
        }
    }
}
