/*
 * Shows a full-screen information layout with a banner slot, and leads back to
 * MenuPrincipal_Activity. The OK image starts that activity without a transition animation and
 * finishes this one. The back key hands the same target to ADpps.onBackActivity with no extras.
 */
package com.garnorex.on.musicplayer.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

public class Informacion_Activity extends ActivityADpps {

    Intent intent;

    ImageView img_btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-title window feature must be requested before setContentView, because Android
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.informacion);
        setBanner(R.id.huecobanner);

        img_btn_ok = (ImageView) findViewById(R.id.img_btn_ok);

        img_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abirMenuPrincipal();
            }
        });

    }

    private void abirMenuPrincipal() {

        intent = new Intent(this, MenuPrincipal_Activity.class);
        startActivity(intent);
        // Passing 0 for both animations turns off the transition. Calling finish afterwards
        // removes this screen from the back stack, so back from the menu does not return here.
        overridePendingTransition(0, 0);
        finish();

    }

    @Override
    public void onBackPressed() {
        ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
    }
}
