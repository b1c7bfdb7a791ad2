/*
 * Returns fixed key and identifier strings through overrides of the seven implemented interfaces
 * a, b, c, d, e, f and h. There is no state, and nothing is computed.
 */
package com.garnorex.on.musicplayer.free;

import com.rxdroider.adpps.b.a.a;
import com.rxdroider.adpps.b.a.b;
import com.rxdroider.adpps.b.a.c;
import com.rxdroider.adpps.b.a.d;
import com.rxdroider.adpps.b.a.e;
import com.rxdroider.adpps.b.a.f;
import com.rxdroider.adpps.b.a.h;

/**
 * Each override returns the same constant literal on every call, so changing a key means editing
 * the matching method.
 */
public class Claves implements a, b, c, d, e, f, h {
    @Override
    public String applicationKey() {
        return ("YOUR_APPLICATION_KEY");
    }

    @Override
    public String clientKey() {
        return ("YOUR_CLIENT_KEY");
    }

    @Override
    public String classQuery() {
        return ("v3_7_9Apps");
    }

    @Override
    public String bannerKey() {
        return ("YOUR_BANNER_AD_UNIT_ID");
    }

    @Override
    public String interstitialKey() {
        return("YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    @Override
    public String tapjoy_sdk_key() {
        return("YOUR_TAPJOY_SDK_KEY");
    }

    @Override
    public String appID() {
        return("YOUR_APP_ID");
    }

    @Override
    public String developerID() {
        return("YOUR_DEVELOPER_ID");
    }

    @Override
    public String fb_placement_id_banner() {
        return("YOUR_FB_BANNER_PLACEMENT_ID");
    }

    @Override
    public String fb_placement_id_interstitial() {
        return("YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    /**
     * This is the only method that returns null instead of a string, so any code reading it must
     * cope with a missing value.
     */
    @Override
    public String fb_test_device() {
        return(null);
    }

    @Override
    public String placement_id() {
        return("YOUR_PLACEMENT_ID");
    }

    @Override
    public String key_tappx() {
        return("YOUR_TAPPX_KEY");
    }
}
