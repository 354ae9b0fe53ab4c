// Stand-in for the voice-reading ad SDK: puts the page settings its server answers into the page.
package sdk.speech.internal.handler;

import com.meltara.speech.reading.AdDetailBaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.PageConfig;

import sdk.speech.internal.net.ApiClient;

public class PageInfoCallback implements ApiClient.Callback<PageConfig> {
    private final AdDetailBaseActivity activity;

    public PageInfoCallback(AdDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(PageConfig body) {
        activity.pageConfig = body;
    }
}
