/*
 * Main menu: two buttons open SeleccionFondo_Activity with an "opcion" of 1 or 2, and a third
 * opens Informacion_Activity. Each choice starts the next screen without animation and finishes
 * this one, so the menu does not stay on the back stack. Back is passed to the ad library helper,
 * with MainActivity named.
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

public class MenuPrincipal_Activity extends ActivityADpps {

	ImageView img_btn_all_music, img_btn_category, img_btn_info;
	Intent i;
	int tipoCarga = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu_principal);
		setBanner(R.id.huecobanner);

		img_btn_all_music = (ImageView) findViewById(R.id.img_btn_all_music);
		img_btn_category = (ImageView) findViewById(R.id.img_btn_category);
		img_btn_info = (ImageView) findViewById(R.id.img_btn_info);

		img_btn_all_music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				abrirSeleccionFondo(1);
			}
		});

		img_btn_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				abrirSeleccionFondo(2);
			}
		});

		img_btn_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				abrirInfo();
			}
		});
	}

	/**
	 * The opcion value tells the next screen which button was used: 1 from the all-music button, 2
	 * from the category button.
	 */
	private void abrirSeleccionFondo(int opcion) {
		i = new Intent(MenuPrincipal_Activity.this,
				SeleccionFondo_Activity.class);
		i.putExtra("opcion", opcion);
		startActivity(i);
		overridePendingTransition(0, 0);
		finish();
	}

	private void abrirInfo() {
		i = new Intent(MenuPrincipal_Activity.this,
				Informacion_Activity.class);
		startActivity(i);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Names MainActivity, which finished itself when it opened this menu and so is not on the
		// back stack.
		ADpps.onBackActivity(MenuPrincipal_Activity.this,
				MainActivity.class, null);
	}
}
