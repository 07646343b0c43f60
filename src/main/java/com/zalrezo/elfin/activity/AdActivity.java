/*
 * Hosts AdFragment in the content area; the fragment reads the ad from this activity's intent.
 */
package com.zalrezo.elfin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalrezo.elfin.fragment.AdFragment;

/** shows the backend ad passed as the AdPassData extra */
public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation, because after a restore the fragment manager
        // brings the old one back.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AdFragment()).commit();
        }
    }
}
