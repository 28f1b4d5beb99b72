/*
 * Robolectric tests for ForegroundService: the notification the start action shows, the flag and
 * self-stop of the stop action, and the clipboard path. There, copied story links are either
 * downloaded through DownloadManager or, for nested or unknown posts, passed to
 * DownloadNestedVideo. Before each test the service is started with the start action and its
 * graphBaseUrl and storyUrlPrefix are pointed at a new local GraphApiStub, which is stopped
 * afterwards. The waitFor and downloads helpers are reused by DownloadNestedVideoTest, and START
 * and STOP by MainActivityTest.
 */
package com.fennonix.logix.fbvideodownloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fennonix.logix.fbvideodownloader.utils.AppConstants;
import com.fennonix.logix.fbvideodownloader.view.DownloadNestedVideo;
import com.fennonix.logix.fbvideodownloader.view.MainActivity;

import graph.GraphApiStub;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    /**
     * These must equal MainActivity's action strings.
     */
    public static final String START = "com.fennonix.logix.fbvideodownloader.action.startforeground";
    public static final String STOP = "com.fennonix.logix.fbvideodownloader.action.stopforeground";

    private final Context context = RuntimeEnvironment.getApplication();
    private GraphApiStub stub;
    private ForegroundService service;

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so posted work such as HTTP
     * callbacks runs, then sleeps 20 ms so background threads can progress. On timeout it returns
     * without failing, so the caller's next assertion reports the problem.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The shadow records each enqueued request instead of downloading it.
     */
    public static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Before
    public void startService() throws Exception {
        // Clears the recorded requests so the counts in each test start at zero.
        ShadowDownloadManager.reset();
        stub = new GraphApiStub();
        // Delivering the START intent here makes the notification show before each test. The two
        // URL fields are then overwritten so every Graph and story request goes to the stub.
        service = Robolectric.buildService(ForegroundService.class, new Intent(START)).create().startCommand(0, 1).get();
        service.graphBaseUrl = stub.baseUrl();
        service.storyUrlPrefix = stub.storyUrlPrefix();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private void copy(String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    @Test
    public void startActionShowsTheNotification() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Video Downloader", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Copy link of any FB Video", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Stop Service", notification.actions[0].title);
        assertEquals(STOP, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void stopActionStoresServiceOffAndStops() {
        // startId 2 follows the 1 used when the service was started in setup.
        service.onStartCommand(new Intent(STOP), 0, 2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("serviceOff", false));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void copiedStoryLinksOfVideoPostsAreDownloadedAndOtherTextIgnored() throws Exception {
        // Non-nested posts get a Graph answer with a "source" video link.
        stub.addPost("1001", "Cat video", new byte[]{1, 2, 3}, false);
        stub.addPost("1002", "Dog video", new byte[]{4, 5}, false);
        // The first two copies, a bare Graph URL and the prefix with no id, must be ignored. The
        // third, with text around it and a trailing &id=7, must still yield 1001; it gives a
        // request for video/1001.mp4, saved as "Cat video.mp4" in the video folder.
        copy(stub.baseUrl() + "1002");
        copy(stub.storyUrlPrefix());
        copy("Look at this " + stub.storyUrlPrefix() + "1001&id=7");
        waitFor(() -> downloads().getRequestCount() > 0);
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(Uri.parse(stub.videoUrl("1001")), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(new File(AppConstants.videoFolder, "Cat video.mp4")), shadowOf(request).getDestination());
        assertEquals("Cat video", shadowOf(request).getTitle().toString());
        assertEquals("video/mp4", shadowOf(request).getMimeType().toString());
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());

        copy(stub.storyUrlPrefix() + "1002");
        waitFor(() -> downloads().getRequestCount() > 1);
        assertEquals(Uri.parse(stub.videoUrl("1002")), shadowOf(downloads().getRequest(1)).getUri());
        // Exactly two requests means the ignored copies added none. No activity started, since
        // both posts had a direct source.
        assertEquals(2, downloads().getRequestCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void nestedOrUnknownPostsOpenTheStoryPageScreen() throws Exception {
        // A nested post's Graph answer has no source, and id 9999 gets a 404 error. Each must open
        // DownloadNestedVideo with the copied link as "url".
        stub.addPost("1004", "Nested video", new byte[]{7}, true);
        for (String link : new String[]{stub.storyUrlPrefix() + "1004", stub.storyUrlPrefix() + "9999"}) {
            copy(link);
            // The one-element array lets the lambda hand the intent out, since a lambda can only
            // capture effectively final locals.
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(DownloadNestedVideo.class.getName(), started[0].getComponent().getClassName());
            assertEquals(link, started[0].getStringExtra("url"));
            // Starting an activity from a service context requires the new-task flag.
            assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Robolectric only records the started activities and does not run them, so no download
        // exists here.
        assertEquals(0, downloads().getRequestCount());
    }
}
