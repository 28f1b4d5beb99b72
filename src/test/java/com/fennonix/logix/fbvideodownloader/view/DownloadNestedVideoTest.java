/*
 * Runs DownloadNestedVideo against a local GraphApiStub for two ids. One is a nested post whose
 * story page holds a video link; the other is unknown, and its page has none. The first must give
 * one DownloadManager request named after the id, and the second the "No video found" toast. Both
 * must finish the activity.
 */
package com.fennonix.logix.fbvideodownloader.view;

import static com.fennonix.logix.fbvideodownloader.service.ForegroundServiceTest.downloads;
import static com.fennonix.logix.fbvideodownloader.service.ForegroundServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fennonix.logix.fbvideodownloader.utils.AppConstants;

import graph.GraphApiStub;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadNestedVideoTest {

    @Test
    public void downloadsTheStoryPagesVideoOrSaysNoneWasFound() throws Exception {
        // This class has no @Before, so the recorded requests are cleared here.
        ShadowDownloadManager.reset();
        GraphApiStub stub = new GraphApiStub();
        stub.addPost("2001", "Nested video", new byte[]{1, 2}, true);
        for (String id : new String[]{"2001", "2999"}) {
            DownloadNestedVideo activity = Robolectric.buildActivity(DownloadNestedVideo.class, new Intent(RuntimeEnvironment
                    .getApplication(), DownloadNestedVideo.class).putExtra("url", stub.storyUrlPrefix() + id)).setup().get();
            // The page arrives over HTTP, and its result is posted to the main looper, which
            // waitFor keeps idling.
            waitFor(activity::isFinishing);
            assertTrue(activity.isFinishing());
        }
        // Stopping the stub before the checks is fine, because the shadow only records requests
        // and fetches nothing.
        stub.stop();
        assertEquals(1, downloads().getRequestCount());
        assertEquals(Uri.parse(stub.videoUrl("2001")), shadowOf(downloads().getRequest(0)).getUri());
        // The file is named from the id in the link (split after '=' gives 2001), not from the
        // post name "Nested video".
        assertEquals(Uri.fromFile(new File(AppConstants.videoFolder, "2001.mp4")), shadowOf(downloads().getRequest(0)).getDestination());
        // This latest toast comes from the run for 2999.
        assertEquals("No video found", ShadowToast.getTextOfLatestToast());
    }
}
