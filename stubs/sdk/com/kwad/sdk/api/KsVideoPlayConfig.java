// Stand-in for the Kuaishou ad SDK: playback options for a full-screen video ad (none are used).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
