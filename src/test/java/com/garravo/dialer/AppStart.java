/*
 * Waits, polling every 50 ms for up to 10 s, until the data service offers top favourites, and
 * prints both favourite lists. It then walks at most five screens: each activity is built from the
 * last started intent, given 0.5 s of looper time, printed and drawn, and its next started
 * activity becomes the next screen. The walk stops when nothing is started or the intent leaves
 * the app.
 */
package com.garravo.dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.favorites.FavoritesProvider;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.services.ldb.LocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

/**
 * The app's host, run with: mvn test -Dtest=AppStart. It gives the app a phone with the sample
 * address book and call log, lets the real Application start its services, then starts Launcher and
 * follows each activity the app starts: it prints its class and the texts on screen and writes a
 * picture of its window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Phone.install();
        Phone.loadSample();
        CommonAPI app = RollloDialerApp.getInstance();
        System.out.println("== started " + app.getClass().getName());

        FavoritesProvider favorites = null;
        // getDataService may return null until the services are up, so it is asked again on every
        // round.
        for (int i = 0; i < 200 && (favorites == null || !favorites.iterateTop().hasNext()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            LocalData data = app.getDataService();
            favorites = data == null ? null : data.getFavoritesProvider();
        }
        System.out.println("== favourites, top:");
        // A null iterator, when the wait timed out, prints nothing.
        print(favorites == null ? null : favorites.iterateTop());
        System.out.println("== favourites, trending:");
        print(favorites == null ? null : favorites.iterateTrending());

        Class<?> next;
        // Looked up by name, so the test compiles and ends early when that class is absent.
        try {
            next = Class.forName("com.garravo.dialer.ui.activities.Launcher");
        } catch (ClassNotFoundException e) {
            System.out.println("== no Launcher in this build yet");
            return;
        }
        Intent intent = new Intent(app.getAppContext(), next);
        new File("target/screens").mkdirs();
        for (int n = 1; n <= 5 && intent != null; n++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
            // A window that was never laid out has zero size and gets no picture.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   picture: " + png);
            }
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent with no component or another package's component is only reported, not
            // followed.
            if (intent != null && (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(activity.getPackageName()))) {
                System.out.println("== hands on to another app: " + intent);
                intent = null;
            }
        }
    }

    private static void print(Iterator<FavoriteContact> it) {
        while (it != null && it.hasNext()) {
            FavoriteContact f = it.next();
            // A known contact also shows its secondary name.
            System.out.println("   " + f.getNumber() + (f.knownContact() ? "  " + f.getNames().getSecondaryName() : ""));
        }
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
