package com.fennonix.logix.fbvideodownloader.service;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.fennonix.logix.fbvideodownloader.R;
import com.fennonix.logix.fbvideodownloader.intro_slider.IntroPreferences;
import com.fennonix.logix.fbvideodownloader.utils.AppConstants;
import com.fennonix.logix.fbvideodownloader.view.DownloadNestedVideo;
import com.fennonix.logix.fbvideodownloader.view.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ForegroundService extends Service {

	String clipText;
	String graphUrl,storyUrlPrefix = "https://m.facebook.com/story.php?story_fbid=", graphBaseUrl = "https://graph.facebook.com/";
	private ClipboardManager clipboard;
	IntroPreferences prefs;
	
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		prefs = new IntroPreferences(getApplicationContext());
		clipboard.addPrimaryClipChangedListener(clipListener);
    }
	private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

		@Override
		public void onPrimaryClipChanged() {
			readClipboard();
		}
	};
	private void readClipboard(){

		if (clipboard.hasPrimaryClip()) {
			try {
				clipText = "" + clipboard.getPrimaryClip().getItemAt(0).getText();
			}
			catch(Exception e){
				return;
			}
			if (!clipText.trim().isEmpty() && !clipText.equals("null") && clipText.contains(storyUrlPrefix)) {
				// the story id follows the first '=' of the copied link
				String[] videoId = clipText.split("[=,&]");
				if (videoId.length < 2) return;
				String extId = videoId[1];
				graphUrl= graphBaseUrl + extId.toString();
				fetchVideoInfo();
			}
		}
	}
	private void fetchVideoInfo(){
		JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, graphUrl,
				" ", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					String vdoUrl = response.getString("source");
					String vdoCaption = response.getString("name");
					downloadVideo(getBaseContext(), vdoUrl, vdoCaption);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.d("TAG", "error Message : " + e.getMessage());
					Intent myIntent = new Intent(getApplicationContext(), DownloadNestedVideo.class);
					myIntent.putExtra("url", clipText);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(myIntent);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("TAG", "Error: " + error.getMessage());
				Intent myIntent = new Intent(getApplicationContext(), DownloadNestedVideo.class);
				myIntent.putExtra("url", clipText);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		});
		AppController.getInstance().addToRequestQueue(objectRequest);
	}
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.fennonix.logix.fbvideodownloader.action.startforeground")) {
                this.showForegroundNotification();
            }
            else if (intent.getAction() != null && intent.getAction().equals("com.fennonix.logix.fbvideodownloader.action.stopforeground")) {
                final Intent intent2 = new Intent();
                intent2.setAction("com.fennonix.logix.fbvideodownloader.action.stopforeground");
                intent2.putExtra("StopService", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
				prefs.setServiceOff(true);
                this.stopSelf();
                this.stopForeground(true);
            }
        }
        return START_STICKY;
    }
    
    public void showForegroundNotification() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("ccom.pak.logix.fbvideodownloader.action.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
        final Intent intent2 = new Intent(this, ForegroundService.class);
        intent2.setAction("com.fennonix.logix.fbvideodownloader.action.stopforeground");
        final PendingIntent service = PendingIntent.getService(this, 0, intent2, 0);
        final Bitmap decodeResource = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        this.startForeground(101,new NotificationCompat.Builder(this)
				.setContentTitle(this.getResources().getString(R.string.app_name))
				.setTicker(this.getResources().getString(R.string.app_name))
				.setContentText("Copy link of any FB Video")
				.setSmallIcon(R.drawable.notification_small)
				.setLargeIcon(Bitmap.createScaledBitmap(decodeResource, 100, 100, false))
				.setContentIntent(activity)
				.setOngoing(true).addAction(R.drawable.ic_cancel_black_24dp, "Stop Service", service).build());
    }

    public void downloadVideo(Context context, String videoUrl, String videoName) {
        try {
            if (!new File(AppConstants.videoFolder).exists()) {
                new File(AppConstants.videoFolder).mkdir();
            }
            String fileName = videoName.replace('/', '_').replace('\\', '_').replace('\u0000', '_') + ".mp4";
            File destinationFile = new File(AppConstants.videoFolder, fileName);

            Uri uri = Uri.parse(videoUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.fromFile(destinationFile));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(videoName);
            request.setMimeType("video/mp4");
            request.setDescription("Video File");
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            Toast.makeText(context, "Download Started", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "In onDestroy");
		ClipboardManager clipboard1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard1.removePrimaryClipChangedListener(clipListener);
    }
}
