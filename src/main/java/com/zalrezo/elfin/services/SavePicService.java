/*
 * Downloads the URL passed in its intent into the app's files directory as ad_pic, replacing any
 * earlier copy, then clears the ad_is_first preference. The work runs on IntentService's worker
 * thread, one intent at a time.
 */
package com.zalrezo.elfin.services;

import android.app.IntentService;
import android.content.Intent;

import com.zalrezo.elfin.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** saves the backend ad's picture; once saved, later launches show the ad (AdActivity) */
public class SavePicService extends IntentService {
    public static final String FILE_NAME = "ad_pic";

    public SavePicService() {
        super("SavePicService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra's key is this class's canonical name.
        String url = intent.getStringExtra(SavePicService.class.getCanonicalName());
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, new File(getFilesDir(), FILE_NAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
            // This runs only after the copy has completed, so a failed download leaves the flag as
            // it was.
            AppContext.getInstance().mSharePre.edit().putBoolean("ad_is_first", false).apply();
        } catch (IOException e) {
            // not saved: the next launch saves it again
        }
    }
}
