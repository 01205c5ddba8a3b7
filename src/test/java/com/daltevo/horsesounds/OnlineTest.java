/*
 * Runs MainActivity under Robolectric and checks its online and offline behaviour: the catalog of
 * other apps, the exit dialog shown on back, the toolbar menu's store, rating and privacy items,
 * and the banner ad. Network state is set through the shadow ConnectivityManager. The catalog is
 * real XML served over HTTP by a JDK HttpServer on a free local port, and the activity is pointed
 * at it through its appsXmlUrl field before setup. Each test builds its own activity, and tearDown
 * stops any server still held in the field.
 */
package com.daltevo.horsesounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    HttpServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms duration and prepares at once, so the activity's
        // player can be given any sound while the screen starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private MainActivity open(boolean online) {
        if (!online) {
            // Clearing the active network makes ConnectionDetector report offline; the online case
            // keeps Robolectric's default connected network.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // setup() runs create, start, post-create, resume and visible, so the activity is fully
        // shown before the test acts on it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    /** Opens the app online with a catalog of the given app ids, served from this machine, of which the first is downloaded. */
    private MainActivity openWithCatalog(String... ids) throws Exception {
        // Port 0 lets the system pick a free port, read back on the next line; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder xml = new StringBuilder("<apps>");
        for (String id : ids) {
            xml.append("<app><name>App ").append(id).append("</name><url>market://details?id=").append(id)
                    .append("</url><image>").append(host).append("/").append(id).append(".png</image></app>");
        }
        byte[] body = xml.append("</apps>").toString().getBytes(StandardCharsets.UTF_8);
        // Every request to this path gets the same bytes with status 200 and their exact length.
        server.createContext("/tools1.xml", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        // The activity is only built, not created, so the catalog address and the downloaded list
        // are in place before setup starts loading.
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        activity.appsXmlUrl = host + "/tools1.xml";
        // Puts the first id in downloadedUrls, giving the catalog filter one app to leave out.
        activity.downloadedUrls.add(ids[0]);
        controller.setup();
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round so
        // work posted to it runs, and stops once apps holds entries; after that the tests read
        // whatever has arrived.
        for (int i = 0; i < 200 && activity.apps.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        // Names are joined with a trailing comma, so apps a and b give App a,App b, and an empty
        // list gives nothing.
        for (AppInfo app : activity.apps) names.append(app.getAppName()).append(',');
        return names.toString();
    }

    @Test
    public void catalogLeavesOutDownloadedAppsUnlessFewerThanFourRemain() throws Exception {
        openWithCatalog("a", "b", "c", "d", "e");
        // Five apps with a marked downloaded leave four, so a is dropped.
        assertEquals("App b,App c,App d,App e,", names());
        // The first server is stopped here because the next call replaces the field, and tearDown
        // stops only the last one.
        server.stop(0);

        openWithCatalog("a", "b", "c", "d");
        // Four apps with a downloaded would leave three, fewer than four, so the full list is
        // kept.
        assertEquals("App a,App b,App c,App d,", names());
    }

    @Test
    public void backOpensExitDialogWithTheFirstFourApps() throws Exception {
        openWithCatalog("a", "b", "c", "d", "e");
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The fourth slot shows App e because the dialog takes the filtered list b, c, d, e in
        // order.
        assertEquals("App e", ((TextView) dialog.findViewById(R.id.fourthText)).getText().toString());
        ImageView icon = (ImageView) dialog.findViewById(R.id.firstImage);
        // The first icon still shows the ic_stub drawable, since no image is served for it.
        assertEquals(R.drawable.ic_stub, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        // Tapping the first icon starts an activity viewing the first shown app's link, which is
        // b's, not a's.
        assertEquals("market://details?id=b", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back press opens a new dialog, and its exit button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAtOnceOffline() {
        open(false).onBackPressed();
        // Offline, back shows no dialog at all and finishes the activity directly.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensStoreAndPrivacyOnline() {
        Menu menu = open(true).toolbar.getMenu();
        menu.performIdentifierAction(R.id.more, 0);
        // performIdentifierAction runs the activity's menu handling for that id; the intent it
        // starts carries the store search link checked here.
        assertEquals("market://search?q=pub:Example+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.action_like, 0);
        assertEquals("market://details?id=com.daltevo.horsesounds", shadowOf(activity).getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.action_privacy, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        // PrivacyActivity's only view is the WebView it set as content, so it is the first child
        // of the content frame.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.privacy_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void menuOpensNoInternetDialogOffline() {
        Menu menu = open(false).toolbar.getMenu();
        // Paired with items by index, so each offline dialog is closed by a different button and
        // both cancel and exit are shown to dismiss it.
        int[] buttons = {R.id.btn_cancel, R.id.btn_exit, R.id.btn_cancel};
        int[] items = {R.id.more, R.id.action_like, R.id.action_privacy};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Sorry No Internet Connection, Please try again later",
                    ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
        }
        // None of the three items started an activity while offline.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerLoadsOnline() {
        open(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_lay).getVisibility());
        AdView ad = (AdView) ((ViewGroup) activity.findViewById(R.id.banner_main)).getChildAt(0);
        assertEquals(activity.getString(R.string.Banner_Ad_id), ad.getAdUnitId());
        // isLoading is true once loadAd has been called on the view.
        assertTrue(ad.isLoading());

        controller.pause().resume();
        // After pausing and resuming, the banner container still holds exactly one ad view, so
        // resuming adds no second banner.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_main)).getChildCount());
    }

    @Test
    public void bannerStaysHiddenOffline() {
        open(false);
        // Offline, the banner layout is GONE and takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_lay).getVisibility());
    }
}
