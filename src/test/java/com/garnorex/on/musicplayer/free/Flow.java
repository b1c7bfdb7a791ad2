package com.garnorex.on.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.android.providers.media.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Follows the app from its launcher screen the way a user does, one started screen at a time. */
final class Flow {

    private Flow() {
    }

    /** The phone's media store, and background work run at once, as the lists need. */
    static void device() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Inserts a row of column, value pairs into a media store table. */
    static Uri insert(Uri table, String... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /** The picture a view shows once Picasso, on its own threads, has loaded it. */
    static Bitmap picture(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen {@code from} started, which must be {@code expected}. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static <T extends Activity> T tap(Activity screen, int id, Class<T> expected) {
        screen.findViewById(id).performClick();
        return next(screen, expected);
    }

    static MenuPrincipal_Activity menu() {
        return tap(launch(), R.id.img_btn_start, MenuPrincipal_Activity.class);
    }
}
