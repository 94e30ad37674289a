/*
 * Starts the game activity and exercises the calls GameExtManager offers: rewarded and other ads
 * through AdExtensionFragment, the ad config fetched at start, plain URL requests, the alert
 * dialog, lifecycle forwarding order and the analytics channel name. A loopback HTTP server,
 * created per test, answers with the status and body the test sets and queues each request path,
 * so checks on other threads can wait for it.
 */
package com.valbevan.shesaid;

import static com.valbevan.shesaid.TestSupport.findByText;
import static com.valbevan.shesaid.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valbevan.shesaid.extensions.AdExtensionFragment;
import com.valbevan.shesaid.extensions.IMovieRewardCallback;
import com.valbevan.shesaid.extensions.INetworkFetchCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The calls that GameExtManager offers the game, on the game activity as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class GameExtManagerTest {
    /** Where https requests go once the ad config test has pointed them at this machine. */
    private static volatile int httpsPort;
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads what the test thread sets.
     */
    private volatile int status = 200;
    private volatile String body = "";
    /**
     * Hands request URIs from the handler thread to the test, which polls with a timeout.
     */
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 on loopback gives each test a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body is sent with any status, so a 404 still carries the test's body.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String local(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Counts each callback so a test can check one outcome and none of the other.
     */
    private static class Reward implements IMovieRewardCallback {
        int success, fail;
        public void onShowSuccess() { success++; }
        public void onShowFail() { fail++; }
    }

    @Test
    public void rewardedVideoReportsCloseAsSuccessAndOfflineAsFailure() throws Exception {
        ActivityController<AppActivity> game = TestSupport.startGame();
        AdExtensionFragment ads = GameExtManager.getInstance().getAdExtensionFragment();

        Reward online = new Reward();
        ads.showVideoAd(online);
        // The interstitial in between must leave the reward counts untouched.
        ads.showInterstitial();
        assertEquals(1, online.success);
        assertEquals(0, online.fail);

        // Offline, the same call must report failure only.
        TestSupport.goOffline(game.get());
        Reward offline = new Reward();
        ads.showVideoAd(offline);
        assertEquals(0, offline.success);
        assertEquals(1, offline.fail);
    }

    @Test
    public void interstitialAndBannerCallsReachTheAdSdk() throws Exception {
        TestSupport.startGame();
        AdExtensionFragment ads = GameExtManager.getInstance().getAdExtensionFragment();
        // Clearing the log first leaves only these four calls; gravity is logged as its int value.
        ShadowLog.clear();
        ads.setBannerLayoutGravity(Gravity.TOP);
        ads.showInterstitial();
        ads.showBannerAd();
        ads.hideBannerAd();
        assertEquals(Arrays.asList("GWADBox:setBannerLayoutGravity " + Gravity.TOP, "GWADBox:show interstitial",
                "GWADBox:showBannerAd", "GWADBox:hideBannerAd"), logs("GWADBox"));
    }

    @Test
    public void rewardIsPreparedOnlyWhileANetworkIsConnected() throws Exception {
        ActivityController<AppActivity> game = TestSupport.startGame();
        AdExtensionFragment ads = GameExtManager.getInstance().getAdExtensionFragment();
        assertTrue(ads.isRewardPrepared());
        TestSupport.goOffline(game.get());
        assertFalse(ads.isRewardPrepared());
    }

    @Test
    public void adConfigIsFetchedAtStartAndItsShowRateKept() throws Exception {
        // The redirect must come before start, since the config fetch starts with the game.
        pointHttpsHere();
        // A 500 answer carries a show rate of 9 that must not be taken.
        status = 500;
        body = "{\"cfg_show_rate\":\"9\"}";
        TestSupport.startGame();
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertEquals("/ads/?p=android&b=com.valbevan.shesaid&f=json&c=3839", request);
        // Half a second lets the background fetch finish; the count must then still be 4.
        Thread.sleep(500);
        assertEquals(4, GameExtManager.getInstance().getAdExtensionFragment().InstServerCount);

        status = 200;
        body = "{\"cfg_show_rate\":\"7\"}";
        TestSupport.startGame();
        assertNotNull(requests.poll(10, TimeUnit.SECONDS));
        AdExtensionFragment ads = GameExtManager.getInstance().getAdExtensionFragment();
        // Waits up to 100 × 50 ms, i.e. 5 s, for the count to leave 4, then expects the 7 from the
        // 200 answer.
        for (int i = 0; i < 100 && ads.InstServerCount == 4; i++) Thread.sleep(50);
        assertEquals(7, ads.InstServerCount);
    }

    /** Sends the JVM's https requests to this test's server, since the ad server can't be reached. */
    private void pointHttpsHere() {
        // Read at connect time, so once the factory is set, each later test's server gets the
        // traffic.
        httpsPort = server.getAddress().getPort();
        try {
            // The JVM accepts a stream handler factory only once and throws an Error afterwards.
            // Returning null for other protocols keeps their default handlers, and getFile keeps
            // the path and query.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http://127.0.0.1:" + httpsPort + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM; httpsPort now names this test's server
        }
    }

    private static class Fetch implements INetworkFetchCallback {
        /**
         * A thread-safe queue, since the callbacks may arrive off the test thread.
         */
        final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        public void OnSuccess(Map<String, String> result) { results.add("success " + result); }
        public void OnFail(Map<String, String> result) { results.add("fail " + result); }
    }

    @Test
    public void urlRequestReportsBodyStatusOrUnknown() throws Exception {
        Fetch fetch = new Fetch();
        body = "hello";
        GameExtManager.getUrlRequest(local("/ok"), fetch);
        // A 200 answer reports the body under result, with code success.
        assertEquals("success {result=hello, code=success}", fetch.results.poll(10, TimeUnit.SECONDS));

        status = 404;
        GameExtManager.getUrlRequest(local("/missing"), fetch);
        // The 404 status is reported as the result.
        assertEquals("fail {result=404, code=network_err}", fetch.results.poll(10, TimeUnit.SECONDS));

        GameExtManager.getUrlRequest("not a url", fetch);
        // A URL that can't be opened reports unknown.
        assertEquals("fail {result=unknown, code=network_err}", fetch.results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void alertDialogShowsTitleAndTextAndOkClosesIt() throws Exception {
        TestSupport.startGame();
        GameExtManager.getInstance().showAlertDialog("Notice", "Saved");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(findByText(root, "Notice"));
        assertNotNull(findByText(root, "Saved"));
        // The OK button alone must close the dialog.
        findByText(root, "OK").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resumeAndDestroyReachTheExtensionsInStartOrder() throws Exception {
        ActivityController<AppActivity> game = TestSupport.startGame();
        ShadowLog.clear();
        // Each event must reach the ad extension before the channel, in the same order on the
        // later pause, stop and destroy.
        game.pause().resume();
        game.pause().stop().destroy();
        List<String> calls = logs("GWADBox", "Channel3839");
        assertEquals(Arrays.asList("GWADBox:onPause", "Channel3839:onPause", "GWADBox:onResume", "Channel3839:onResume",
                "GWADBox:onPause", "Channel3839:onPause", "GWADBox:onStop", "Channel3839:onStop",
                "GWADBox:onDestroy", "Channel3839:onDestroy"), calls);
    }

    @Test
    public void channelNameComesFromTheTapDbConfig() throws Exception {
        TestSupport.startGame();
        // The analytics extension must report the same channel name, 3839, as the payment channel.
        assertEquals("3839", GameExtManager.getInstance().getAnalyticsExtensionFragment().getChannelName());
    }
}
