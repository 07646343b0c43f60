/*
 * End-to-end tests of the game list shown by ElfinFreeActivity, run on the Device rule against the
 * stub server. Each test opens the screen and waits for a row count, then scrolls, refreshes, taps
 * or broadcasts. It then checks the requests sent, the texts shown and the DownloadManager
 * requests. The helpers read state straight from the fragment's views, so they depend on its
 * layout ids and child order.
 */
package com.zalrezo.elfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.elfin.activity.AbGamesDetailsActivity;
import com.zalrezo.elfin.activity.ElfinFreeActivity;
import com.zalrezo.elfin.customview.GameDownloadView;
import com.zalrezo.elfin.customview.loadwidget.swiperefresh.FindSwipeRefreshLayout;
import com.zalrezo.elfin.customview.loadwidget.swiperefresh.FindListView;
import com.zalrezo.elfin.entity.AbNormalGameEvent;
import com.zalrezo.elfin.entity.ActionBarOperaEnum;
import com.zalrezo.elfin.entity.GameInfo;
import com.zalrezo.elfin.fragment.AbnormalGameListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {
    @Rule
    public final Device device = new Device();
    /**
     * The fragment placed in android.R.id.content of the launched activity.
     */
    private AbnormalGameListFragment list;

    private void open(final int games) throws Exception {
        list = (AbnormalGameListFragment) device.launch(ElfinFreeActivity.class).getFragmentManager()
                .findFragmentById(android.R.id.content);
        // Blocks until exactly games rows, footer excluded, are in the list, or fails the test at
        // until's 10 s timeout.
        device.until(() -> count() == games);
    }

    private FindSwipeRefreshLayout swipe() {
        return (FindSwipeRefreshLayout) list.getView().findViewById(R.id.comm_swipe_refresh_ly);
    }

    private FindListView listView() {
        return swipe().getListView();
    }

    private int count() {
        // Counts rows without footers, and answers 0 before the adapter is set, so a wait may
        // begin before the first load.
        return listView().getAdapter() == null ? 0 : listView().getCount() - listView().getFooterViewsCount();
    }

    private String footerText() {
        // Renders the last adapter position, which is the footer when one is present, as a
        // TextView.
        return ((TextView) listView().getAdapter().getView(listView().getCount() - 1, null, listView())).getText().toString();
    }

    private String stateText() {
        // The fragment root's second child is the state view, whose text reads no network, empty
        // or failed.
        return ((TextView) ((ViewGroup) list.getView()).getChildAt(1)).getText().toString();
    }

    private void scrollToEnd() {
        // Scrolls far enough to reach the last row, which is what makes the next page load.
        listView().scrollListBy(10000);
    }

    private GameDownloadView button(int row) {
        // row is a child index among the views on screen, not an adapter position.
        return (GameDownloadView) listView().getChildAt(row).findViewById(R.id.tv_game_download);
    }

    private int downloads() {
        return shadowOf(device.app.getSystemService(DownloadManager.class)).getRequestCount();
    }

    @Test
    public void opensWithTheFirstPageOfShownGames() throws Exception {
        open(9);
        // The entrance count is fetched exactly once, and the list asks for page 1 with pages of
        // 10.
        assertEquals(1, Device.server.count("EntranceGameCount"));
        assertTrue(device.requested("GetAbnormalGameList?page=1&size=10") >= 0);
        assertEquals("Game 4", ((GameInfo) listView().getItemAtPosition(2)).Name);
        assertEquals("Download", button(0).getText().toString());
    }

    @Test
    public void scrollingAppendsTheLastPageWhoseGamesOpenTheirDetails() throws Exception {
        open(9);
        scrollToEnd();
        device.until(() -> count() == 11);
        // Having no footer after the second page means the list has reached its end.
        assertEquals(0, listView().getFooterViewsCount());
        // Position 10 is the eleventh row, the last one loaded.
        listView().performItemClick(null, 10, 10);
        device.until(() -> device.current() instanceof AbGamesDetailsActivity);
        assertTrue(device.screen().contains("[Download] [Game 12] [Intro 12]"));
    }

    @Test
    public void failedNextPageShowsInTheFooterAndRefreshReloads() throws Exception {
        open(9);
        // Makes the stub fail GetAbnormalGameList, so the next-page request ends with
        // load_more_failed in the footer.
        Device.server.replace("fail.json", "[\"GetAbnormalGameList\"]");
        scrollToEnd();
        device.until(() -> footerText().equals(device.app.getString(R.string.load_more_failed)));
        Device.server.reset();
        // After the reset, the stub gives a one-game answer, and the refresh is fired through
        // SwipeRefreshLayout's mListener field.
        Device.server.replace("GetAbnormalGameList.json", "[{\"Name\": \"A\", \"IsShow\": \"1\"}]");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe(), "mListener")).onRefresh();
        device.until(() -> count() == 1);
        // A single row is shorter than a page, so the refresh ends the list without a footer.
        assertEquals(0, listView().getFooterViewsCount());
    }

    @Test
    public void stateViewsReloadWhenTapped() throws Exception {
        // With no network at open, the list has no rows and shows the no-network text. Each tap on
        // the state view then reloads, giving empty, then failed, then the nine default rows with
        // the swipe layout shown.
        device.network(null);
        open(0);
        assertEquals(device.app.getString(R.string.load_not_network), stateText());
        device.network(ConnectivityManager.TYPE_MOBILE);
        Device.server.replace("GetAbnormalGameList.json", "[]");
        ((ViewGroup) list.getView()).getChildAt(1).performClick();
        device.until(() -> stateText().equals(device.app.getString(R.string.load_empty)));
        Device.server.replace("fail.json", "[\"GetAbnormalGameList\"]");
        ((ViewGroup) list.getView()).getChildAt(1).performClick();
        device.until(() -> stateText().equals(device.app.getString(R.string.load_failed)));
        Device.server.reset();
        ((ViewGroup) list.getView()).getChildAt(1).performClick();
        device.until(() -> count() == 9);
        assertEquals(View.VISIBLE, swipe().getVisibility());
    }

    @Test
    public void downloadStartsOnWifiOrOnceConfirmed() throws Exception {
        // On Wi-Fi a tap downloads at once. On mobile the tap only opens a dialog, and the
        // download count stays at 1 until the dialog's positive button is pressed.
        device.network(ConnectivityManager.TYPE_WIFI);
        open(9);
        button(0).performClick();
        device.run(100);
        assertEquals("Downloading", button(0).getText().toString());
        device.network(ConnectivityManager.TYPE_MOBILE);
        button(1).performClick();
        assertEquals(1, downloads());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.run(100);
        assertEquals(2, downloads());
    }

    @Test
    public void downloadStartsOnlyForTheTappedGamesUrl() throws Exception {
        open(9);
        GameInfo game = (GameInfo) listView().getItemAtPosition(0);
        // The event names another URL, yet only the tapped game's own DownLoadUrl makes
        // START_DOWNLOAD enqueue a download.
        EventBus.getDefault().post(new AbNormalGameEvent.PopDownloadDialogEvent(button(0), game, "http://cdn.invalid/other.apk"));
        list.rightBtnOpera(ActionBarOperaEnum.START_DOWNLOAD, "http://cdn.invalid/other.apk");
        assertEquals(0, downloads());
        list.rightBtnOpera(ActionBarOperaEnum.START_DOWNLOAD, game.DownLoadUrl);
        assertEquals(1, downloads());
    }

    @Test
    public void installedGameOffersToOpenUntilRemoved() throws Exception {
        device.network(ConnectivityManager.TYPE_WIFI);
        open(9);
        button(0).performClick();
        // A package-added broadcast for the first game's package turns its button to Open, and the
        // removal broadcast turns it back to Download.
        device.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.g1")));
        device.run(100);
        assertEquals("Open", button(0).getText().toString());
        device.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.g1")));
        device.run(100);
        assertEquals("Download", button(0).getText().toString());
    }
}
