/*
 * Position loader that can also display its ad in a given Activity.
 */
package app.ad.voice;

import android.app.Activity;

import app.position.PositionLoader;

public interface ActivityAdListener extends PositionLoader {

    void showAd(Activity mainActivity);
}
