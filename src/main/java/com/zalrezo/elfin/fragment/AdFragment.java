/*
 * Shows the ad from the hosting activity's intent and opens its link in an external viewer on tap.
 * After a fixed delay it opens the home screen and finishes the activity, and the pending jump is
 * removed when the fragment is destroyed.
 */
package com.zalrezo.elfin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.activity.AdActivity;
import com.zalrezo.elfin.activity.ElfinFreeActivity;
import com.zalrezo.elfin.entity.AdPassData;
import com.squareup.picasso.Picasso;

/** the backend ad: shown for SplashFragment.AD_SHOW_TIME, then the home screen */
public class AdFragment extends BaseFragement {
    private final Handler mHandler = new Handler();
    /**
     * Calls getActivity, so it must not run after the fragment is gone; onDestroy removes it for
     * that reason.
     */
    private final Runnable toHome = new Runnable() {
        @Override
        public void run() {
            ElfinFreeActivity.toCallActivity(getActivity());
            getActivity().finish();
        }
    };

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AdPassData adPassData = (AdPassData) getActivity().getIntent()
                .getSerializableExtra(AdActivity.class.getCanonicalName());
        ImageView imageView = view.findViewById(R.id.iv_ad);
        Picasso.with(appContext).load(adPassData.adImgUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only links that begin with http, which includes https, are opened; a null or
                // other link makes the tap do nothing.
                if (adPassData.adJumpLink != null && adPassData.adJumpLink.startsWith("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adPassData.adJumpLink)));
                }
            }
        });
        // The timer starts when the view is made, not when the image loads, and it runs on the
        // thread that created the handler.
        mHandler.postDelayed(toHome, SplashFragment.AD_SHOW_TIME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(toHome);
    }
}
