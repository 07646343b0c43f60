/*
 * Builds and starts the intents that open a game's details screen or the web game screen.
 */
package com.zalrezo.elfin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrezo.elfin.activity.AbGamesDetailsActivity;
import com.zalrezo.elfin.activity.WebGamesActivity;
import com.zalrezo.elfin.entity.GameInfo;

public class IntentUtils {
    /**
     * The extra keys under which toCallWebGamesActivity passes the game's name and path.
     */
    public static final String GAME_NAME = "game_name";
    public static final String GAME_PATH = "game_path";

    public static void toAbGamesDetailsActivity(Activity activity, GameInfo gameInfo) {
        Intent intent = new Intent(activity, AbGamesDetailsActivity.class);
        // The whole GameInfo travels in the extras, keyed by its canonical class name.
        intent.putExtra(GameInfo.class.getCanonicalName(), gameInfo);
        activity.startActivity(intent);
    }

    /** called with the Application context, hence a new task */
    public static void toCallWebGamesActivity(Context context, String name, String path) {
        Intent intent = new Intent(context, WebGamesActivity.class);
        intent.putExtra(GAME_NAME, name);
        intent.putExtra(GAME_PATH, path);
        // Without this flag, starting an activity from a non-activity context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
