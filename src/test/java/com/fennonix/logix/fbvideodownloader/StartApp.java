/*
 * Asserts nothing: it fails only if the launch throws, or if the first screen lacks the view
 * pager, skip and next views it reads, so it expects the intro slider to be the launcher.
 */
package com.fennonix.logix.fbvideodownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start in Robolectric: opens the manifest's launcher activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class is resolved from the manifest and loaded by name, so the test follows
        // whatever screen is declared. asSubclass throws if that class is not an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        System.out.println("Slide: " + ((TextView) pager.getChildAt(pager.getCurrentItem())).getText());
        System.out.println("Buttons: " + ((TextView) activity.findViewById(R.id.btn_skip)).getText()
                + " | " + ((TextView) activity.findViewById(R.id.btn_next)).getText());
    }
}
