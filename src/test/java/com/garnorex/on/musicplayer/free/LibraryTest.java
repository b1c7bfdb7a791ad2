/*
 * Checks the category lists and the all-music list against a media store seeded by library(). The
 * tests cover which rows are kept and in what order, how missing tags show, and which paths a
 * tapped category passes on. They also check that a reload after the store changes shows each song
 * once, that playback sends the shown list, and how shuffle and an empty list behave. Screens are
 * reached through Flow taps from the main menu, so the background number travels along as it does
 * for a user.
 */
package com.garnorex.on.musicplayer.free;

import static com.garnorex.on.musicplayer.free.Flow.menu;
import static com.garnorex.on.musicplayer.free.Flow.next;
import static com.garnorex.on.musicplayer.free.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Rows inserted here are expected before those of EXTERNAL in every list.
     */
    static final Uri INTERNAL = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
    static final Uri EXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * The four paths that every full list expects, in display order: the internal song first, then
     * the three external music files.
     */
    static final List<String> ALL = Arrays.asList("/data/media/intro.mp3",
            "/sdcard/Music/alpha.mp3", "/sdcard/Music/beta.mp3", "/sdcard/Music/gamma.mp3");

    @Before
    public void setUp() {
        Flow.device();
    }

    /** The device's audio, internal and external, and the tags of the music files. */
    static void library() {
        // Click and Ding appear in no expected list; Ding is the only row with is_music "0".
        song(INTERNAL, "/system/media/audio/ui/Click.ogg", "Click", "Android", "System", "2010", "1");
        song(INTERNAL, ALL.get(0), "Intro", "Band A", "First", "2001", "1");
        song(EXTERNAL, ALL.get(1), "Alpha", "Band A", "First", "2001", "1");
        song(EXTERNAL, ALL.get(2), "Beta", "Band B", "Second", "1999", "1");
        // Gamma has no artist or year and gets no tags below, which the tests expect as an empty
        // artist category, no year row and the "Unknown" texts.
        song(EXTERNAL, ALL.get(3), "Gamma", null, "Second", null, "1");
        song(EXTERNAL, "/sdcard/Notifications/ding.ogg", "Ding", "Band C", "Alerts", "2005", "0");
    }

    static void song(Uri table, String path, String title, String artist, String album,
            String year, String isMusic) {
        Flow.insert(table, "_data", path, "title", title, "artist", artist, "album", album,
                "year", year, "is_alarm", "0", "is_notification", "0", "is_ringtone", "0",
                "is_music", isMusic);
        // Tags are registered for every path except gamma.mp3, so only that song has nothing for
        // the song list's metadata reads to find.
        if (!path.endsWith("gamma.mp3")) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        }
    }

    /** The text of the view {@code id} in each row the list shows. */
    static List<String> rows(View screen, int id) {
        // Measuring and laying out at 480 by 4000 pixels gives the list room to create a child
        // view for every row, so children line up with adapter positions.
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static ListadoCategoria_Activity categories(int button) {
        // The category button, then the third built-in background, so these lists carry background
        // 3.
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_category, SeleccionFondo_Activity.class);
        SeleccionCategoria_Activity kinds = tap(chooser, R.id.img_btn_fondo3, SeleccionCategoria_Activity.class);
        return tap(kinds, button, ListadoCategoria_Activity.class);
    }

    static ListadoMusica_Activity allMusic() {
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_all_music, SeleccionFondo_Activity.class);
        // The all-music button with the first built-in background opens the full song list.
        return tap(chooser, R.id.img_btn_fondo1, ListadoMusica_Activity.class);
    }

    @Test
    public void categoryListsKeepMusicOnlyInternalFirstUnderTheirTitle() throws Exception {
        library();
        ListadoCategoria_Activity years = categories(R.id.img_btn_genero);
        assertEquals(R.mipmap.titulo_year, shadowOf(Flow.picture(years.img_titulo)).getCreatedFromResId());
        // Intro and Alpha share 2001, so years show once each, and Gamma's missing year adds no
        // row.
        assertEquals(Arrays.asList("2001", "1999"), rows(years.getWindow().getDecorView(), R.id.txt_categoria));
        ListadoCategoria_Activity artists = categories(R.id.img_btn_artista);
        // Band A appears once for Intro and Alpha; Gamma's missing artist becomes the empty last
        // row.
        assertEquals(Arrays.asList("Band A", "Band B", ""), rows(artists.getWindow().getDecorView(), R.id.txt_categoria));
        ListadoCategoria_Activity albums = categories(R.id.img_btn_album);
        assertEquals(R.mipmap.titulo_album, shadowOf(Flow.picture(albums.img_titulo)).getCreatedFromResId());
        assertEquals(Arrays.asList("First", "Second"), rows(albums.getWindow().getDecorView(), R.id.txt_categoria));
    }

    @Test
    public void tappedCategoryOpensExactlyItsSongsTheUnknownArtistToo() {
        library();
        ListadoCategoria_Activity artists = categories(R.id.img_btn_artista);
        // Laying the list out first creates the child views that are clicked below.
        rows(artists.getWindow().getDecorView(), R.id.txt_categoria);
        ((RecyclerView) artists.findViewById(R.id.rv)).getChildAt(0).performClick();
        ListadoMusica_Activity songs = next(artists, ListadoMusica_Activity.class);
        // Band A, the first row, passes exactly Intro's and Alpha's paths, internal first.
        assertEquals(ALL.subList(0, 2), songs.lista_rutas);
        assertEquals(Arrays.asList("Intro", "Alpha"), rows(songs.getWindow().getDecorView(), R.id.txt_nombre));

        ListadoCategoria_Activity again = categories(R.id.img_btn_artista);
        rows(again.getWindow().getDecorView(), R.id.txt_categoria);
        ((RecyclerView) again.findViewById(R.id.rv)).getChildAt(2).performClick();
        // Row 2, the empty artist, passes only Gamma's path.
        assertEquals(ALL.subList(3, 4), next(again, ListadoMusica_Activity.class).lista_rutas);
    }

    @Test
    public void categoryAfterALibraryChangeOpensEachOfItsSongsOnce() {
        library();
        ListadoCategoria_Activity artists = categories(R.id.img_btn_artista);
        // Adding a song after the list is shown; idling the main looper lets the list reload
        // before it is read.
        song(EXTERNAL, "/sdcard/Music/delta.mp3", "Delta", "Band D", "Third", "2020", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Band A", "Band B", "", "Band D"), rows(artists.getWindow().getDecorView(), R.id.txt_categoria));
        ((RecyclerView) artists.findViewById(R.id.rv)).getChildAt(0).performClick();
        // After the reload, Band A still passes two paths, not one set per load.
        assertEquals(ALL.subList(0, 2), next(artists, ListadoMusica_Activity.class).lista_rutas);
    }

    @Test
    public void categoryListBackKeepsTheBackground() {
        ListadoCategoria_Activity years = categories(R.id.img_btn_genero);
        years.onBackPressed();
        // Back from a category list reopens the category chooser with the same background 3.
        assertEquals(3, next(years, SeleccionCategoria_Activity.class).fondo);
    }

    @Test
    public void songListShowsTitlesAndArtistsAndPlaysThemInOrder() {
        library();
        ListadoMusica_Activity songs = allMusic();
        View screen = songs.getWindow().getDecorView();
        // Gamma has no tags, so its row falls back to the "Unknown" texts in both columns.
        assertEquals(Arrays.asList("Intro", "Alpha", "Beta", "Unknown Name"), rows(screen, R.id.txt_nombre));
        assertEquals(Arrays.asList("Band A", "Band A", "Band B", "Unknown Artist"), rows(screen, R.id.txt_artista));
        ReproductorMp3_Activity player = tap(songs, R.id.img_btn_play, ReproductorMp3_Activity.class);
        // Play sends every shown path, in display order, under "rutas".
        assertEquals(ALL, player.getIntent().getStringArrayListExtra("rutas"));
    }

    @Test
    public void songListAfterALibraryChangeShowsEachSongOnce() {
        library();
        ListadoMusica_Activity songs = allMusic();
        song(EXTERNAL, "/sdcard/Music/delta.mp3", "Delta", "Band D", "Third", "2020", "1");
        shadowOf(Looper.getMainLooper()).idle();
        // Delta is added at the end and the four earlier songs are not repeated.
        assertEquals(Arrays.asList("Intro", "Alpha", "Beta", "Unknown Name", "Delta"),
                rows(songs.getWindow().getDecorView(), R.id.txt_nombre));
    }

    @Test
    public void playWhileTheListReloadsPlaysTheListShown() throws Exception {
        library();
        ListadoMusica_Activity songs = allMusic();
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch read = new CountDownLatch(1);
        // Replaces the list's tag reader so that the reload pauses while reading Alpha, the second
        // song, until read is released.
        songs.metaRetriver = new MediaMetadataRetriever() {
            @Override
            public void setDataSource(String path) {
                if (path.equals(ALL.get(1))) {
                    reading.countDown();
                    try {
                        read.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                super.setDataSource(path);
            }
        };
        List<Thread> loads = new ArrayList<>();
        // From here each background task runs on its own real thread, so the reload can stall
        // without blocking the test.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            loads.add(new Thread(task));
            loads.get(loads.size() - 1).start();
        });
        song(EXTERNAL, "/sdcard/Music/delta.mp3", "Delta", "Band D", "Third", "2020", "1");
        // Keeps the main looper moving until the reload has reached Alpha's tags.
        while (!reading.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Play is tapped while the reload is stalled mid-list, before Delta has been read.
        songs.findViewById(R.id.img_btn_play).performClick();
        read.countDown();
        for (Thread load : loads) {
            load.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The started player receives the four songs that were on screen, not a partly reloaded
        // list.
        assertEquals(ALL, shadowOf(songs).getNextStartedActivity().getStringArrayListExtra("rutas"));
    }

    @Test
    public void shuffleToggleSwitchesItsImageAndShufflesThePlayedSongs() {
        library();
        ListadoMusica_Activity songs = allMusic();
        songs.findViewById(R.id.img_check_random).performClick();
        // One tap switches the toggle image to random_on.
        assertEquals(R.mipmap.random_on, shadowOf(songs.img_check_random.getDrawable()).getCreatedFromResId());
        ReproductorMp3_Activity player = tap(songs, R.id.img_btn_play, ReproductorMp3_Activity.class);
        // Shuffle may change the order only; the same four paths must arrive.
        assertEquals(new HashSet<>(ALL), new HashSet<>(player.getIntent().getStringArrayListExtra("rutas")));

        ListadoMusica_Activity again = allMusic();
        again.findViewById(R.id.img_check_random).performClick();
        again.findViewById(R.id.img_check_random).performClick();
        // A second tap switches the image back to random_off.
        assertEquals(R.mipmap.random_off, shadowOf(again.img_check_random.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyListSaysSoAndStays() {
        // No library() call here, so the media store holds no audio and the list is empty.
        ListadoMusica_Activity songs = allMusic();
        songs.findViewById(R.id.img_btn_play).performClick();
        // Play on an empty list only shows this toast; the screen neither finishes nor starts the
        // player.
        assertEquals("The list is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(songs.isFinishing());
        songs.onBackPressed();
        next(songs, MenuPrincipal_Activity.class);
    }
}
