/*
 * Chooses the background the next screen shows, then moves on. The "opcion" extra, read once in
 * onCreate, decides whether that next screen is the all-music list or the category chooser. Each
 * of the three built-in buttons calls elegirFondo with 1 to 3. The gallery button starts a picture
 * pick, and onActivityResult turns a successful pick into elegirFondo(4) with the picture's path.
 * elegirFondo then starts the next screen and finishes this one.
 */
package com.garnorex.on.musicplayer.free;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Background chooser. fondo 1 to 3 are the built-in backgrounds, and 4 is a picture picked from the
 * gallery, whose file path goes on as rutaFondo. opcion 1 then opens the list of all music and 2
 * the category chooser.
 */
public class SeleccionFondo_Activity extends ActivityADpps {

	/**
	 * Request code for the gallery pick; onActivityResult only acts on results carrying it.
	 */
	static final private int GALERIA = 1;

	ImageView img_btn_fondo1, img_btn_fondo2, img_btn_fondo3, img_btn_galeria;
	int opcion;
	/**
	 * Set only by a gallery pick that returns a row, and sent on only when the background is 4.
	 */
	String rutaFondo;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.seleccion_fondo);
		setBanner(R.id.huecobanner);

		// A missing extra counts as 1, so only an explicit 2 leads to the category chooser; every
		// other value opens the all-music list.
		opcion = getIntent().getIntExtra("opcion", 1);

		img_btn_fondo1 = (ImageView) findViewById(R.id.img_btn_fondo1);
		img_btn_fondo2 = (ImageView) findViewById(R.id.img_btn_fondo2);
		img_btn_fondo3 = (ImageView) findViewById(R.id.img_btn_fondo3);
		img_btn_galeria = (ImageView) findViewById(R.id.img_btn_galeria);

		img_btn_fondo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elegirFondo(1);
			}
		});
		img_btn_fondo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elegirFondo(2);
			}
		});
		img_btn_fondo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elegirFondo(3);
			}
		});
		img_btn_galeria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back through onActivityResult with GALERIA as its request code.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALERIA);
			}
		});
	}//.onCreate

	//The picked picture's file path is read from the media store; a cancelled pick stays here
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick arrives as RESULT_CANCELED, often with null data, so nothing happens
		// and this screen stays open.
		if (requestCode == GALERIA && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Only the DATA column is asked for, which is why getString(0) below reads the file
			// path.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					rutaFondo = cursor.getString(0);
				}
				cursor.close();
			}
			// If the URI matched no row, no path was read and no screen is started.
			if (rutaFondo != null) {
				elegirFondo(4);
			}
		}
	}//.onActivityResult

	private void elegirFondo(int fondo) {
		if (opcion == 2) {
			intent = new Intent(this, SeleccionCategoria_Activity.class);
		} else {
			intent = new Intent(this, ListadoMusica_Activity.class);
			// tipoCarga is sent only to the song list; the category chooser gets just the
			// background.
			intent.putExtra("tipoCarga", 1);
		}
		intent.putExtra("fondo", fondo);
		if (fondo == 4) {
			intent.putExtra("rutaFondo", rutaFondo);
		}
		startActivity(intent);
		// A 0, 0 transition turns off the animation between the two screens.
		overridePendingTransition(0, 0);
		finish();
	}//.elegirFondo

	@Override
	public void onBackPressed() {
		// Back leaves through ADpps toward the main menu rather than the default back behaviour;
		// the tests see MenuPrincipal_Activity start.
		ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
	}//.onBackPressed

}//.class
