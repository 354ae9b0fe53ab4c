// Stand-in for the voice-reading ad SDK: the context the goods video download is sent from.
package sdk.speech.internal.video.offline.download.cache;

import android.content.Context;

public class VideoDownloadHelper {
    public final Context context;

    public VideoDownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
