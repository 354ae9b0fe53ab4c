/*
 * PositionLoader subtype that adds no members of its own.
 */
package app.ad.voice;

import app.position.PositionLoader;

public interface RewardAdListener extends PositionLoader {

}
