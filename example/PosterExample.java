/*
 * Runs one JS call end to end under Robolectric and shows what the engine and user would see. It
 * makes a host activity and web view, initialises the image loader, reads JSON params from a file
 * and calls the chosen jsmethod_ on each of the two modules that declares it. It then opens the
 * activity that call started, clicks views by id name, optionally feeds back a share result,
 * prints what the JS side received and saves the screen as a PNG. Every input is a system property
 * with a default. The steps must run in this order, since each needs what the one before produced.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norvirel.uzAliBC.APIModuleAliBC;
import com.syverio.norvirel.mvp.AbPosterBaseView;
import com.syverio.norvirel.mvp.PosterModelData;
import com.syverio.norvirel.mvp.PosterPresenter;
import com.syverio.norvirel.postermvp.APIModuleCreatePoster;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the engine's part for one JS call, under Robolectric, and no more.
 * mvn -q test -Dtest=PosterExample [-Dparams=FILE] [-Dcall=tuiGuang|share] [-Dtaps=ID,ID]
 * [-Dresult=CODE] [-Dpng=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterExample {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so it has a window and a
        // Context the modules can start screens from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Making the web view also points UZResourcesIDFinder at this context, so it has to happen
        // before any view is looked up by id name.
        UZWebView webView = new UZWebView(host);
        APIModuleCreatePoster poster = new APIModuleCreatePoster(webView);
        UZModuleContext initCall = new UZModuleContext("{}");
        poster.jsmethod_initImageLoader(initCall);
        System.out.println("initImageLoader: interrupted=" + initCall.isInterrupted() + " results=" + initCall.getResults());

        String params = System.getProperty("params", "example/goods-poster.json");
        UZModuleContext call = new UZModuleContext(new String(Files.readAllBytes(Paths.get(params)), StandardCharsets.UTF_8));
        // For example, -Dcall=share gives jsmethod_share.
        String method = "jsmethod_" + System.getProperty("call", "tuiGuang");
        for (UZModule module : new UZModule[] {poster, new APIModuleAliBC(webView)}) {
            try {
                // An exception thrown inside the JS method arrives wrapped in
                // InvocationTargetException and ends the run.
                module.getClass().getMethod(method, UZModuleContext.class).invoke(module, call);
            } catch (NoSuchMethodException e) {
                continue;
            }
            System.out.println(method + " on " + module.getClass().getSimpleName());
        }

        // Robolectric records started intents instead of launching them; this takes the one the
        // call just started off that queue.
        Intent intent = shadowOf(host).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Building the screen from the same intent is what gives it the call's extras.
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        System.out.println("opened " + screenClass.getSimpleName() + " with " + intent.getExtras());
        if (screen instanceof AbPosterBaseView) {
            System.out.println("app label: " + new PosterPresenter((AbPosterBaseView) screen, new PosterModelData()).getApplicationName());
        }
        // Images load on loader threads, so they are let through before the first tap and before
        // the screen is drawn.
        settle();

        String taps = System.getProperty("taps", "");
        // The empty check is needed because "".split(",") gives one empty name rather than none.
        // For example, -Dtaps=a, b gives two clicks, with trim() removing the space.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View view = screen.findViewById(UZResourcesIDFinder.getResIdID(tap.trim()));
            // performClick returns true only when a click listener ran.
            System.out.println("tap " + tap + ": " + view.performClick());
            settle();
        }
        if (System.getProperty("result") != null) {
            // What the engine does when a share started with request 20000 comes back.
            poster.onActivityResult(20000, Integer.parseInt(System.getProperty("result")), null);
        }
        if (screen.isFinishing()) {
            System.out.println("screen closed");
        }
        for (JSONObject result : call.getResults()) {
            System.out.println("JS got: " + result);
        }

        // The drawing gives real pixels only because the class runs in NATIVE graphics mode; the
        // bitmap takes the size of the laid-out window.
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png);
    }

    /** Lets the image loader's threads hand their images to the main thread. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 200 ms, about two seconds in all; each idle() runs whatever the loader's
        // threads posted to the main looper since the last round, which Robolectric would
        // otherwise leave waiting.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
