/*
 * Start screen: a fullscreen layout with the ad banner and a start button that opens
 * MenuPrincipal_Activity.
 */
package com.garnorex.on.musicplayer.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.MainADpps;

public class MainActivity extends MainADpps {
	ImageView img_btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		setBanner(R.id.huecobanner);

		img_btn_start = (ImageView) findViewById(R.id.img_btn_start);

		img_btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				abrirMenuPrincipal();
			}
		});
	}

	/**
	 * Finishes after starting the menu, so this screen leaves the back stack; the menu's back
	 * handler names MainActivity to come back.
	 */
	private void abrirMenuPrincipal() {
		Intent i = new Intent(MainActivity.this,
				MenuPrincipal_Activity.class);
		startActivity(i);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back on this screen is handed to the ad library's exit call.
		ADpps.exitApp(MainActivity.this);
	}
}
