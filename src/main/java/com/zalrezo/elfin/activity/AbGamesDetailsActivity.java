/*
 * Shows one game passed in the intent as a serialized GameInfo: its title, its icon loaded by
 * Picasso, its name, its intro and a download button bound to the same GameInfo.
 */
package com.zalrezo.elfin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.customview.GameDownloadView;
import com.zalrezo.elfin.entity.GameInfo;
import com.squareup.picasso.Picasso;

/** one game: its icon, name, intro and download button */
public class AbGamesDetailsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_abnormal_game);
        // The extra is keyed by GameInfo's canonical class name, so the caller must put the game
        // under that exact key for this screen to get it.
        GameInfo gameInfo = (GameInfo) getIntent().getSerializableExtra(GameInfo.class.getCanonicalName());
        setTitle(gameInfo.Name);
        Picasso.with(this).load(gameInfo.Icon).into((ImageView) findViewById(R.id.iv_game_icon));
        ((TextView) findViewById(R.id.tv_game_name)).setText(gameInfo.Name);
        TextView intro = findViewById(R.id.tv_game_intro);
        intro.setText(gameInfo.Intro);
        intro.setVisibility(View.VISIBLE);
        ((GameDownloadView) findViewById(R.id.tv_game_download)).setGameInfo(gameInfo);
    }
}
