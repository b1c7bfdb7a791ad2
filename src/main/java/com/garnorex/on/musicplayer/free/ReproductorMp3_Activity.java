package com.garnorex.on.musicplayer.free;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorex.on.musicplayer.free.utils.Cancion;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

//gestiona la reproduccion
public class ReproductorMp3_Activity extends ActivityADpps {

	ImageView img_miniatura, img_btn_cancion_anterior, img_btn_rebobinar, img_btn_play_pause, img_btn_adelantar, img_btn_cancion_siguiente, imgfondo;
	TextView txt_titulo_autor;
	/**
	 * posLista indexes listado_canciones. fondo is 1 to 3 for built-in backgrounds, and 4 means
	 * rutaFondo is used.
	 */
	int posLista = 0, fondo;
	/**
	 * Tracks which icon the play/pause button shows. It is reset to false whenever playback stops
	 * or the song changes.
	 */
	boolean play = false;
	SeekBar barra;
	MediaPlayer mp;
	Handler mHandler = new Handler();
	ArrayList<String> rutas;
	ArrayList<Cancion> listado_canciones;
	ProgressDialog pDialog;
	String rutaFondo;
	byte[] art;
	MediaMetadataRetriever metaRetriver;
	LinearLayout ll_fondo;
	SharedPreferences prefe;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.reproductor_mp3);
		setBanner(R.id.huecobanner);

        //SharedPreference para controlar las canciones reproducidas/pasadas y poder mostrar o no publicidad
        prefe = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter is reset every time this screen is created. mostrarPublic then takes it from
        // 0 to 1, then 1 to 2, and on the third skip it shows the interstitial and goes back to 0.
        prefe.edit().putInt("canciones", 0).commit();

		//Array de String que contiene las rutas de las canciones a reproducir.
		//Otro Array donde se incluirán todas las canciones con sus datos más relevantes, es decir, autorNombre y titulo
		rutas = new ArrayList<String>();
		listado_canciones = new ArrayList<Cancion>();
		metaRetriver = new MediaMetadataRetriever();

		//Recojo los diferentes parámetros enviados desde la activity anterior
		if (getIntent().getExtras()!=null){
			fondo=getIntent().getExtras().getInt("fondo");
			rutas=getIntent().getStringArrayListExtra("rutas");
			if (fondo==4){
				rutaFondo=getIntent().getExtras().getString("rutaFondo");
			}
		} else {
			fondo=1;
			rutas=new ArrayList<String>();
		}//.if && else

		// The list loads asynchronously, so listado_canciones stays empty and mp stays null until
		// onPostExecute calls cargarCancion. Anything that runs before then must cope with mp
		// being null.
		new CargarListas().execute();

		// Obtenemos el diseño del reproductor, para asignarle un fondo.
		ll_fondo = (LinearLayout) findViewById(R.id.ll_fondo);
		imgfondo=(ImageView)findViewById(R.id.imgfondo);
		// A fondo outside 1..4 leaves imgfondo unchanged. An exception while loading leaves a
		// black layout background.
		try {
			switch (fondo) {
				case 1:
					Picasso.with(this).load(R.mipmap.fondo1).into(imgfondo);
					break;
				case 2:
					Picasso.with(this).load(R.mipmap.fondo2).into(imgfondo);
					break;
				case 3:
					Picasso.with(this).load(R.mipmap.fondo3).into(imgfondo);
					break;
				case 4:
					// When fondo is 4 but no path was sent, background 1 is used.
					if (rutaFondo != null){
						Bitmap myBitmap = BitmapFactory.decodeFile(rutaFondo);
						imgfondo.setImageBitmap(myBitmap);
					} else {
						Picasso.with(this).load(R.mipmap.fondo1).into(imgfondo);
					}
					break;
			}
		} catch (Exception e){
			ll_fondo.setBackgroundColor(Color.BLACK);
		}

		//obtenemos las referencias
		txt_titulo_autor = (TextView) findViewById(R.id.txt_titulo_autor);
		img_miniatura = (ImageView) findViewById(R.id.img_miniatura);
		img_btn_cancion_anterior = (ImageView) findViewById(R.id.img_btn_cancion_anterior);
		img_btn_rebobinar = (ImageView) findViewById(R.id.img_btn_rebobinar);
		img_btn_play_pause = (ImageView) findViewById(R.id.img_btn_play_pause);
		img_btn_adelantar = (ImageView) findViewById(R.id.img_btn_adelantar);
		img_btn_cancion_siguiente = (ImageView) findViewById(R.id.img_btn_cancion_siguiente);
		barra = (SeekBar) findViewById(R.id.barra);

		//Recojo los píxeles de ancho de la pantalla para ajustar el tamaño de la letra de autorNombre-titulo de la canción
		int wi = this.getResources().getDisplayMetrics().widthPixels;
		// The text size is a sixteenth of the screen width in pixels, e.g. 1080 px gives 67 px
		// after integer division.
		txt_titulo_autor.setTextSize(TypedValue.COMPLEX_UNIT_PX, wi / 16);

		//obtengo la fuente del asset
		try {
			// If the asset cannot be loaded, the text keeps its default typeface.
			Typeface font = Typeface.createFromAsset(getAssets(), "font_music.ttf");
			//y la seteo al text
			txt_titulo_autor.setTypeface(font);
		} catch (Exception e) {
		}

		//Al pulsar sobre la imagen correspondiente se llama a la función correspondiente
		img_btn_cancion_anterior.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				anteriorCancion();
			}
		});

		img_btn_cancion_siguiente.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				siguienteCancion();
			}
		});

		img_btn_rebobinar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				rebobinar();
			}
		});

		img_btn_adelantar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				adelantar();
			}
		});

		img_btn_play_pause.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				playPause();
			}
		});

		//Cambiamos la posición de la canción. Desde segundo cero hasta el total de duración de dicha canción
		barra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the player. The progress set every 100 ms by
				// mUpdateTimeTask also fires this listener and must not seek back.
				if (fromUser) {
					if (mp != null){
						mp.seekTo(progress);
					}
				}
			}
		});

		updateProgressBar();
	}//.onCreate

    //Metodo para llamar al intersticial en caso de que proceda.
    void mostrarPublic(int contador){
        // The interstitial appears on every third call. The counter advances even when the song
        // that follows fails to load.
        if (contador==2){
            prefe.edit().putInt("canciones", 0).commit();
            ADpps.interstitial(this);
        } else {
            prefe.edit().putInt("canciones", contador + 1).commit();
        }
    }//.mostrarPublic

	//Si las canciones están pauseadas, las reanuda, y viceversa
	private void playPause(){
		try {
			if (!play) {//si no estaba reproduciendo, inicia la reproducción
				play = true;
				img_btn_play_pause.setImageResource(R.mipmap.boton_pause);
				if (mp != null){
					mp.start();
				} else {
					Toast.makeText(getApplicationContext(), "The song was damaged and can not be played", Toast.LENGTH_SHORT).show();
					cargarCancion();
					mp.start();
				}//.if && else
			} else {				
				play = false;
				img_btn_play_pause.setImageResource(R.mipmap.boton_play);
				if (mp != null){
					mp.pause();
				}//.if
			}//.if && else
		} catch (Exception e){}
	}//.playPause

	//Retrocede 15 segundos. Si está a menos de 15 segundos del incio, va a 0 segundos
	private void rebobinar(){
		try {
			if (mp != null) {
				// Clamps at the start, e.g. at 10000 ms, 10000 - 15000 is negative, so it seeks to
				// 0.
				if (mp.getCurrentPosition() - 15000 >= 0){
					mp.seekTo(mp.getCurrentPosition() - 15000);
				} else {
					mp.seekTo(0);
				}//.if && else
			}//.if
		} catch (Exception e){}
	}//.rebobinar	

	//Adelanta 15 segundos. Si está a menos de 15 segundos del final, va al final de la canción
	private void adelantar(){
		try {
			if (mp != null) {
				// Clamps at the end, e.g. at 170000 ms of 180000, it seeks to 180000 instead of
				// 185000.
				if (mp.getCurrentPosition() + 15000 <= mp.getDuration()){
					mp.seekTo(mp.getCurrentPosition() + 15000);
				} else {
					mp.seekTo(mp.getDuration());
				}//.if && else
			}//.if
		} catch (Exception e){}
	}//.adelantar

	//Posiciona la siguiente canción, tirando de la función para cargar la misma
	private void siguienteCancion() {
        mostrarPublic(prefe.getInt("canciones", 0));
		try {
			play = false;
			img_btn_play_pause.setImageResource(R.mipmap.boton_play);
			if (mp != null) {
				if (mp.isPlaying()) {					
					mp.stop();
				}//.if
			}			
			//Colocamos la Siguiente Cancion
			posLista += 1;

			//Cuando lleguemos al tope del Arraylist volvemos a primera cancion
			if (posLista == listado_canciones.size()) {
				posLista = 0;
			}

			this.cargarCancion();
		} catch (Exception e){}
	}//.siguienteCancion

	//Posiciona la anterior canción, tirando de la función para cargar la misma
	private void anteriorCancion() {
        mostrarPublic(prefe.getInt("canciones", 0));
		try {        	
			play = false;
			img_btn_play_pause.setImageResource(R.mipmap.boton_play);
			if (mp != null) {
				if (mp.isPlaying()) {					
					mp.stop();
				}//.if
			}//.if

			//Colocamos la Anterior Cancion
			posLista -= 1;

			//Cuando lleguemos al tope de ls lista
			if (posLista == -1) {
				// Wraps from the first song to the last one.
				posLista = listado_canciones.size() - 1;
			}

			this.cargarCancion();
		} catch (Exception e){}
	}//.anteriorCancion	

	//Carga en el reproductor la cancion listado_canciones.get(posLista)
	private void cargarCancion() {		

		//Validamos que listado_canciones contenga elementos para cargar canciones
		if (listado_canciones != null){
			if(listado_canciones.size()>0){

				//Validamos posicion
				if (posLista >= listado_canciones.size()) {
					posLista = listado_canciones.size() - 1;
				}
				if (posLista < 0) {posLista = 0;}

				//Cargamos Cancion
				txt_titulo_autor.setText(listado_canciones.get(posLista).getNombre() + " - " + listado_canciones.get(posLista).getArtista());

				//Colocamos caratula à musica
				img_miniatura.setImageResource(R.mipmap.mini_caratula_default);

				//Si esta creado lo destruimos
				if (mp != null){					
					mp.stop();
					mp.release();
					mp=null;
				}//.if

				//Creamos el reproductor con la nueva cancion
				mp = MediaPlayer.create(ReproductorMp3_Activity.this, Uri.parse(listado_canciones.get(posLista).getRuta()));
				// MediaPlayer.create returns null when the file cannot be opened. In that case the
				// screen shows the toast and leaves through onBackPressed.
				if (mp != null){
					try {
						mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								barra.setMax(mp.getDuration());
								barra.setProgress(0);
							}
						});

						//Al irse terminando la canción se cambiará de canción
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {
								barra.setProgress(0);
								// Advancing here goes through siguienteCancion, which sets play to
								// false, so the next song is loaded but not started. It also
								// counts toward the interstitial.
								siguienteCancion();
							}
						});
					} catch(Exception e){
						Toast.makeText(getApplicationContext(), "The song was damaged and can not be played", Toast.LENGTH_SHORT).show();
						onBackPressed();
					}
				} else {
					Toast.makeText(getApplicationContext(), "The song was damaged and can not be played", Toast.LENGTH_SHORT).show();
					onBackPressed();
				}//.if && else
			} else {
				Toast.makeText(getApplicationContext(), "The song was damaged and can not be played", Toast.LENGTH_SHORT).show();
				onBackPressed();
			}//.if && else
		} else {
			Toast.makeText(getApplicationContext(), "The song was damaged and can not be played", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}//.if && else
	}//.cargarCancion

	// Actualizamos la barra de progreso de acuerdo a la duración de la canción dada
	private void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}	

	//Cada décima de segundo actualiza la posición y la duración en la barra
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				// While mp is null this call throws, and the catch swallows it. Because the repost
				// below is then skipped, the loop stops until updateProgressBar runs again, once the
				// list is loaded or in onRestart.
				barra.setProgress(mp.getCurrentPosition());
				barra.setMax(mp.getDuration());
				mHandler.postDelayed(this, 100);
			} catch (Exception e){}
		}
	};

	//Carga los datos de las canciones a partir de la lista "rutas"
	public class CargarListas extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute(){
			try {
				pDialog = new ProgressDialog(ReproductorMp3_Activity.this);
				pDialog.setIndeterminate(true);
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(false);
				pDialog.show();
			} catch(Exception e){}
			super.onPreExecute();
		}//.onPreExecute
		@Override
		protected Void doInBackground(Void... arg0) {
			if (rutas!=null){
				for (int i=0; i<rutas.size(); i++){
					try {
						metaRetriver.setDataSource(rutas.get(i));
					} catch (Exception e){
						// A failed source leaves the last file's tags in the retriever, so a fresh one
						// is taken.
						metaRetriver = new MediaMetadataRetriever();
					}//.try && catch
					// Every path becomes a Cancion even when setDataSource fails, so
					// listado_canciones keeps the same order as rutas.
					Cancion cancion = new Cancion();
					cancion.setRuta(rutas.get(i));
					try {
						String nombre=metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
						// A null value, or any value containing "null", is replaced by a
						// placeholder. The same applies to artist and duration.
						if (nombre!=null && !nombre.contains("null")){
							cancion.setNombre(nombre);
						} else {
							cancion.setNombre("Unknown Name");
						}//.if && else
					} catch (Exception e){
						cancion.setNombre("Unknown Name");
					}//.try && catch
					try {
						String artista=metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
						if (artista!=null && !artista.contains("null")){
							cancion.setArtista(artista);

						} else {
							cancion.setArtista("Unknown Artist");
						}//.if && else
					} catch (Exception e){
						cancion.setArtista("Unknown Artist");
					}//.try && catch
					try {
						String duracion=metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						if (duracion!=null && !duracion.contains("null")){
							cancion.setDuracion(duracion);
						} else {
							cancion.setDuracion("Unknown Duration");
						}//.if && else
					} catch (Exception e){
						cancion.setDuracion("Unknown Duration");
					}//.try && catch
					listado_canciones.add(cancion);
				}//.for int i
				// Every tag is read, so the retriever is released.
				try {
					metaRetriver.release();
				} catch (Exception e){}
			} else {
				// onBackPressed touches views, so it runs on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onBackPressed();
					}
				});
			}//.if && else
			return null;
		}//.doInBackground
		@Override
		protected void onPostExecute(Void result) {
			// Each step is tried in turn: dismiss, then cancel, then hide. The first one that does
			// not throw closes the dialog.
			if (pDialog != null && pDialog.isShowing()){
				try {
					pDialog.dismiss();
				} catch (Exception e1) {
					try {
						pDialog.cancel();
					}catch (Exception e2) {
						try {
							pDialog.hide();
						} catch (Exception e3) {
						}//.try && catch
					}// .try && catch
				}// .try && catch
			}//.if
			// Loads the song at posLista, which is 0 on a fresh start, once the list is filled.
			// Playback does not start until play is pressed.
			cargarCancion();
			// The progress loop stops while mp is null, as it is until now, so it starts again here.
			mHandler.removeCallbacks(mUpdateTimeTask);
			updateProgressBar();
			if (listado_canciones!=null){
				if(listado_canciones.size()>0){
					if (posLista >= listado_canciones.size()) {
						posLista = listado_canciones.size() - 1;
					}
					if (posLista < 0) {posLista = 0;}
					//Obtenemos el texto
					txt_titulo_autor.setText(listado_canciones.get(posLista).getNombre() + " - "+ listado_canciones.get(posLista).getArtista());
				}//.if
			}//.if

			super.onPostExecute(result);
		}//.onPostExecute
	}//.class CargarListas

	@Override
	protected void onRestart() {
		super.onRestart();
		// The player may have been released in onStop or onPause, so the song is reloaded and the
		// progress loop restarted.
		cargarCancion();
		updateProgressBar();
	}//.onRestart

	@Override
	protected void onStop() {
		super.onStop();
		// The player is released only if it is playing. A paused player is kept, and onRestart
		// then replaces it through cargarCancion.
		if (mp!=null){			
			if (mp.isPlaying()){
				mp.stop();
				mp.release();
				mp=null;
			}//.if
		}//.if
		play=false;
		img_btn_play_pause.setImageResource(R.mipmap.boton_play);	
	}//.onStop

	@Override
	protected void onPause() {
		super.onPause();
		if (mp!=null){			
			if (mp.isPlaying()){
				mp.stop();
				mp.release();
				mp=null;
			}//.if
		}//.if
		play=false;
		img_btn_play_pause.setImageResource(R.mipmap.boton_play);		
	}//.onPause

	@Override
	public void onBackPressed() {
		// Leaving releases the player, playing or paused.
		if (mp!=null){			
			if (mp.isPlaying()){
				mp.stop();
			}//.if
			mp.release();
			mp=null;
		}//.if
		play=false;
		img_btn_play_pause.setImageResource(R.mipmap.boton_play);		
		ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
	}//.onBackPressed

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onStop keeps a paused player, which keeps the progress loop going, so the loop ends here.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}//.onDestroy

}//.class
