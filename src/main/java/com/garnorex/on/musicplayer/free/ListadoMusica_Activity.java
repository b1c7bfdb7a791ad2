/*
 * Lists songs for playback and hands their paths to the player screen. The paths come either from
 * the launching intent or, when tipoCarga is 1, from two media store loaders for internal and
 * external audio. Each loader delivery rebuilds its own CancionCursor list, and precarga merges
 * both lists into lista_rutas and starts CargarListas. That task reads title, artist and duration
 * tags off the UI thread in cargarCanciones, publishes a new listaCanciones and binds it to the
 * RecyclerView. The play button can shuffle that list first, then abrirReproductor passes its
 * paths, fondo and, for fondo 4, rutaFondo to ReproductorMp3_Activity.
 */
package com.garnorex.on.musicplayer.free;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnorex.on.musicplayer.free.adapters.RVAdapter_reproductor;
import com.garnorex.on.musicplayer.free.utils.Cancion;
import com.garnorex.on.musicplayer.free.utils.CancionCursor;
import com.garnorex.on.musicplayer.free.utils.SoundFile;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ListadoMusica_Activity extends ActivityADpps implements
		LoaderManager.LoaderCallbacks<Cursor> {
	RecyclerView rv;
	/**
	 * Paths of the files to read; filled from the intent or rebuilt by precarga, and read by
	 * cargarCanciones on the background thread.
	 */
	ArrayList<String> lista_rutas;
	/**
	 * Background choice from the caller, passed unchanged to the player; only value 4 also carries
	 * rutaFondo.
	 */
	int fondo;
	String rutaFondo;
	/**
	 * Read by play on the UI thread, so a load fills a list of its own and swaps it in whole.
	 */
	volatile ArrayList<Cancion> listaCanciones;
	ProgressDialog pDialog;
	RVAdapter_reproductor adap;
	ImageView img_check_random, img_btn_play;
	/**
	 * Shared by every cargarCanciones pass, and replaced after a failed setDataSource.
	 */
	MediaMetadataRetriever metaRetriver;
	byte[] art;
	boolean repRandom = false;
	Intent i;
	/**
	 * 1 loads from the media store; any other value uses the paths from the intent.
	 */
	int tipoCarga;

	/**
	 * Songs kept from the last internal and external loader deliveries, merged by precarga.
	 */
	ArrayList<CancionCursor> lista_interna, lista_externa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.listado_musica);
		setBanner(R.id.huecobanner);

		// Without extras the list starts empty and background 1 is used.
		if (getIntent().getExtras() != null) {
			lista_rutas = getIntent().getStringArrayListExtra("lista_rutas");
			fondo = getIntent().getExtras().getInt("fondo");

			if (fondo == 4) {
				rutaFondo = getIntent().getExtras().getString("rutaFondo");
			}
		} else {
			fondo = 1;
			lista_rutas = new ArrayList<String>();
		}

		// getExtras() is null when the intent has no extras, and the resulting exception selects
		// path loading (2); extras without this key give 0, which also leads to path loading.
		try {
			tipoCarga = getIntent().getExtras().getInt("tipoCarga");
		} catch (Exception ex) {
			tipoCarga = 2;
		}

		lista_interna = new ArrayList<CancionCursor>();
		lista_externa = new ArrayList<CancionCursor>();

		rv = (RecyclerView) findViewById(R.id.rv);
		img_check_random = (ImageView) findViewById(R.id.img_check_random);
		img_btn_play = (ImageView) findViewById(R.id.img_btn_play);

		metaRetriver = new MediaMetadataRetriever();
		listaCanciones = new ArrayList<Cancion>();

		// One column, vertical: a plain scrolling list.
		GridLayoutManager llm = new GridLayoutManager(this, 1,
				GridLayoutManager.VERTICAL, false);
		rv.setLayoutManager(llm);

		img_check_random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only records shuffle mode and shows it in the icon; nothing is reordered until
				// play is pressed.
				if (repRandom == true) {
					repRandom = false;
					img_check_random.setImageResource(R.mipmap.random_off);
				} else {
					repRandom = true;
					img_check_random.setImageResource(R.mipmap.random_on);
				}
			}
		});

		img_btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shuffles listaCanciones in place, so abrirReproductor collects the paths in the
				// new order.
				if (repRandom == true) {
					Collections.shuffle(listaCanciones);
				}
				abrirReproductor();
			}
		});

		mInternalCursor = null;
		mExternalCursor = null;
		// The loaders call back into onLoadFinished, which starts the tag reading itself;
		// otherwise reading starts at once from lista_rutas.
		if (tipoCarga == 1) {
			getLoaderManager().initLoader(INTERNAL_CURSOR_ID, null, this);
			getLoaderManager().initLoader(EXTERNAL_CURSOR_ID, null, this);
		} else {
			new CargarListas().execute();
		}
	}

	/**
	 * Rebuilds lista_rutas from both loader lists, internal paths first and then external, and
	 * starts a new tag-reading pass. It runs after each loader delivery, so only the pass after
	 * the second delivery sees both lists: with 3 internal and 5 external songs it reads 8 paths.
	 */
	private void precarga() {
		lista_rutas = new ArrayList<String>();
		if (lista_interna != null && lista_interna.size() > 0) {
			for (int i = 0; i < lista_interna.size(); i++) {
				lista_rutas.add(lista_interna.get(i).get_data());
			}
		}
		if (lista_externa != null && lista_externa.size() > 0) {
			for (int i = 0; i < lista_externa.size(); i++) {
				lista_rutas.add(lista_externa.get(i).get_data());
			}
		}
		new CargarListas().execute();
	}

	/**
	 * Reads tags for lista_rutas in the background behind a non-cancelable progress dialog, then
	 * binds the result to the list.
	 */
	public class CargarListas extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// A dialog is created only when the field is empty; the field keeps the dialog after
			// dismissal, so a later run shows none.
			if (pDialog == null) {
				pDialog = new ProgressDialog(ListadoMusica_Activity.this);
				pDialog.setIndeterminate(true);
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(false);
				pDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			cargarCanciones();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Replaces the adapter with one over the newly published list.
			if (listaCanciones != null) {
				adap = new RVAdapter_reproductor(ListadoMusica_Activity.this,
						listaCanciones);
				rv.setAdapter(adap);
			}

			// Falls back from dismiss to cancel to hide, ignoring each failure, so a closing
			// window cannot crash this callback.
			if (pDialog != null && pDialog.isShowing()) {
				try {
					pDialog.dismiss();
				} catch (Exception ex) {
					try {
						pDialog.cancel();
					} catch (Exception ex2) {
						try {
							pDialog.hide();
						} catch (Exception ex3) {

						}
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Builds one Cancion per path, in list order, off the UI thread. Each song gets its path, a
	 * title and artist with fallbacks, and the duration string as the retriever reports it. If an
	 * exception escapes the loop, listaCanciones keeps its previous list.
	 */
	private void cargarCanciones() {

		try {
			ArrayList<Cancion> canciones = new ArrayList<Cancion>();

			ArrayList<File> lista_archivos = new ArrayList<File>();

			// A null or empty path list yields an empty song list.
			if (lista_rutas != null && lista_rutas.size() > 0) {
				for (int k = 0; k < lista_rutas.size(); k++) {
					lista_archivos.add(new File(lista_rutas.get(k)));
				}
			}

			if (lista_archivos != null) {
				for (int i = 0; i < lista_archivos.size(); i++) {

					try {
						metaRetriver.setDataSource(lista_archivos.get(i)
								.getPath());
					} catch (Exception ex) {
						// A failed source leaves the last file's tags in the retriever, so a fresh
						// one is taken.
						metaRetriver = new MediaMetadataRetriever();
					}

					Cancion c = new Cancion();
					c.setRuta(lista_archivos.get(i).getPath());

					try {
						String nombre = metaRetriver
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
						// Any title containing "null", not only the literal value, is replaced: a
						// title such as "null track" becomes "Unknown Name". The check is
						// case-sensitive.
						if (nombre == null || nombre.contains("null")) {
							nombre = "Unknown Name";
						}
						c.setNombre(nombre);
					} catch (Exception ex) {
						c.setNombre("Unknown Name");
					}

					try {
						String artista = metaRetriver
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
						if (artista == null || artista.contains("null")) {
							artista = "Unknown Artist";
						}
						c.setArtista(artista);
					} catch (Exception ex) {
						c.setArtista("Unknown Artist");
					}

					// When extraction fails, the duration stays unset with no fallback value.
					try {
						String duracion = metaRetriver
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						c.setDuracion(duracion);
					} catch (Exception ex) {

					}

					canciones.add(c);
				}
			}
			listaCanciones = canciones;
		} catch (Exception ex) {

		}
	}

	/**
	 * With no songs loaded it only shows a toast and keeps this screen open.
	 */
	private void abrirReproductor() {
		ArrayList<String> rutasCanciones = new ArrayList<String>();
		for (int i = 0; i < listaCanciones.size(); i++) {
			rutasCanciones.add(listaCanciones.get(i).getRuta());
		}

		if (rutasCanciones.size() == 0) {
			Toast.makeText(ListadoMusica_Activity.this,
					"The list is empty", Toast.LENGTH_SHORT).show();
		} else {
			// The player gets the ordered paths as "rutas" plus the background settings; this
			// screen then finishes and leaves the back stack.
			i = new Intent(ListadoMusica_Activity.this,
					ReproductorMp3_Activity.class);

			i.putStringArrayListExtra("rutas", rutasCanciones);

			i.putExtra("fondo", fondo);
			if (fondo == 4) {
				i.putExtra("rutaFondo", rutaFondo);
			}

			startActivity(i);
			// Zero animations swap the screens without a transition.
			overridePendingTransition(0, 0);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
	}

	/****************************************** CODE LOADER MANAGER *********************************************/

	/**
	 * Columns queried from the media store; the last one is the content URI
	 * of the source, added as a constant column.
	 */
	private static final String[] INTERNAL_COLUMNS = new String[]{
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_MUSIC,
			"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""};

	/**
	 * Same order as INTERNAL_COLUMNS; onLoadFinished reads both by index 0 to 10, so the two
	 * arrays must keep that layout.
	 */
	private static final String[] EXTERNAL_COLUMNS = new String[]{
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_MUSIC,
			"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""};


	/**
	 * Last cursor delivered by each loader.
	 */
	private Cursor mInternalCursor;
	private Cursor mExternalCursor;

	String filtro;

	/**
	 * Loader ids; onLoadFinished switches on them to choose which list to fill.
	 */
	private static final int INTERNAL_CURSOR_ID = 0;
	private static final int EXTERNAL_CURSOR_ID = 1;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String MEDIA_FORMAT_SELECTION_FMT = "(" + "%s)" + " AND ("
				+ "_DATA" + " NOT LIKE ?)";

		String MEDIA_SELECTION_SINGLE_FORMAT = "(" + "_DATA"
				+ " LIKE ?)";

		CursorLoader result = null;
		ArrayList<String> selectionValues = new ArrayList<String>();
		String selection = null;
		String[] selectionValuesArray = null;
		Uri contentUri = null;
		String[] projection = null;
		try {
			switch (id) {
				case INTERNAL_CURSOR_ID:
					contentUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
					projection = INTERNAL_COLUMNS;
					break;

				case EXTERNAL_CURSOR_ID:
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					projection = EXTERNAL_COLUMNS;
					break;
				default:
					return result;
			}

			// SELECCION DE CUALQUIER RUTA DE ARCHIVO

			if (true) {
				// The single argument "%" makes "_DATA LIKE ?" match every path, so all audio rows
				// come back and onLoadFinished does the filtering.
				selectionValues.add("%");
				selection = MEDIA_SELECTION_SINGLE_FORMAT;
			}

			// SELECCION POR LAS EXTENSIONES SOPORTADAS
			// CUANDO LA CONDICION DE ARRIBA ES FALSA
			else {
				String extensionSelection = "(";
				for (String extension : SoundFile.getSupportedExtensions()) {
					selectionValues.add("%." + extension);
					if (extensionSelection.length() > 1) {
						extensionSelection += " OR ";
					}
					extensionSelection += "(" + "_DATA"
							+ " LIKE ?)";
				}
				extensionSelection += ")";

				extensionSelection = String.format(MEDIA_FORMAT_SELECTION_FMT,
						extensionSelection);

				selectionValues.add("%espeak-data/scratch%");

				selection = extensionSelection;
			}
			String filtroActual = null;
			if (args != null) {
				filtroActual = args.getString("filter");
			}
			// A non-empty "filter" argument adds a match on title, artist or album. For filter
			// "rock" the selection becomes ((_DATA LIKE ?) AND ((TITLE LIKE ?) OR (ARTIST LIKE ?)
			// OR (ALBUM LIKE ?))) with the arguments %, %rock%, %rock%, %rock%. The initLoader
			// calls in onCreate pass no args, so this step is skipped there.
			if (filtroActual != null && filtroActual.length() > 0) {
				String filter = "%" + filtroActual + "%";
				String filterSelection = " AND (("
						+ "TITLE" + " LIKE ?)" + " OR ("
						+ "ARTIST" + " LIKE ?)" + " OR ("
						+ "ALBUM" + " LIKE ?)" + ")";
				selectionValues.add(filter);
				selectionValues.add(filter);
				selectionValues.add(filter);

				selection = "(" + selection + filterSelection + ")";
			}
			selectionValuesArray = selectionValues
					.toArray(new String[selectionValues.size()]);
		} catch (Exception ex) {

			onBackPressed();
		}
		result = new CursorLoader(this, contentUri, projection, selection,
				selectionValuesArray, MediaStore.Audio.Media.TITLE_KEY);
		return result;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case INTERNAL_CURSOR_ID:
				mInternalCursor = data;
				// Each delivery holds the whole table, so the songs of the last one are replaced.
				lista_interna.clear();

				if (mInternalCursor != null) {

					String[] columnas = mInternalCursor.getColumnNames();
					for (int i = 0; i < columnas.length; i++) {
						Log.e("cursor", "Columna [" + i + "] --> " + columnas[i]);
					}

					int cont = 0;
					// On an empty cursor moveToFirst leaves it after the last row, so the loop
					// body never runs.
					mInternalCursor.moveToFirst();

					// Columns are read in the order of INTERNAL_COLUMNS
					while (mInternalCursor.isAfterLast() == false) {
						cont++;
						String id = mInternalCursor.getString(0);
						String _data = mInternalCursor.getString(1);
						String title = mInternalCursor.getString(2);
						String artist = mInternalCursor.getString(3);
						String album = mInternalCursor.getString(4);
						String year = mInternalCursor.getString(5);
						int is_alarm = mInternalCursor.getInt(6);
						int is_notification = mInternalCursor.getInt(7);
						int is_ringtone = mInternalCursor.getInt(8);
						int is_music = mInternalCursor.getInt(9);
						String content_uri = mInternalCursor.getString(10);

						// Keeps only rows flagged as music whose path lies outside /system/media.
						if (is_music == 1) {
							if (_data.contains("/system/media") == false) {
								lista_interna.add(new CancionCursor(id, _data, title, artist, album, year, is_alarm, is_notification, is_ringtone, is_music, content_uri));
								Log.e("Cursor", "Registro {" + cont + "} --> " + id + ", " + _data + ", " + title + ", " + artist + ", " + album + ", " + year + ", " + is_alarm +
										", " + is_notification + ", " + is_ringtone + ", " + is_music + ", " + content_uri);
							}
						}
						mInternalCursor.moveToNext();
					}
				}

				break;
			case EXTERNAL_CURSOR_ID:
				mExternalCursor = data;
				// Each delivery holds the whole table, so the songs of the last one are replaced.
				lista_externa.clear();

				if (mExternalCursor != null) {

					String[] columnas = mExternalCursor.getColumnNames();
					for (int i = 0; i < columnas.length; i++) {
						Log.e("cursor", "Columna [" + i + "] --> " + columnas[i]);
					}

					int cont = 0;
					mExternalCursor.moveToFirst();

					// Columns are read in the order of EXTERNAL_COLUMNS
					while (mExternalCursor.isAfterLast() == false) {
						cont++;
						String id = mExternalCursor.getString(0);
						String _data = mExternalCursor.getString(1);
						String title = mExternalCursor.getString(2);
						String artist = mExternalCursor.getString(3);
						String album = mExternalCursor.getString(4);
						String year = mExternalCursor.getString(5);
						int is_alarm = mExternalCursor.getInt(6);
						int is_notification = mExternalCursor.getInt(7);
						int is_ringtone = mExternalCursor.getInt(8);
						int is_music = mExternalCursor.getInt(9);
						String content_uri = mExternalCursor.getString(10);

						if (is_music == 1) {
							if (_data.contains("/system/media") == false) {
								lista_externa.add(new CancionCursor(id, _data, title, artist, album, year, is_alarm, is_notification, is_ringtone, is_music, content_uri));
								Log.e("Cursor", "Registro {" + cont + "} --> " + id + ", " + _data + ", " + title + ", " + artist + ", " + album + ", " + year + ", " + is_alarm +
										", " + is_notification + ", " + is_ringtone + ", " + is_music + ", " + content_uri);
							}
						}
						mExternalCursor.moveToNext();
					}
				}
				break;
			default:
				return;
		}
		// Runs for either loader, so the tag pass repeats once per delivery, and again whenever a
		// loader redelivers after a media store change.
		precarga();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

}
