package com.garnorex.on.musicplayer.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

//Gestiona que menú de categorias (autor, género o álbum) se va a cargar
public class SeleccionCategoria_Activity extends ActivityADpps {

	ImageView img_btn_genero, img_btn_artista, img_btn_album;
	/**
	 * tipoCarga is 2 for genre, 3 for artist and 4 for album. It is set by the button pressed
	 * before abrirListadoCategoria runs.
	 */
	int fondo, tipoCarga;
	String rutaFondo;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.seleccion_categoria);
		setBanner(R.id.huecobanner);

		//Recojo aquellos datos enviados desde la activity anterior
		if (getIntent().getExtras()!=null){
			fondo=getIntent().getExtras().getInt("fondo");
			// rutaFondo is read only when fondo is 4, and otherwise stays null.
			if (fondo==4){
				rutaFondo=getIntent().getExtras().getString("rutaFondo");
			}
		} else {
			// Without extras, background 1 is used.
			fondo=1;
		}//.if && else

		//Obtenemos las referencias de los botones de autor, género y álbum
		img_btn_genero=(ImageView)findViewById(R.id.img_btn_genero);
		img_btn_artista=(ImageView)findViewById(R.id.img_btn_artista);
		img_btn_album=(ImageView)findViewById(R.id.img_btn_album);

		//Al pulsar sobre uno de ellos se fija el tipo de carga y se llama a la función abrirListadoCategoria()
		img_btn_genero.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//el tipo se corresponde con el mostrar genero
				tipoCarga=2;
				abrirListadoCategoria();
			}
		});
		img_btn_artista.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//el tipo se corresponde con el mostrar artista
				tipoCarga=3;
				abrirListadoCategoria();
			}
		});
		img_btn_album.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//el tipo se corresponde con el mostrar album
				tipoCarga=4;
				abrirListadoCategoria();
			}
		});

	}//.onCreate

	//Pasa a la pantalla que muestra todas las categorias
	private void abrirListadoCategoria(){
		intent = new Intent(SeleccionCategoria_Activity.this, ListadoCategoria_Activity.class);
		intent.putExtra("tipoCarga", tipoCarga);
		intent.putExtra("fondo", fondo);
		// The path is forwarded only for fondo 4, which is the only case in which the next screen
		// reads it.
		if (fondo==4){
			intent.putExtra("rutaFondo", rutaFondo);
		}
		startActivity(intent);
		// The switch happens with no animation. finish removes this screen from the back stack, so
		// leaving the list does not return here.
		overridePendingTransition(0, 0);
		finish();
	}//.abrirListadoCategoria

	@Override
	public void onBackPressed() {
			ADpps.onBackActivity(SeleccionCategoria_Activity.this, MenuPrincipal_Activity.class, null);	
	}//.onBackPressed()

}//.class
