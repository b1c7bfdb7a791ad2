package com.rxdroider.adpps;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's activity base (no registry serves the SDK): a plain Activity whose
 * banner slot shows a placeholder naming the banner key.
 */
public class ActivityADpps extends Activity {

    public void setBanner(int slotId) {
        TextView banner = new TextView(this);
        banner.setText("Ad banner: " + ADpps.keys(this).bannerKey());
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        ((ViewGroup) findViewById(slotId)).addView(banner, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
