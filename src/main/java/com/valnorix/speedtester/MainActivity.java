/*
 * Hosts the three bottom-navigation tabs. onCreate starts App Center analytics and crash
 * reporting, then builds one instance of each tab fragment. They go into an array whose order
 * (speed, record, my) matches the indices 0, 1 and 2 used by the navigation listener, and the
 * speed tab is shown first. Tab taps go through switchFragment, which hides the tab at
 * lastfragment and shows the chosen one; the listener updates lastfragment afterwards.
 */
package com.valnorix.speedtester;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class MainActivity extends AppCompatActivity {

    /**
     * The index check makes reselecting the current tab do nothing. Returning true marks the item
     * as selected, while false for an unknown id leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (lastfragment != 0) {
                        switchFragment(lastfragment, 0);
                        lastfragment = 0;
                    }
                    return true;
                case R.id.navigation_dashboard:
                    if(lastfragment != 1) {
                        switchFragment(lastfragment, 1);
                        lastfragment = 1;
                    }
                    return true;
                case R.id.navigation_notifications:
                    if(lastfragment != 2) {
                        switchFragment(lastfragment, 2);
                        lastfragment = 2;
                    }
                    return true;
            }
            return false;
        }

    };

    private SpeedFragment speedFragment;
    private RecordFragment recordFragment;
    private MyFragment myFragment;
    private Fragment[] fragments;
    /**
     * Index into fragments of the tab now shown. The listener passes it as lastIndex before
     * overwriting it with the new index.
     */
    private int lastfragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);

        setContentView(R.layout.activity_main);

        speedFragment = new SpeedFragment();
        recordFragment = new RecordFragment();
        myFragment = new MyFragment();

        fragments = new Fragment[]{speedFragment, recordFragment, myFragment};
        lastfragment = 0;

        // replace adds the speed fragment to the container, so the isAdded check in switchFragment
        // later finds it added and never adds it a second time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.view, speedFragment).show(speedFragment).commit();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    /**
     * 切换fragment
     *
     * @param lastIndex 上个fragment的下标
     * @param index     需要切换的fragment下标
     */
    private void switchFragment(int lastIndex, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastIndex]);
        // Other tabs are added on their first visit only. After that they are just hidden and
        // shown, so each keeps its views and state between switches.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.view, fragments[index]);
        }
        // commitAllowingStateLoss lets a switch go through even after the activity state has been
        // saved, at the cost that this change may be lost when the activity is restored.
        transaction.show(fragments [index]).commitAllowingStateLoss();
    }

}
