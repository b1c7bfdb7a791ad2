package com.garnorex.on.musicplayer.free;

import static com.garnorex.on.musicplayer.free.Flow.menu;
import static com.garnorex.on.musicplayer.free.Flow.next;
import static com.garnorex.on.musicplayer.free.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void startScreenOpensMenuAndBackLeavesTheApp() {
        MainActivity main = Flow.launch();
        main.findViewById(R.id.img_btn_start).performClick();
        next(main, MenuPrincipal_Activity.class);
        assertTrue(main.isFinishing());

        // A second fresh launch keeps the back-press check apart from the first instance, which
        // has already finished.
        MainActivity again = Flow.launch();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Back on the start screen must leave the app without opening another screen, so no
        // started intent is recorded.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void bannerSlotNamesTheBannerKey() {
        ViewGroup slot = (ViewGroup) menu().findViewById(R.id.huecobanner);
        assertEquals("Ad banner: " + new Claves().bannerKey(),
                ((TextView) slot.getChildAt(0)).getText().toString());
    }

    @Test
    public void menuOpensBothChooserOptionsAndInfo() {
        SeleccionFondo_Activity all = tap(menu(), R.id.img_btn_all_music, SeleccionFondo_Activity.class);
        // The default of 0 makes a missing extra fail the check instead of matching. All music is
        // option 1 and category is option 2.
        assertEquals(1, all.getIntent().getIntExtra("opcion", 0));
        SeleccionFondo_Activity category = tap(menu(), R.id.img_btn_category, SeleccionFondo_Activity.class);
        assertEquals(2, category.getIntent().getIntExtra("opcion", 0));
        tap(menu(), R.id.img_btn_info, Informacion_Activity.class);
    }

    @Test
    public void menuBackReturnsToTheStartScreen() {
        MenuPrincipal_Activity menu = menu();
        menu.onBackPressed();
        next(menu, MainActivity.class);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void infoOkAndBackReturnToTheMenu() {
        Informacion_Activity info = tap(menu(), R.id.img_btn_info, Informacion_Activity.class);
        tap(info, R.id.img_btn_ok, MenuPrincipal_Activity.class);
        // Returning to the menu must also finish the info screen.
        assertTrue(info.isFinishing());

        Informacion_Activity again = tap(menu(), R.id.img_btn_info, Informacion_Activity.class);
        again.onBackPressed();
        next(again, MenuPrincipal_Activity.class);
    }
}
