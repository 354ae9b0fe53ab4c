// Stand-in for the voice-reading ad SDK: the tip shown under the close button, with its bold part.
package com.meltara.speech.voicereadsdk.bean;

public class ReadingTips {
    public String tips, tipsBold;

    public ReadingTips() {
    }

    public ReadingTips(String tips, String tipsBold) {
        this.tips = tips;
        this.tipsBold = tipsBold;
    }

    public String getTips() { return tips; }
    public String getTipsBold() { return tipsBold; }
}
