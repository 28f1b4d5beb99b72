/*
 * Wraps the default shared preferences with boolean get/set pairs for a first-launch flag and
 * three service flags. One editor is created in the constructor and reused by every setter, and
 * each setter commits at once. Reads default to true for first launch and false for the others.
 */
package com.fennonix.logix.fbvideodownloader.intro_slider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IntroPreferences
{
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * commit writes synchronously on the calling thread, so a setter returns only after the value
     * is stored.
     */
    public IntroPreferences(Context context)
    {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = preferences.edit();
    }
    public void setFirstTimeLaunch(final boolean b)
    {
        editor.putBoolean("IsFirstTimeLaunch", b);
        editor.commit();
    }
    /**
     * Package-private; it is read by the intro screen in this package.
     */
    boolean isFirstTimeLaunch()
    {
        return preferences.getBoolean("IsFirstTimeLaunch", true);
    }
    
    public void setServiceEnabledOnLaunch(final boolean b)
    {
        editor.putBoolean("isServiceEnabledonLaunch", b);
        editor.commit();
    }
    public boolean isServiceEnabledOnLaunch()
    {
        return preferences.getBoolean("isServiceEnabledonLaunch", false);
    }
    
    public void setServiceState(final boolean b)
    {
        editor.putBoolean("serviceState", b);
        editor.commit();
    }
    public boolean isServiceState()
    {
        return preferences.getBoolean("serviceState", false);
    }
    public void setServiceOff(final boolean b)
    {
        editor.putBoolean("serviceOff", b);
        editor.commit();
    }
    public boolean isServiceOff()
    {
        return preferences.getBoolean("serviceOff", false);
    }
}
