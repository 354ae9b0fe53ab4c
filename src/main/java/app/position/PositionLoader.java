/*
 * Declares the one method that the network-specific loaders returned by
 * PositionFactory.createPosition implement to request an ad, given order data, code id, Activity,
 * frequency cap, slot and callbacks.
 */
package app.position;

import android.app.Activity;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;

import java.util.List;
import java.util.Map;

public interface PositionLoader {

    void loadAd(String time,
                String orderNo,
                String codeId,
                Activity activity,
                FrequencyCap frequencyCap,
                AdSlot adSlot,
                AdLoadManager.NextStep nextStep,
                List<Integer> callbackList,
                Map<String, Object> backflowSet);
}
