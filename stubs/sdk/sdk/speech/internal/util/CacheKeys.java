// Stand-in for the voice-reading ad SDK: the cache key of a video URL (the same URL gives the same key).
package sdk.speech.internal.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CacheKeys {
    public static String forUrl(String url) {
        return UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
