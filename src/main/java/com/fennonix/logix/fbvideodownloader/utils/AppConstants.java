/*
 * Names the VideoDownloader folder under external storage that receives downloaded videos.
 */
package com.fennonix.logix.fbvideodownloader.utils;

import android.os.Environment;

public class AppConstants {

    public static final String videoFolder = Environment.getExternalStorageDirectory() + "/VideoDownloader";
}
