/*
 * Checks the player screen, reached from the menu through an all-music list of the four library
 * songs, each registered as playable for LENGTH milliseconds. It covers the shown song and
 * background, and play and pause. It checks the 15-second skips and how they stop at either end,
 * and that previous and next wrap around. It covers the dialog shown on every third skip, the seek
 * bar in both directions, and a song that cannot load. It also checks what happens when the screen
 * is left or recreated.
 */
package com.garnorex.on.musicplayer.free;

import static com.garnorex.on.musicplayer.free.Flow.menu;
import static com.garnorex.on.musicplayer.free.Flow.next;
import static com.garnorex.on.musicplayer.free.Flow.tap;
import static com.garnorex.on.musicplayer.free.LibraryTest.ALL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Duration in milliseconds given to every playable song; the seek and end-of-song checks are
     * measured against it.
     */
    static final int LENGTH = 180000;

    @Before
    public void setUp() {
        Flow.device();
        LibraryTest.library();
    }

    static void playable(List<String> paths) {
        for (String path : paths) {
            // Media info is registered per path with no preparation delay; a path left out cannot
            // be loaded by the player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Plays every song from a song list; the player reads their tags for a second. */
    static ReproductorMp3_Activity player(Activity songs) {
        // Tasks started while the player screen opens are held back, the clock moves on one
        // second, and only then are they run on this thread.
        List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ReproductorMp3_Activity player = tap(songs, R.id.img_btn_play, ReproductorMp3_Activity.class);
        idleFor(1000);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loading.forEach(Runnable::run);
        idleFor(0);
        return player;
    }

    static ReproductorMp3_Activity player() {
        playable(ALL);
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_all_music, SeleccionFondo_Activity.class);
        // Background 2 is chosen on the way, which showsTheFirstSongOnTheChosenBackground checks.
        return player(tap(chooser, R.id.img_btn_fondo2, ListadoMusica_Activity.class));
    }

    static String shown(ReproductorMp3_Activity player) {
        return player.txt_titulo_autor.getText().toString();
    }

    static void press(ImageView button) {
        button.performClick();
        idleFor(0);
    }

    static void seek(ReproductorMp3_Activity player, int millis) {
        player.mp.seekTo(millis);
        idleFor(0);
    }

    static long interstitials() {
        // Progress dialogs are left out, so the count covers only the other dialogs, such as the
        // one shown on every third skip.
        return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int background(ReproductorMp3_Activity player) throws InterruptedException {
        Bitmap shown = Flow.picture(player.imgfondo);
        // Reads the bottom-left pixel of the loaded background picture.
        return shown.getPixel(0, shown.getHeight() - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheFirstSongOnTheChosenBackground() throws Exception {
        ReproductorMp3_Activity player = player();
        // The first song shows as its title, a dash, then its artist.
        assertEquals("Intro - Band A", shown(player));
        assertEquals(0xFF1B5E20, background(player));

        File picture = File.createTempFile("own", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 1-by-1 magenta PNG, so any pixel of the loaded picture must be magenta.
            Bitmap.createBitmap(new int[] {Color.MAGENTA}, 1, 1, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_all_music, SeleccionFondo_Activity.class);
        chooser.findViewById(R.id.img_btn_galeria).performClick();
        // The file's path goes into the media store and is returned as the pick result, as a
        // gallery pick would be.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Flow.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA, picture.getPath())));
        ReproductorMp3_Activity own = player(next(chooser, ListadoMusica_Activity.class));
        assertEquals(Color.MAGENTA, background(own));
    }

    @Test
    public void playPauseAndFifteenSecondsBackAndForwardStopAtTheEnds() {
        ReproductorMp3_Activity player = player();
        press(player.img_btn_play_pause);
        assertTrue(player.mp.isPlaying());
        assertEquals(R.mipmap.boton_pause, image(player.img_btn_play_pause));
        press(player.img_btn_play_pause);
        assertFalse(player.mp.isPlaying());
        assertEquals(R.mipmap.boton_play, image(player.img_btn_play_pause));

        seek(player, 60000);
        // 60000 minus 15 seconds gives 45000; forward adds the 15 seconds back.
        press(player.img_btn_rebobinar);
        assertEquals(45000, player.mp.getCurrentPosition());
        press(player.img_btn_adelantar);
        assertEquals(60000, player.mp.getCurrentPosition());
        seek(player, 10000);
        press(player.img_btn_rebobinar);
        // From 10000, rewinding stops at 0 rather than going negative.
        assertEquals(0, player.mp.getCurrentPosition());
        seek(player, LENGTH - 10000);
        press(player.img_btn_adelantar);
        // From 10 seconds before the end, forwarding stops at LENGTH.
        assertEquals(LENGTH, player.mp.getCurrentPosition());
    }

    @Test
    public void previousAndNextWrapAroundAndEveryThirdSkipShowsAnInterstitial() {
        ReproductorMp3_Activity player = player();
        press(player.img_btn_cancion_anterior);
        // Previous on the first song wraps to the last, Gamma, which has no tags.
        assertEquals("Unknown Name - Unknown Artist", shown(player));
        press(player.img_btn_cancion_siguiente);
        assertEquals("Intro - Band A", shown(player));
        assertEquals(0, interstitials());
        press(player.img_btn_cancion_siguiente);
        assertEquals("Alpha - Band A", shown(player));
        // The third skip, counting previous and next together, shows the first dialog.
        assertEquals(1, interstitials());
        // The dialog's message must contain the interstitial key from Claves.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(new Claves().interstitialKey()));
        press(player.img_btn_cancion_siguiente);
        press(player.img_btn_cancion_siguiente);
        assertEquals(1, interstitials());
        press(player.img_btn_cancion_siguiente);
        // Skips four and five show nothing more; the sixth shows the second dialog.
        assertEquals(2, interstitials());
    }

    @Test
    public void seekBarFollowsThePlayerAndSeeksItAndTheNextSongFollows() {
        ReproductorMp3_Activity player = player();
        press(player.img_btn_play_pause);
        idleFor(5000);
        assertEquals(LENGTH, player.barra.getMax());
        // After 5 seconds of play the bar is at least 4900, which leaves room for the bar's update
        // interval.
        assertTrue(player.barra.getProgress() >= 4900);
        // A user drag, with fromUser set to true, to 90000 has to move the player there.
        shadowOf(player.barra).getOnSeekBarChangeListener().onProgressChanged(player.barra, 90000, true);
        idleFor(0);
        assertEquals(90000, player.mp.getCurrentPosition());
        // Playing the remaining 90000 ms plus 200 ends Intro, and the next song, Alpha, is shown.
        idleFor(LENGTH - 90000 + 200);
        assertEquals("Alpha - Band A", shown(player));
    }

    @Test
    public void damagedSongReturnsToTheMenu() {
        // Intro, the first song, gets no media info, so the player cannot load it.
        playable(ALL.subList(1, 4));
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_all_music, SeleccionFondo_Activity.class);
        ReproductorMp3_Activity player = player(tap(chooser, R.id.img_btn_fondo1, ListadoMusica_Activity.class));
        assertEquals("The song was damaged and can not be played", ShadowToast.getTextOfLatestToast());
        assertNotNull(next(player, MenuPrincipal_Activity.class));
    }

    @Test
    public void startedWithoutSongsReturnsToTheMenu() {
        // Each task runs on a new thread and is waited for, so work leaves the main thread yet is
        // done before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread load = new Thread(task);
            load.start();
            try {
                load.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        ReproductorMp3_Activity player = Robolectric.buildActivity(ReproductorMp3_Activity.class,
                new Intent().putExtra("fondo", 2)).setup().get();
        idleFor(0);
        next(player, MenuPrincipal_Activity.class);
    }

    @Test
    public void backReturnsToTheMenuAndReleasesThePlayerPausedOrNot() {
        ReproductorMp3_Activity player = player();
        press(player.img_btn_play_pause);
        player.onBackPressed();
        next(player, MenuPrincipal_Activity.class);
        // Back while playing opens the menu and finishes the player.
        assertTrue(player.isFinishing());

        ReproductorMp3_Activity paused = player();
        press(paused.img_btn_play_pause);
        press(paused.img_btn_play_pause);
        MediaPlayer mp = paused.mp;
        paused.onBackPressed();
        // Back while paused still releases the player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void aScreenEndedWithAPausedSongNoLongerFollowsIt() {
        ReproductorMp3_Activity player = player();
        press(player.img_btn_play_pause);
        press(player.img_btn_play_pause);
        MediaPlayer mp = player.mp;
        // Recreation ends this instance, which holds the old player and bar.
        player.recreate();
        mp.seekTo(60000);
        idleFor(500);
        // Moving the old player and letting time pass leaves the ended screen's bar at 0.
        assertEquals(0, player.barra.getProgress());
    }
}
