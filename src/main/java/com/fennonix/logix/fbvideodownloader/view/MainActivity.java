/*
 * Gives one switch that starts or stops ForegroundService by sending it a start or a stop action
 * intent. At creation the switch shows the inverse of the stored serviceOff preference, and when
 * it is on, the start action is sent at once. A local broadcast carrying the stop action, such as
 * the one MainActivityTest triggers by stopping the service, sets the switch from its
 * "StopService" extra without sending any command back.
 */
package com.fennonix.logix.fbvideodownloader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.fennonix.logix.fbvideodownloader.R;
import com.fennonix.logix.fbvideodownloader.intro_slider.IntroPreferences;
import com.fennonix.logix.fbvideodownloader.service.ForegroundService;

public class MainActivity extends AppCompatActivity {

    /**
     * These action strings must equal the ones ForegroundService handles; the tests use the same
     * values.
     */
    private static final String START_ACTION = "com.fennonix.logix.fbvideodownloader.action.startforeground";
    private static final String STOP_ACTION = "com.fennonix.logix.fbvideodownloader.action.stopforeground";

    private Switch serviceSwitch;
    private IntroPreferences prefs;

    /**
     * Turning on clears serviceOff before starting the service. Turning off only sends the stop
     * action; ForegroundServiceTest shows that the service itself then stores serviceOff as true.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                prefs.setServiceOff(false);
                sendToService(START_ACTION);
            } else {
                sendToService(STOP_ACTION);
            }
        }
    };

    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is detached around the programmatic setChecked so the change does not
            // send another start or stop. A broadcast without the extra reads as false and
            // unchecks the switch.
            serviceSwitch.setOnCheckedChangeListener(null);
            serviceSwitch.setChecked(intent.getBooleanExtra("StopService", false));
            serviceSwitch.setOnCheckedChangeListener(switchListener);
        }
    };

    private void sendToService(String action) {
        startService(new Intent(this, ForegroundService.class).setAction(action));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        prefs = new IntroPreferences(this);
        serviceSwitch = (Switch) findViewById(R.id.service_switch);
        // Set before the listener is attached, so restoring the saved state sends nothing by
        // itself; the start for the on case is sent explicitly below.
        serviceSwitch.setChecked(!prefs.isServiceOff());
        if (serviceSwitch.isChecked()) {
            sendToService(START_ACTION);
        }
        serviceSwitch.setOnCheckedChangeListener(switchListener);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter(STOP_ACTION));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        super.onDestroy();
    }
}
