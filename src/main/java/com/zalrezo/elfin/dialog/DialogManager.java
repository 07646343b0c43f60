/*
 * A shared, stateless instance that hands out AlertDialogs; the caller shows and dismisses them.
 */
package com.zalrezo.elfin.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogManager {
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final DialogManager INSTANCE = new DialogManager();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** builds, without showing, a dialog of the given layout and theme */
    public AlertDialog showMessageDialog(Activity activity, int layoutId, int themeId) {
        return new AlertDialog.Builder(activity, themeId).setView(layoutId).create();
    }
}
