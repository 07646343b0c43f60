/*
 * Hosts SplashFragment in the content area, adding it only on first creation so that a restored
 * state does not add a second copy.
 */
package com.zalrezo.elfin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalrezo.elfin.fragment.SplashFragment;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, SplashFragment.newInstance()).commit();
        }
    }
}
