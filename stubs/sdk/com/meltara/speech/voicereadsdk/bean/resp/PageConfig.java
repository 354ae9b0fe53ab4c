// Stand-in for the voice-reading ad SDK: the page settings its server answers (none are read here).
package com.meltara.speech.voicereadsdk.bean.resp;

public class PageConfig {
}
