package com.lt.app.views.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.lt.app.data.Constants;

import shared.shop.core.event.bus.EventManager;

/**
 * Job 100, scheduled by MainActivity: tells the subscribers (MainActivity) to check for an update.
 */
public class AutoUpdateService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // onStartJob runs on the main thread, where the bus expects its posts.
        EventManager.sendEvent(Constants.EVENT_AUTO_UPDATE);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
