/*
 * Lists the distinct years, artists or albums found in the device's music and opens the song list
 * for the one picked. onCreate reads the background (fondo) and the load kind (tipoCarga: 2 year,
 * 3 artist, 4 album) from the extras, then starts one loader for internal audio and one for
 * external audio. onCreateLoader builds a CursorLoader for each. onLoadFinished copies rows
 * flagged as music and outside /system/media into lista_interna or lista_externa, then rebuilds
 * lista_categorias for the current kind and sets a new adapter. cargarListaReproduccion takes an
 * index into lista_categorias, collects the paths of songs whose field equals that entry, and
 * passes them with the background to ListadoMusica_Activity.
 */
package com.garnorex.on.musicplayer.free;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garnorex.on.musicplayer.free.adapters.RVAdapter_categorias;
import com.garnorex.on.musicplayer.free.utils.CancionCursor;
import com.garnorex.on.musicplayer.free.utils.SoundFile;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListadoCategoria_Activity extends ActivityADpps implements LoaderManager.LoaderCallbacks <Cursor> {

    /**
     * fondo is forwarded unchanged to the next screen, and only the value 4 also carries a
     * rutaFondo path. tipoCarga picks the grouping; any other value shows the year title but
     * builds no list.
     */
    int fondo, tipoCarga;
    String rutaFondo;
    RecyclerView rv;
    /**
     * Holds the distinct category values, and its positions are the row indexes passed to
     * cargarListaReproduccion.
     */
    ArrayList<String> lista_categorias;
    ArrayList<CancionCursor> lista_interna, lista_externa;
    /**
     * Receives the matching song paths and is sent whole as the "lista_rutas" extra.
     */
    ArrayList <String> lista_rutas;
    RVAdapter_categorias adap;
    ProgressDialog pDialog;
    Intent intent;
    ImageView img_titulo;

    /**
     * These loader ids are how onCreateLoader and onLoadFinished tell the two media tables apart.
     */
    static final private int INTERNAL_CURSOR_ID = 0;
    static final private int EXTERNAL_CURSOR_ID = 1;

    /**
     * The column order is fixed, because onLoadFinished reads fields by position 0 to 10. The
     * quoted content URI at the end comes back as column 10 of every row.
     */
    static final private String[] INTERNAL_COLUMNS =
            new String[] {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.IS_ALARM,
                    MediaStore.Audio.Media.IS_NOTIFICATION,
                    MediaStore.Audio.Media.IS_RINGTONE,
                    MediaStore.Audio.Media.IS_MUSIC,
                    "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",
            };

    /**
     * This list mirrors INTERNAL_COLUMNS position for position, so the same index reads work for
     * both tables.
     */
    static final private String[] EXTERNAL_COLUMNS =
            new String[] {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.IS_ALARM,
                    MediaStore.Audio.Media.IS_NOTIFICATION,
                    MediaStore.Audio.Media.IS_RINGTONE,
                    MediaStore.Audio.Media.IS_MUSIC,
                    "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"",
            };

    /**
     * Holds the last cursor delivered for internal media. A CursorLoader owns its cursors, so they
     * are not closed here.
     */
    private Cursor mInternalCursor;

    private Cursor mExternalCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView in the lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.listado_categoria);
        setBanner(R.id.huecobanner);

        // With no extras, the screen defaults to background 1 and years. If extras exist but lack
        // "tipoCarga", Bundle.getInt returns 0, so the year title shows and no category list is
        // ever built.
        if(getIntent().getExtras() != null) {
            fondo = getIntent().getExtras().getInt("fondo");
            if (fondo == 4) {
                rutaFondo = getIntent().getExtras().getString("rutaFondo");
            }
            tipoCarga = getIntent().getExtras().getInt("tipoCarga");
        } else {
            fondo = 1;
            tipoCarga = 2;
        }

        lista_categorias = new ArrayList<>();
        lista_interna = new ArrayList<>();
        lista_externa = new ArrayList<>();
        lista_rutas = new ArrayList<>();
        rv = (RecyclerView) findViewById(R.id.rv);

        img_titulo = (ImageView) findViewById(R.id.img_titulo);

        // A failure loading the title image is swallowed, which leaves the title empty instead of
        // stopping the screen.
        try {

            switch (tipoCarga) {
                case 2:
                    Picasso.with(this).load(R.mipmap.titulo_year).into(img_titulo);
                    break;
                case 3:
                    Picasso.with(this).load(R.mipmap.titulo_artista).into(img_titulo);
                    break;
                case 4:
                    Picasso.with(this).load(R.mipmap.titulo_album).into(img_titulo);
                    break;
                default:
                    Picasso.with(this).load(R.mipmap.titulo_year).into(img_titulo);
                    break;
            }

        } catch(Exception e) {}

        // A grid with one span in the vertical direction behaves as a plain single-column list.
        LinearLayoutManager llm = new GridLayoutManager(this, 1,
                GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);

        mInternalCursor = null;
        mExternalCursor = null;

        // Each loader reports separately and in no fixed order. The category list is rebuilt after
        // each delivery, so it may first show one source and then both.
        getLoaderManager().initLoader(INTERNAL_CURSOR_ID, null, this);
        getLoaderManager().initLoader(EXTERNAL_CURSOR_ID, null, this);

    }

    /**
     * Works only after the loaders have filled the song lists. Earlier calls find no matches and
     * send an empty path list.
     */
    public void cargarListaReproduccion(int index) {
        intent = new Intent(this, ListadoMusica_Activity.class);
        String categoria = null;
        // A tipoCarga outside 2 to 4 adds no paths but still opens the song list.
        switch (tipoCarga) {
            case 2:
                if (lista_categorias != null) {
                    categoria = lista_categorias.get(index);
                } else {
                    categoria = "a";
                }
                if (lista_interna != null && lista_interna.size() > 0) {
                    for(int i=0;i<lista_interna.size();i++) {
                        // Years use String.equals. This is safe because cargarYears never stores a
                        // null year, so categoria is not null here.
                        if (categoria.equals(lista_interna.get(i).getYear())) {
                            lista_rutas.add(lista_interna.get(i).get_data());
                        }
                    }
                }
                if (lista_externa != null && lista_externa.size() > 0) {
                    for(int i=0;i<lista_externa.size();i++) {
                        if (categoria.equals(lista_externa.get(i).getYear())) {
                            lista_rutas.add(lista_externa.get(i).get_data());
                        }
                    }
                }
                break;
            case 3:
                if (lista_categorias != null) {
                    categoria = lista_categorias.get(index);
                } else {
                    categoria = "a";
                }
                if (lista_interna != null && lista_interna.size() > 0) {
                    for(int i=0;i<lista_interna.size();i++) {
                        // TextUtils.equals treats two nulls as equal. If the chosen artist entry
                        // is null, it gathers every song that has no artist.
                        if (TextUtils.equals(categoria, lista_interna.get(i).getArtist())) {
                            lista_rutas.add(lista_interna.get(i).get_data());
                        }
                    }
                }
                if (lista_externa != null && lista_externa.size() > 0) {
                    for(int i=0;i<lista_externa.size();i++) {
                        if (TextUtils.equals(categoria, lista_externa.get(i).getArtist())) {
                            lista_rutas.add(lista_externa.get(i).get_data());
                        }
                    }
                }
                break;
            case 4:
                if (lista_categorias != null) {
                    categoria = lista_categorias.get(index);
                } else {
                    categoria = "a";
                }
                if (lista_interna != null && lista_interna.size() > 0) {
                    for(int i=0;i<lista_interna.size();i++) {
                        // Null albums match the same way as null artists: a null entry gathers
                        // songs whose album is null.
                        if (TextUtils.equals(categoria, lista_interna.get(i).getAlbum())) {
                            lista_rutas.add(lista_interna.get(i).get_data());
                        }
                    }
                }
                if (lista_externa != null && lista_externa.size() > 0) {
                    for(int i=0;i<lista_externa.size();i++) {
                        if (TextUtils.equals(categoria, lista_externa.get(i).getAlbum())) {
                            lista_rutas.add(lista_externa.get(i).get_data());
                        }
                    }
                }
                break;
        }

        intent.putStringArrayListExtra("lista_rutas", lista_rutas);
        intent.putExtra("fondo", fondo);
        // The background path is forwarded only for background 4, matching how onCreate read it.
        if (fondo == 4) {
            intent.putExtra("rutaFondo", rutaFondo);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Finishing means back from the song list does not return to this screen; it comes through
        // the back handling of the next screen instead.
        finish();
    }

    /**
     * Builds distinct years in first-seen order, internal songs first, then external. Each check
     * does a linear contains on the list. For example, years "2001", "2001", "null", null, "1999"
     * give ["2001", "1999"].
     */
    private void cargarYears() {

        lista_categorias = new ArrayList<>();
        String year;

        if (lista_interna != null && lista_interna.size() > 0) {
            for(int i=0;i<lista_interna.size();i++) {
                year = lista_interna.get(i).getYear();
                // Both a real null and the literal text "null" are left out, so neither shows as a
                // year.
                if (year != null && !year.equals("null") && !lista_categorias.contains(year)) {
                    lista_categorias.add(year);
                }
            }
        }
        if (lista_externa != null && lista_externa.size() > 0) {
            for(int i=0;i<lista_externa.size();i++) {
                year = lista_externa.get(i).getYear();
                if (year != null && !year.equals("null") && !lista_categorias.contains(year)) {
                    lista_categorias.add(year);
                }
            }
        }

        if(lista_categorias != null) {
            // A new adapter is made on every rebuild, so the view always reflects the latest
            // combined lists.
            adap = new RVAdapter_categorias(this, lista_categorias);
            rv.setAdapter(adap);
        }

    }

    /**
     * Unlike years, nulls are not filtered. A song with no artist adds one null entry, because
     * ArrayList.contains also matches null.
     */
    private void cargarArtistas() {

        lista_categorias = new ArrayList<>();
        String artist;

        if (lista_interna != null && lista_interna.size() > 0) {
            for(int i=0;i<lista_interna.size();i++) {
                artist = lista_interna.get(i).getArtist();
                if (!lista_categorias.contains(artist)) {
                    lista_categorias.add(artist);
                }
            }
        }
        if (lista_externa != null && lista_externa.size() > 0) {
            for(int i=0;i<lista_externa.size();i++) {
                artist = lista_externa.get(i).getArtist();
                if (!lista_categorias.contains(artist)) {
                    lista_categorias.add(artist);
                }
            }
        }

        if(lista_categorias != null) {
            adap = new RVAdapter_categorias(this, lista_categorias);
            rv.setAdapter(adap);
        }

    }

    /**
     * This follows the same rule as cargarArtistas, with album fields: first-seen order, internal
     * first, and at most one null entry.
     */
    private void cargarAlbunes() {

        lista_categorias = new ArrayList<>();
        String album;

        if (lista_interna != null && lista_interna.size() > 0) {
            for(int i=0;i<lista_interna.size();i++) {
                album = lista_interna.get(i).getAlbum();
                if (!lista_categorias.contains(album)) {
                    lista_categorias.add(album);
                }
            }
        }
        if (lista_externa != null && lista_externa.size() > 0) {
            for(int i=0;i<lista_externa.size();i++) {
                album = lista_externa.get(i).getAlbum();
                if (!lista_categorias.contains(album)) {
                    lista_categorias.add(album);
                }
            }
        }

        if(lista_categorias != null) {
            adap = new RVAdapter_categorias(this, lista_categorias);
            rv.setAdapter(adap);
        }

    }

    /**
     * Returns the kind read in onCreate: 2, 3, 4 or whatever the extras carried.
     */
    public int getTipoCarga() {
        return tipoCarga;
    }

    @Override
    public void onBackPressed() {
        // The background and, for 4, its path go back to SeleccionCategoria_Activity, so that
        // screen keeps the same background.
        Bundle bundle = new Bundle();
        bundle.putInt("fondo", fondo);
        if (fondo == 4) {
            bundle.putString("rutaFondo", rutaFondo);
        }
        ADpps.onBackActivity(this, SeleccionCategoria_Activity.class, bundle);
    }

    /**
     * Returns null for an unknown id. Otherwise it returns a loader for the chosen table, sorted
     * by TITLE_KEY.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int cursorID, Bundle bundle) {
        CursorLoader loader = null;

        String selection = null;
        ArrayList<String> slist = new ArrayList<>();
        String[] selectionArgs = null;
        Uri contentUri = null;
        String[] columns = null;

        try {

            switch (cursorID) {
                case INTERNAL_CURSOR_ID:
                    contentUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                    columns = INTERNAL_COLUMNS;
                    break;

                case EXTERNAL_CURSOR_ID:
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    columns = EXTERNAL_COLUMNS;
                    break;

                default:
                    return loader;
            }

            // Every file matches; the branch filtering by supported extensions is disabled
            if (true) {
                // The pattern "%" matches every path. A row whose _DATA is NULL still fails,
                // because NULL LIKE gives NULL, which is why onLoadFinished can call
                // _data.contains without a null check.
                selection = "(_DATA LIKE ?)";
                slist.add("%");
            } else {

                selection = "(";

                String extension;
                String[] extensions = SoundFile.getSupportedExtensions();

                final int nCount = extensions.length;
                for (int i=0; i<nCount; i++) {
                    extension = extensions[i];
                    slist.add("%" + "." + extension);

                    if (selection.length() > 1) {
                        selection += " OR ";
                    }
                    selection += "(_DATA LIKE ?)";
                }

                selection += ")";
                selection = "(" + selection + ") AND (_DATA NOT LIKE ?)";
                slist.add("%espeak-data/scratch%");
            }

            String filter = null;

            // Both initLoader calls in onCreate pass a null bundle, so loaders started here run
            // with no filter.
            if (bundle != null) {
                filter = bundle.getString("filter");
            }

            // An empty filter is ignored. A filter such as "rock" becomes "%rock%" and matches
            // titles, artists or albums containing it.
            if ((filter != null) && (filter.length() > 0)) {
                filter = "%" + filter + "%";
                selection = "(" + selection + " AND (" +
                        "(TITLE LIKE ?)" + " OR " +
                        "(ARTIST LIKE ?)" + " OR " +
                        "(ALBUM LIKE ?)" +
                        "))";

                // Three copies are added, one for each of the TITLE, ARTIST and ALBUM
                // placeholders, after the path argument.
                slist.add(filter);
                slist.add(filter);
                slist.add(filter);
            }

            // The arguments are in the same order as the question marks in selection.
            selectionArgs = slist.toArray(new String[slist.size()]);

        } catch (Exception e) {
            onBackPressed();
        }

        loader = new CursorLoader(this,
                contentUri,
                columns,
                selection,
                selectionArgs,
                MediaStore.Audio.Media.TITLE_KEY);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // The loader id decides which song list is replaced.
        switch (loader.getId()) {
            case INTERNAL_CURSOR_ID:

                mInternalCursor = data;
                // Each delivery holds the whole table, so the songs of the last one are replaced.
                lista_interna.clear();

                if (mInternalCursor != null) {

                    String cols[] = mInternalCursor.getColumnNames();

                    for (int i = 0; i < cols.length; i++){
                        Log.e("cursor", "Columna [" + i + "] --> " + cols[i]);
                    }

                    int count = 0;

                    // On an empty cursor, isAfterLast is already true, so the loop body never runs
                    // and the list stays cleared.
                    mInternalCursor.moveToFirst();

                    while (!mInternalCursor.isAfterLast()) {

                        count++;

                        // Indexes 0 to 5 and 10 follow the projection order in INTERNAL_COLUMNS.
                        String          _id                  = mInternalCursor.getString(0),
                                        _data                = mInternalCursor.getString(1),
                                        title                = mInternalCursor.getString(2),
                                        artist               = mInternalCursor.getString(3),
                                        album                = mInternalCursor.getString(4),
                                        year                 = mInternalCursor.getString(5),
                                        content_uri          = mInternalCursor.getString(10);

                        int             is_alarm             = mInternalCursor.getInt(6),
                                        is_notification      = mInternalCursor.getInt(7),
                                        is_ringtone          = mInternalCursor.getInt(8),
                                        is_music             = mInternalCursor.getInt(9);

                        // Keeps only rows flagged as music whose path is outside /system/media.
                        // For example, a row with is_music 1 and a path under /system/media is
                        // dropped.
                        if (is_music == 1 && !_data.contains("/system/media")) {

                            lista_interna.add(new CancionCursor(_id, _data, title, artist, album, year, is_alarm, is_notification, is_ringtone, is_music, content_uri));

                            Log.e("Cursor", "Registro {" + count + "} --> " +
                                    _id  + ", " +
                                    _data  + ", " +
                                    title + ", " +
                                    artist + ", " +
                                    album + ", " +
                                    year + ", " +
                                    is_alarm + ", " +
                                    is_notification + ", " +
                                    is_ringtone + ", " +
                                    is_music + ", " +
                                    content_uri
                            );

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

                    String cols[] = mExternalCursor.getColumnNames();

                    for (int i = 0; i < cols.length; i++){
                        Log.e("cursor", "Columna [" + i + "] --> " + cols[i]);
                    }

                    int count = 0;

                    mExternalCursor.moveToFirst();

                    while (!mExternalCursor.isAfterLast()) {

                        count++;

                        // The same positional reads apply here as in the internal case, based on
                        // EXTERNAL_COLUMNS.
                        String          _id                  = mExternalCursor.getString(0),
                                        _data                = mExternalCursor.getString(1),
                                        title                = mExternalCursor.getString(2),
                                        artist               = mExternalCursor.getString(3),
                                        album                = mExternalCursor.getString(4),
                                        year                 = mExternalCursor.getString(5),
                                        content_uri          = mExternalCursor.getString(10);

                        int             is_alarm             = mExternalCursor.getInt(6),
                                        is_notification      = mExternalCursor.getInt(7),
                                        is_ringtone          = mExternalCursor.getInt(8),
                                        is_music             = mExternalCursor.getInt(9);

                        // The same music and /system/media rule as for internal rows.
                        if (is_music == 1 && !_data.contains("/system/media")) {

                            lista_externa.add(new CancionCursor(_id, _data, title, artist, album, year, is_alarm, is_notification, is_ringtone, is_music, content_uri));

                            Log.e("Cursor", "Registro {" + count + "} --> " +
                                    _id  + ", " +
                                    _data  + ", " +
                                    title + ", " +
                                    artist + ", " +
                                    album + ", " +
                                    year + ", " +
                                    is_alarm + ", " +
                                    is_notification + ", " +
                                    is_ringtone + ", " +
                                    is_music + ", " +
                                    content_uri
                            );

                        }

                        mExternalCursor.moveToNext();

                    }

                }

                break;
            default:
                // An unknown loader returns before the category list is rebuilt.
                return;
        }

        // Rebuilds from both song lists at once, so the categories cover whichever tables have
        // arrived so far.
        switch (tipoCarga) {
            case 2:
                cargarYears();
                break;
            case 3:
                cargarArtistas();
                break;
            case 4:
                cargarAlbunes();
                break;
        }

    }

    /**
     * The songs already copied into the lists remain after a reset, so the shown categories do not
     * change.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

}
