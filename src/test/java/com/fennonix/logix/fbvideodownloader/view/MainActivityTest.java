/*
 * Checks MainActivity against ForegroundService under Robolectric. With default preferences, the
 * switch starts on and START is sent at creation. A service run with STOP turns the switch off,
 * with no further command sent. With serviceOff stored, the switch starts off; turning it on sends
 * START and clears serviceOff, and turning it off sends STOP.
 */
package com.fennonix.logix.fbvideodownloader.view;

import static com.fennonix.logix.fbvideodownloader.service.ForegroundServiceTest.START;
import static com.fennonix.logix.fbvideodownloader.service.ForegroundServiceTest.STOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.fennonix.logix.fbvideodownloader.R;
import com.fennonix.logix.fbvideodownloader.intro_slider.IntroPreferences;
import com.fennonix.logix.fbvideodownloader.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Consumes the started-service intents in order and checks each one targets ForegroundService.
     */
    private static String nextServiceAction(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), intent.getComponent().getClassName());
        return intent.getAction();
    }

    @Test
    public void openingStartsTheServiceAndItsStopTurnsTheSwitchOff() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Switch serviceSwitch = activity.findViewById(R.id.service_switch);
        assertTrue(serviceSwitch.isChecked());
        assertEquals(START, nextServiceAction(activity));
        // A separate service instance handles STOP. The switch turning off depends on its stop
        // handling broadcasting the stop action locally, which MainActivity listens for.
        Robolectric.buildService(ForegroundService.class, new Intent(STOP)).create().startCommand(0, 1);
        // The local broadcast is delivered through the main looper, so it only arrives once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(serviceSwitch.isChecked());
        // Null proves that detaching the listener in the receiver kept setChecked(false) from
        // sending STOP.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void switchStartsAndStopsTheService() {
        // Stored before setup, so onCreate reads it.
        new IntroPreferences(RuntimeEnvironment.getApplication()).setServiceOff(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Switch serviceSwitch = activity.findViewById(R.id.service_switch);
        assertFalse(serviceSwitch.isChecked());
        assertNull(shadowOf(activity).getNextStartedService());
        serviceSwitch.setChecked(true);
        assertEquals(START, nextServiceAction(activity));
        // The default of true means only an explicitly stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("serviceOff", true));
        serviceSwitch.setChecked(false);
        assertEquals(STOP, nextServiceAction(activity));
    }
}
