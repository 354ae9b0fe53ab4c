// Stand-in for the voice-reading ad SDK: the one audio helper.
package sdk.speech.internal.media;

public class MediaHelperProvider {
    private static final MediaHelper HELPER = new MediaHelper();

    public static MediaHelper get() {
        return HELPER;
    }
}
