/*
 * Home screen host: it puts the game list fragment into the content area and offers a static way
 * to start itself from any Context.
 */
package com.zalrezo.elfin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrezo.elfin.fragment.AbnormalGameListFragment;

/** the home screen: the game list */
public class ElfinFreeActivity extends Activity {
    /**
     * Starts a new instance on every call, with no extras or flags; AdFragment calls this when its
     * timer ends.
     */
    public static void toCallActivity(Context context) {
        context.startActivity(new Intent(context, ElfinFreeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, AbnormalGameListFragment.getInstance()).commit();
        }
    }
}
