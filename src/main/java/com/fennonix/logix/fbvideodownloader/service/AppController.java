package com.fennonix.logix.fbvideodownloader.service;

import android.app.Application;

import com.a.a.a.k;
import com.a.a.n;
import com.a.a.o;

public class AppController extends Application
{
    private static AppController instance;
    private o requestQueue;
    
    public static final String LOG_TAG = AppController.class.getSimpleName();
    
    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance()
    {
        return AppController.instance;
    }
    
    public <T> void addToRequestQueue(final n<T> request) {
        request.a((Object)AppController.LOG_TAG);
        this.getRequestQueue().a(request);
    }
    
    public o getRequestQueue() {
        // Created lazily and only once, from the application context so it outlives any activity.
        if (this.requestQueue == null) {
            this.requestQueue = k.a(this.getApplicationContext());
        }
        return this.requestQueue;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        AppController.instance = this;
    }
}
