/*
 * Publishes the running Application as a static instance in onCreate and lazily builds one Volley
 * request queue that all callers share. getInstance returns null until onCreate has run.
 */
package com.fennonix.logix.fbvideodownloader.service;

import android.app.Application;

import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class AppController extends Application
{
    private static AppController instance;
    private RequestQueue requestQueue;
    
    public static final String LOG_TAG = AppController.class.getSimpleName();
    
    public static synchronized AppController getInstance()
    {
        return AppController.instance;
    }
    
    /**
     * Every request gets the same LOG_TAG tag, so all queued requests can be cancelled together by
     * that tag.
     */
    public <T> void addToRequestQueue(final Request<T> request) {
        request.setTag(AppController.LOG_TAG);
        this.getRequestQueue().add(request);
    }
    
    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue is not tied to any
        // activity.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        return this.requestQueue;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        AppController.instance = this;
    }
}
