// Stand-in for the voice-reading ad SDK: pre-downloads the goods video into a cache with ExoPlayer's download manager.
package com.meltara.speech.voicereadsdk.component.media.video;

import android.app.Notification;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

public class ExoDownloadService extends DownloadService {
    private static DownloadManager downloadManager;

    public ExoDownloadService() {
        super(FOREGROUND_NOTIFICATION_ID_NONE);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            StandaloneDatabaseProvider database = new StandaloneDatabaseProvider(this);
            SimpleCache cache = new SimpleCache(new File(getCacheDir(), "voice_video"), new NoOpCacheEvictor(), database);
            downloadManager = new DownloadManager(this, database, cache, new DefaultHttpDataSource.Factory(), Executors.newSingleThreadExecutor());
        }
        return downloadManager;
    }

    @Override
    protected Scheduler getScheduler() {
        return null;
    }

    /** Not called: the service never runs in the foreground. */
    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        return null;
    }
}
