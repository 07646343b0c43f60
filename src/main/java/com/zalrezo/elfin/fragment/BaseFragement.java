/*
 * Base for simple fragments: a subclass names its layout and gets it inflated unattached, along
 * with the Application and a Logger printer as fields.
 */
package com.zalrezo.elfin.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.elfin.AppContext;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

public abstract class BaseFragement extends Fragment {
    /**
     * Read when the fragment object is constructed, so the Application must already be created by
     * then.
     */
    protected AppContext appContext = AppContext.getInstance();
    protected Printer commonLog = Logger.t(null);

    public abstract int getFragmentLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getFragmentLayoutId(), container, false);
    }
}
