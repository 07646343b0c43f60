/*
 * Plays a web game: loads the path from the intent into a JavaScript-enabled WebView, uses the
 * game name as the title, then records that path in shared preferences.
 */
package com.zalrezo.elfin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrezo.elfin.AppContext;
import com.zalrezo.elfin.util.IntentUtils;

/** a web game: its page in a WebView */
public class WebGamesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(IntentUtils.GAME_PATH);
        setTitle(getIntent().getStringExtra(IntentUtils.GAME_NAME));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(path);
        // the splash opens this game again only when the recommended path changes
        AppContext.getInstance().mSharePre.edit().putString("recommend_games_link", path).apply();
    }
}
