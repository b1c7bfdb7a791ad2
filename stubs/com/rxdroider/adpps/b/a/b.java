package com.rxdroider.adpps.b.a;

/** Stand-in for the ad SDK's key interface (no registry serves the SDK): the keys the app's Claves gives. */
public interface b {
    String bannerKey();
    String interstitialKey();
}
