// Stand-in for the voice-reading ad SDK: the reward handed to getRewardInfo (opaque here).
package com.meltara.speech.voicereadsdk.bean;

public class AdReward {
}
