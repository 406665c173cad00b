/*
 * Runs the app once in Robolectric for inspection rather than to assert anything. start() opens
 * the API server in try-with-resources, so it is closed after show() returns or throws. It then
 * points ApiRequest at the server and, if a login is given, signs that seeded user in before any
 * screen starts. show() resolves the intent, builds and resumes the activity, lets the main looper
 * settle, prints the visible view tree and draws the decor view into a PNG. A missing seed
 * property or a failing reflection call ends the run with an exception from start().
 */
package com.syvitix.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.api.base.ApiRequest;
import com.vk.auth.api.models.AuthResult;
import com.vk.im.auth.ImAuth;
import com.vk.im.auth.ImAuthListeners;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.ApiServer;

/**
 * The start command (see README.md), not a test: runs the app in Robolectric, its host, against
 * the API stand-in (stubs/), which it starts on a free loopback port seeded from -Dstart.seed. It
 * starts the launcher activity that the manifest names, or, with -Dstart.screen=BUILDER, the
 * intent that the named screen's Builder makes; with -Dstart.user=LOGIN it is signed in as that
 * seeded user first. It lets the app settle, prints the texts and ids of the visible views, and
 * writes the screen to a PNG (-Dstart.png, by default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The seed file is read whole as UTF-8. With no start.seed property, Paths.get receives
        // null and throws, so the property is required.
        try (ApiServer api = ApiServer.start(new String(Files.readAllBytes(Paths.get(System.getProperty("start.seed"))),
                StandardCharsets.UTF_8))) {
            // Set before any activity starts, so every request the app makes goes to this server.
            ApiRequest.setHost(api.url());
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                // Each seeded user whose login matches is signed in with a token from the store
                // for its id. Sign-in comes before listeners are notified of success, and a
                // duplicated login would sign in once per match.
                for (JSONObject seeded : api.store().all("users")) {
                    if (user.equals(seeded.optString("login"))) {
                        AuthResult result = new AuthResult(api.store().tokenFor(seeded.getLong("id")), seeded.getLong("id"));
                        ImAuth.INSTANCE.signIn(RuntimeEnvironment.getApplication(), result);
                        ImAuthListeners.INSTANCE.notifySucceeded(result);
                    }
                }
            }
            show();
        }
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of idling plus a 25 ms sleep give about one second of real time. That lets
        // work on other threads, such as server replies, post back to the main looper. The last
        // idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        String screen = System.getProperty("start.screen", "");
        if (!screen.isEmpty()) {
            // The named class needs a public no-argument constructor and a createIntent(Context)
            // method. Its intent is then pointed at the launcher activity, so that activity starts
            // with the screen's extras.
            Object builder = Class.forName(screen).getConstructor().newInstance();
            Intent screenIntent = (Intent) builder.getClass().getMethod("createIntent", Context.class).invoke(builder, context);
            screenIntent.setComponent(intent.getComponent());
            intent = screenIntent;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume before the looper is
        // settled.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        settle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getName() + ":");
        print(root, 1);

        // Falls back to 1080 by 1920 when the decor view has no size, since a bitmap cannot be
        // created zero-sized.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the parent directory does
        // not exist.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    private static void print(View view, int depth) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids with no resource entry, so those print as numbers.
                line.append('#').append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append('#').append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(line.length() > 0 ? " " : "").append('"').append(((TextView) view).getText()).append('"');
        }
        if (line.length() > 0) {
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + " " + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children of a view that printed nothing keep its depth, so indents count printed
                // ancestors only. For example, an id-less layout at depth 1 holding a TextView
                // "Hi" prints that text view at depth 1, two spaces in.
                print(group.getChildAt(i), line.length() > 0 ? depth + 1 : depth);
            }
        }
    }
}
