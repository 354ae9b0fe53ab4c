// Stand-in for the Kuaishou ad SDK: the privacy controller, with nothing to override here.
package com.kwad.sdk.api;

public abstract class KsCustomController {
}
