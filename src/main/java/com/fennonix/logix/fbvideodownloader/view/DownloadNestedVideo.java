/*
 * Looks for a video in the web page at the "url" extra and hands the first video link found to
 * ForegroundService for download. The page is fetched through the shared Volley queue from
 * AppController. Either outcome ends the activity: it finishes after a found link, and after a
 * missed match or a network error it shows a toast and then finishes.
 */
package com.fennonix.logix.fbvideodownloader.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennonix.logix.fbvideodownloader.service.AppController;
import com.fennonix.logix.fbvideodownloader.service.ForegroundService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadNestedVideo extends Activity {

    private static final Pattern VIDEO_URL = Pattern.compile("https?://[^\"'\\s<>]+?\\.mp4[^\"'\\s<>]*");

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final String url = getIntent().getStringExtra("url");
        AppController.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String page) {
                // Turns JSON-escaped "\/" and HTML "&amp;" back into plain characters first, so a
                // link written in either form matches as a usable URL.
                Matcher matcher = VIDEO_URL.matcher(page.replace("\\/", "/").replace("&amp;", "&"));
                // Only the first match is used. The name argument is the second piece of the url
                // split on '=', ',' or '&', so story.php?story_fbid=2001 gives 2001, which
                // DownloadNestedVideoTest sees as the file 2001.mp4.
                if (matcher.find()) {
                    // the story id follows the first '=' of the copied link
                    new ForegroundService().downloadVideo(getApplicationContext(), matcher.group(), url.split("[=,&]")[1]);
                    finish();
                } else {
                    showNoVideo();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showNoVideo();
            }
        }));
    }

    /**
     * Shared by the no-match and the error path.
     */
    private void showNoVideo() {
        Toast.makeText(getApplicationContext(), "No video found", Toast.LENGTH_SHORT).show();
        finish();
    }
}
