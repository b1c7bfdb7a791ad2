/*
 * Drives the background chooser the way a user reaches it from the main menu and checks three
 * paths. A built-in background reaches the category chooser carrying its number. A gallery pick
 * resolved through the media store reaches the song list as background 4 with the picture's path.
 * A cancelled pick leaves the chooser open, and back then returns to the menu.
 */
package com.garnorex.on.musicplayer.free;

import static com.garnorex.on.musicplayer.free.Flow.menu;
import static com.garnorex.on.musicplayer.free.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FondoTest {

    @Before
    public void setUp() {
        // Every test needs the media store provider and background tasks that run at once on the
        // calling thread.
        Flow.device();
    }

    @Test
    public void builtInBackgroundGoesOnToTheCategoryChooser() {
        // The category button opens the chooser so that it continues to the category chooser,
        // where the second built-in button must arrive as 2.
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_category, SeleccionFondo_Activity.class);
        SeleccionCategoria_Activity categories = tap(chooser, R.id.img_btn_fondo2, SeleccionCategoria_Activity.class);
        assertEquals(2, categories.fondo);
    }

    @Test
    public void pickedPictureGoesOnToTheSongListOfAllMusic() {
        // The picture row goes in first so the URI returned as the pick result resolves to a row
        // whose DATA column holds this path.
        Uri picture = Flow.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA, "/sdcard/DCIM/beach.jpg");
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_all_music, SeleccionFondo_Activity.class);
        chooser.findViewById(R.id.img_btn_galeria).performClick();
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the result to onActivityResult under the request code of the started
        // pick intent.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        ListadoMusica_Activity songs = Flow.next(chooser, ListadoMusica_Activity.class);
        // All-music list, picked picture: tipoCarga 1, background 4, and the path read from the
        // media store.
        assertEquals(1, songs.tipoCarga);
        assertEquals(4, songs.fondo);
        assertEquals("/sdcard/DCIM/beach.jpg", songs.rutaFondo);
    }

    @Test
    public void cancelledPickStaysAndBackReturnsToTheMenu() {
        SeleccionFondo_Activity chooser = tap(menu(), R.id.img_btn_all_music, SeleccionFondo_Activity.class);
        chooser.findViewById(R.id.img_btn_galeria).performClick();
        // A cancel with null data must start nothing and must not finish the chooser.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertFalse(chooser.isFinishing());
        chooser.onBackPressed();
        Flow.next(chooser, MenuPrincipal_Activity.class);
    }
}
