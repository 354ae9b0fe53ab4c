// Stand-in for the voice-reading ad SDK: a server callback whose answer is not needed.
package sdk.speech.internal.callback;

import sdk.speech.internal.net.ApiClient;

public class IgnoredCallback<T> implements ApiClient.Callback<T> {
    @Override
    public void onResponse(T body) {
    }
}
