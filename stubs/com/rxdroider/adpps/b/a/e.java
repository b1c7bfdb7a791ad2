package com.rxdroider.adpps.b.a;

/** Stand-in for the ad SDK's key interface (no registry serves the SDK): the keys the app's Claves gives. */
public interface e {
    String fb_placement_id_banner();
    String fb_placement_id_interstitial();
    String fb_test_device();
}
