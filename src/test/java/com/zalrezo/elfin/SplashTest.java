/*
 * Drives the splash screen under Robolectric against the stub HTTP server. The flow covers the
 * network check, the IP, blacklist and server-time requests, the version check and its dialogs,
 * retries, and the hand-off to a third-party ad, a backend ad, the recommended game or the home
 * screen. Each test sets the server's answers and the shared preferences first, then launches. It
 * waits with device.until for a request, dialog or activity to appear, and checks the requests
 * seen, the preferences written and the intents sent out.
 */
package com.zalrezo.elfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.elfin.activity.AdActivity;
import com.zalrezo.elfin.activity.ElfinFreeActivity;
import com.zalrezo.elfin.activity.SplashActivity;
import com.zalrezo.elfin.activity.WebGamesActivity;
import com.zalrezo.elfin.entity.TemplateStatus;
import com.zalrezo.elfin.fragment.SplashFragment;
import com.zalrezo.elfin.services.PhoneStateService;
import com.zalrezo.elfin.services.SavePicService;

import java.io.File;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Compared with the recommend_games_link the app stores after the recommended-game request,
     * and planted beforehand where a link must already be stored.
     */
    private static final String GAME_PATH = "http://games.stub.invalid/star-merge/";
    @Rule
    public final Device device = new Device();

    /**
     * The same SharedPreferences object the app reads, so values committed here before launch are
     * what the splash sees.
     */
    private SharedPreferences prefs() {
        return AppContext.getInstance().mSharePre;
    }

    /** launches the splash; a stored check time ahead of the server's skips the version check */
    private SplashFragment launch(boolean checkDue) {
        // commit writes synchronously, so the planted time is in place before the activity starts;
        // 3600000 ms puts it one hour past the device clock.
        if (!checkDue) {
            prefs().edit().putLong("server_time", System.currentTimeMillis() + 3600000L).commit();
        }
        // Returns null if no fragment sits in the content view, and tests that then call
        // apkCheckedResult would throw NullPointerException.
        return (SplashFragment) device.launch(SplashActivity.class).getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * A dismissed or closed dialog reads as null, so device.until(() -> dialog() != null) waits
     * for a new one to show.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Throws NullPointerException when no dialog is showing.
     */
    private String dialogText() {
        return ((TextView) dialog().findViewById(R.id.id_tv_message)).getText().toString();
    }

    /**
     * Builds the result the version check hands to apkCheckedResult, so tests can feed answers
     * without the server.
     */
    private static TemplateStatus status(String status, String remark) {
        TemplateStatus templateStatus = new TemplateStatus();
        templateStatus.status = status;
        templateStatus.remark = remark;
        return templateStatus;
    }

    @Test
    public void noNetworkAsksToRetryOrOpenSettings() throws Exception {
        // With no network the splash shows its retry/settings dialog and sends no request;
        // GetServerTime must stay absent until Retry.
        device.network(null);
        launch(true);
        dialog().findViewById(R.id.id_tv_setting).performClick();
        device.until(() -> !device.outside.isEmpty());
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, device.outside.get(0).getAction());
        assertEquals(-1, device.requested("GetServerTime"));
        device.network(ConnectivityManager.TYPE_MOBILE);
        Dialog networkDialog = dialog();
        // Retry must close the offline dialog and restart the requests; the dialog awaited next is
        // a new one raised after the server time is fetched.
        networkDialog.findViewById(R.id.id_tv_reset).performClick();
        assertFalse(networkDialog.isShowing());
        device.until(() -> dialog() != null);
        assertTrue(device.requested("GetServerTime") >= 0);
    }

    @Test
    public void withNetworkAsksIpBlackListAndServerTime() throws Exception {
        // The device id set on the TelephonyManager shadow must come back verbatim as the deviceId
        // query of GetBlackList.
        shadowOf(device.app.getSystemService(TelephonyManager.class)).setDeviceId("000000000000001");
        launch(true);
        // Both conditions are awaited because runTime and the server-time request complete on
        // separate paths.
        device.until(() -> AppContext.getInstance().runTime > 0 && device.requested("GetServerTime") >= 0);
        assertTrue(device.requested("ic.asp") >= 0);
        assertTrue(device.requested("GetBlackList?deviceId=000000000000001") >= 0);
        int runTime = AppContext.getInstance().runTime;
        // runTime must be at least HALF_AN_HOUR and below HALF_AN_HOUR + AN_HOUR.
        assertTrue(runTime >= SplashFragment.HALF_AN_HOUR && runTime < SplashFragment.HALF_AN_HOUR + SplashFragment.AN_HOUR);
    }

    @Test
    public void expiredVersionClosesTheApp() throws Exception {
        // A remark holding only a line break counts as empty, so the dialog must fall back to the
        // version_disable string.
        Device.server.replace("template.json", "{\"remark\": \"\\r\\n\"}");
        launch(true);
        device.until(() -> dialog() != null);
        assertEquals(device.app.getString(R.string.version_disable), dialogText());
        // Turns System.exit from the dialog's button into a SecurityException carrying the status,
        // so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog().findViewById(R.id.id_tv_known).performClick();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The stored check time is reset to 0 before exit, so the next launch checks the version
        // again.
        assertEquals(0L, prefs().getLong("server_time", -1));
        assertEquals(PhoneStateService.class.getName(), shadowOf(device.app).getNextStoppedService().getComponent().getClassName());
        assertTrue(device.current().isFinishing());
    }

    @Test
    public void warningStatusKeepsItsRemarkAndFallsThroughToTheSecondCheck() throws Exception {
        // Offline, the launch runs no check of its own; both results are fed by hand below.
        device.network(null);
        SplashFragment splash = launch(true);
        // The second check the warning sets off gets a 500, so only the hand-fed status "3"
        // answers it and no refusal dialog overlaps.
        Device.server.replace("fail.json", "[\"GetMonomerInstallationPackage\"]");
        splash.apkCheckedResult(status("2", "Update soon"));
        splash.apkCheckedResult(status("3", ""));
        assertEquals("Update soon", dialogText());
        // Offline, no server time was fetched, so the next check time is 0 + 7200000 ms (two
        // hours).
        assertEquals(7200000L, prefs().getLong("server_time", 0));
        dialog().findViewById(R.id.id_tv_known).performClick();
        device.until(() -> device.requested("GetAdSwitch") >= 0);
        assertTrue(device.requested("GetMonomerInstallationPackage") >= 0);
    }

    @Test
    public void passedCheckWaitsTwoHoursFromTheServerTime() throws Exception {
        SplashFragment splash = launch(true);
        // The server refuses the first check, so a dialog appears; dismissing it clears the way
        // for the hand-fed pass.
        device.until(() -> dialog() != null);
        long before = System.currentTimeMillis();
        dialog().dismiss();
        // the stub answered the first check; this answers the second
        splash.apkCheckedResult(status("3", ""));
        // GetServerTime answers the current clock at one-second precision, so the stored time
        // minus two hours must be within 5 s of before.
        long next = prefs().getLong("server_time", 0) - 7200000L;
        assertTrue(Math.abs(next - before) < 5000);
        device.until(() -> device.requested("GetAdSwitch") >= 0);
    }

    @Test
    public void failedChecksAreRetriedFiveTimes() throws Exception {
        // Both requests get 500, so every attempt fails with Volley's ServerError.
        Device.server.replace("fail.json", "[\"GetServerTime\", \"GetTemplateManager\"]");
        launch(true);
        // Six toasts mean the first try plus five retries; the last is labelled "Request 5", so
        // the count starts at 0.
        device.until(() -> ShadowToast.shownToastCount() == 6);
        // One more second must bring no seventh attempt.
        device.run(1000);
        assertEquals(6, Device.server.requests.stream().filter(r -> r.contains("GetTemplateManager")).count());
        assertTrue(ShadowToast.showedToast("Request 5 failed: com.android.volley.ServerError"));
    }

    @Test
    public void checkTimeAheadGoesToTheAdsAndTheRecommendedGame() throws Exception {
        // With the switch answering "0", the flow must end in the recommended game rather than an
        // ad screen.
        Device.server.replace("GetAdSwitch.json", "{\"status\": \"0\"}");
        launch(false);
        device.until(() -> device.current() instanceof WebGamesActivity);
        assertEquals(-1, device.requested("GetTemplateManager"));
        assertTrue(device.requested("GetAdImage") >= 0);
        assertEquals(GAME_PATH, prefs().getString("recommend_games_link", ""));
        // The ad id and the saved picture file come from the backend-ad data; ad_is_first turns
        // false once it is saved.
        assertEquals("7", prefs().getString("ad_new_id", ""));
        assertFalse(prefs().getBoolean("ad_is_first", true));
        assertTrue(new File(device.app.getFilesDir(), SavePicService.FILE_NAME).length() > 0);
    }

    @Test
    public void savedAdShowsBeforeTheHomeScreen() throws Exception {
        // With an ad already saved, the splash shows AdActivity first and then goes home without
        // asking for a recommended game.
        prefs().edit().putBoolean("ad_is_first", false).commit();
        launch(false);
        device.until(() -> device.current() instanceof AdActivity);
        device.until(() -> device.current() instanceof ElfinFreeActivity);
        assertEquals(-1, device.requested("GetFreeElfGameRecommended_New"));
    }

    @Test
    public void noBackendAdOrAnOpenedGameGoesHome() throws Exception {
        // No ad switch, no backend images and a link already stored: the splash goes straight
        // home, where the recommended game is requested.
        Device.server.replace("fail.json", "[\"GetAdSwitch\"]");
        Device.server.replace("GetAdImage.json", "[]");
        prefs().edit().putString("recommend_games_link", GAME_PATH).commit();
        launch(false);
        device.until(() -> device.current() instanceof ElfinFreeActivity);
        assertTrue(device.requested("GetFreeElfGameRecommended_New") >= 0);
    }

    @Test
    public void thirdPartyAdIsReportedThenTheBackendAdFollows() throws Exception {
        SplashFragment splash = launch(false);
        device.until(() -> device.requested("GetAdImage") >= 0);
        // The third-party ad request carries the IP that ic.asp reported, which the stub reads
        // from the loopback socket.
        assertTrue(device.requested("request?appn=") >= 0);
        assertTrue(device.requested("&ip=127.0.0.1&") >= 0);
        assertEquals(View.GONE, splash.getView().findViewById(R.id.iv_splash_bg_logo).getVisibility());
        // Both impressions must be reported in order, and before the backend ad is asked for.
        assertTrue(device.requested("impr/1") < device.requested("impr/2"));
        assertTrue(device.requested("impr/2") < device.requested("GetAdImage"));
        assertEquals(1, Device.server.count("AdCountStatistics"));
    }

    @Test
    public void tappedAdReportsClicksOpensItsPageAndGoesOnAfter() throws Exception {
        SplashFragment splash = launch(false);
        device.until(() -> device.requested("impr/1") >= 0);
        // Tapping the ad reports click/1 and opens its landing URL outside the app.
        splash.getView().findViewById(R.id.iv_splash_ad_fullscreen).performClick();
        device.until(() -> !device.outside.isEmpty());
        assertTrue(device.requested("click/1") >= 0);
        assertEquals("http://ads.stub.invalid/landing/1", device.outside.get(0).getDataString());
        // While the landing page is open, the splash must not move on; it resumes only once the
        // top activity is paused and resumed.
        device.run(2000);
        assertEquals(-1, device.requested("GetAdImage"));
        device.top().pause().resume();
        device.until(() -> device.requested("GetAdImage") >= 0);
    }

    @Test
    public void anyAdFailureGoesToTheBackendAd() throws Exception {
        // Cases: no ads (res "1"), ad request fails, ad image fails, an ad with an empty
        // impression list.
        String[][] failures = {{"ads.json", "[]"}, {"fail.json", "[\"request\"]"}, {"fail.json", "[\"ad1.png\"]"},
                {"ads.json", "[{\"imgs\": [{\"url\": \"http://ads.stub.invalid/img/ad1.png\"}], \"impr\": []}]"}};
        for (String[] failure : failures) {
            // after and before are called by hand so each case launches on its own, with the
            // previous case's replacements gone.
            device.after();
            device.before();
            Device.server.replace(failure[0], failure[1]);
            launch(false);
            device.until(() -> device.requested("GetAdImage") >= 0);
        }
    }
}
