/*
 * Drives APIModuleCreatePoster the way the engine would. setUp initialises the image loader, open
 * sends params to jsmethod_tuiGuang and builds the screen that the call started, and each test
 * then checks that screen and the results the call received. NATIVE graphics mode gives real
 * pixels, so the colours of loaded images can be read. The image loader is a single instance for
 * the whole process, so tearDown destroys it and the next setUp starts it up again from scratch.
 */
package com.syverio.norvirel.postermvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syverio.norvirel.mvp.AbPosterBaseView;
import com.syverio.norvirel.mvp.PosterModelData;
import com.syverio.norvirel.mvp.PosterPresenter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class APIModuleCreatePosterTest {

    /**
     * Two goods with local images. price is the old, struck-out price and discount_price the price
     * shown large, so the first item shows ¥99. This text is spliced into a data object.
     */
    private static final String ITEMS = "'item':[{'img':'file://example/goods1.png','price':'199','discount_price':'99'},"
            + "{'img':'file://example/goods2.png','price':'59','discount_price':'39.9'}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity host;
    private APIModuleCreatePoster module;
    private UZModuleContext initCall;
    private UZModuleContext call;
    /**
     * Kept from the last open so that tests can read its extras.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new APIModuleCreatePoster(new UZWebView(host));
        initCall = new UZModuleContext("{}");
        module.jsmethod_initImageLoader(initCall);
    }

    @After
    public void tearDown() {
        // Without this the loader would still be initialised and the next test's init would have
        // nothing to set up.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Each open replaces call and started, so a test that opens twice checks the later screen
     * against the later call.
     */
    private Activity open(String params) throws Exception {
        call = new UZModuleContext(params);
        module.jsmethod_tuiGuang(call);
        started = shadowOf(host).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * T is taken from the caller and the cast is unchecked: a view of another type fails with
     * ClassCastException where it is used.
     */
    private static <T extends View> T view(Activity screen, String idName) {
        return screen.findViewById(UZResourcesIDFinder.getResIdID(idName));
    }

    private static String text(Activity screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    /**
     * Draws the drawable at 40x40 and reads the pixel at (20, 20), which gives the colour at the
     * middle of the image whatever its own size. The image must already have a drawable.
     */
    private static int centrePixel(ImageView image) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Drawable drawable = image.getDrawable();
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    /**
     * Ten rounds of 200 ms; each idle() lets the main looper run what the loader threads have
     * posted.
     */
    private static void waitForImages() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initImageLoaderSetsUpTheLoaderAndEndsWithoutResult() {
        assertTrue(ImageLoader.getInstance().isInited());
        // The tests expect init to end the call by interrupting it rather than by sending a
        // result.
        assertTrue(initCall.isInterrupted());
        assertTrue(initCall.getResults().isEmpty());
    }

    @Test
    public void goodsPosterShowsFirstItemQrCodeUserAndTitleBarSettings() throws Exception {
        Activity screen = open("{'posterType':'normal','imgSavePath':'fs://poster','titleTheme':1,'hideQQ':true,"
                + "'titleBarColor':'#E53935','data':{'avatar':'file://example/avatar.png','info':'hello',"
                + "'qrcode':'https://example.com/q'," + ITEMS + "}}");

        assertTrue(screen instanceof PosterMainActivity);
        assertEquals(new File(host.getFilesDir(), "poster").getAbsolutePath(), started.getStringExtra("imgSavePath"));
        assertEquals("¥99", text(screen, "poster_now_price"));
        Spanned oldPrice = (Spanned) ((TextView) view(screen, "poster_price")).getText();
        assertEquals("原价¥199", oldPrice.toString());
        StrikethroughSpan strike = oldPrice.getSpans(0, oldPrice.length(), StrikethroughSpan.class)[0];
        // The strike starts at index 2, after the two-character label, so it covers "¥199".
        assertEquals(2, oldPrice.getSpanStart(strike));
        assertTrue(((ImageView) view(screen, "poster_erweima")).getDrawable() instanceof BitmapDrawable);
        assertEquals("hello", text(screen, "poster_edit"));
        assertEquals(View.VISIBLE, view(screen, "poster_user_icon").getVisibility());
        // Theme 1 is expected to make both the title text and the back icon white.
        assertEquals(Color.WHITE, ((TextView) view(screen, "poster_main_title_bar_title")).getCurrentTextColor());
        assertEquals(Color.WHITE, centrePixel(view(screen, "poster_main_title_bar_back_img")));
        assertEquals(Color.parseColor("#E53935"), ((ColorDrawable) view(screen, "poster_main_title_bar").getBackground()).getColor());
        assertEquals(View.GONE, view(screen, "qqhaoyou").getVisibility());
        assertEquals(View.GONE, view(screen, "qqkongjian").getVisibility());
        // hideStatusBar defaults to false, so the full-screen theme is left.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void otherPosterTypesEmptyItemListsAndMissingDataOpenTheSelfPoster() throws Exception {
        Activity self = open("{'posterType':'self','data':{'backgroud':'file://example/background.png',"
                + "'avatar':'file://example/avatar.png','info':'hi','qrcode':'q'," + ITEMS + "}}");
        assertTrue(self instanceof PosterSelfMainActivity);
        assertTrue(((ImageView) view(self, "poster_self_erweima")).getDrawable() instanceof BitmapDrawable);
        assertEquals("hi", text(self, "poster_self_edit"));
        // The background comes through the image loader on another thread, so the test must wait
        // before reading it.
        waitForImages();
        BitmapDrawable background = (BitmapDrawable) view(self, "poster_self_main").getBackground();
        assertEquals(Color.parseColor("#E3F2FD"), background.getBitmap().getPixel(1, 1));
        assertEquals(Color.parseColor("#1E88E5"), centrePixel(view(self, "poster_self_user_icon")));

        // hideStatusBar true is expected to keep the full-screen flag that the other tests see
        // cleared.
        Activity empty = open("{'posterType':'normal','hideStatusBar':true,'data':{'info':'hi','item':[]}}");
        assertTrue(empty instanceof PosterSelfMainActivity);
        assertEquals(View.GONE, view(empty, "poster_self_user_icon").getVisibility());
        assertEquals(View.GONE, view(empty, "poster_self_edit").getVisibility());
        // Without a qrcode there is no QR image at all.
        assertNull(((ImageView) view(empty, "poster_self_erweima")).getDrawable());
        assertTrue((empty.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Activity noData = open("{'posterType':'self'}");
        assertTrue(noData instanceof PosterSelfMainActivity);
        assertEquals(View.GONE, view(noData, "poster_self_user_icon").getVisibility());
    }

    @Test
    public void tapsOnGoodsImageAndChangeHintShowNextItemAndWrapRound() throws Exception {
        // With no posterType but with items, the goods screen is expected, since its change view
        // is found.
        Activity screen = open("{'data':{" + ITEMS + "}}");
        assertEquals(View.VISIBLE, view(screen, "poster_main_change_ll").getVisibility());
        // With two items each tap moves on one: ¥99, then ¥39.9, then back to ¥99.
        view(screen, "poster_goods_img").performClick();
        assertEquals("¥39.9", text(screen, "poster_now_price"));
        view(screen, "poster_main_change_ll").performClick();
        assertEquals("¥99", text(screen, "poster_now_price"));

        Activity single = open("{'data':{'item':[{'img':'file://example/goods1.png','price':'1','discount_price':'2'}]}}");
        // With a single item there is nothing to change to, so the hint is hidden.
        assertEquals(View.GONE, view(single, "poster_main_change_ll").getVisibility());
    }

    @Test
    public void shareIconShowsShareWindowAndWritesPosterPng() throws Exception {
        File dir = new File(folder.getRoot(), "out");
        // The folder does not exist yet, so the file appearing proves the write makes it; the path
        // is absolute, so it is used as it stands.
        Activity screen = open("{'imgSavePath':'" + dir + "','fileName':'p.png','isCreateFile':true,'data':{" + ITEMS + "}}");
        view(screen, "poster_main_title_bar_share_img").performClick();

        assertEquals(View.VISIBLE, view(screen, "poster_share_window").getVisibility());
        File png = new File(dir, "p.png");
        byte[] bytes = Files.readAllBytes(png.toPath());
        // The PNG has the width of poster_main, so that is the view captured, and it is not cut.
        assertEquals(view(screen, "poster_main").getWidth(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }

    @Test
    public void shareTargetsReportToJsCancelHidesWindowBackCloses() throws Exception {
        File png = new File(folder.getRoot(), "share.png");
        Activity screen = open("{'imgSavePath':'" + folder.getRoot() + "','fileName':'share.png','isCreateFile':true,'data':{" + ITEMS + "}}");
        view(screen, "poster_main_title_bar_share_img").performClick();
        // The targets are clicked in this order, and each one reports right away; the four
        // statuses differ from the share dialog's numbering.
        for (String target : new String[] {"weixinghaoyou", "pengyouquan", "qqhaoyou", "qqkongjian"}) {
            view(screen, target).performClick();
        }
        List<JSONObject> results = call.getResults();
        assertEquals(4, results.size());
        String[] types = {"wechat", "friend", "qq", "qqzone"};
        int[] statuses = {4, 3, 1, 2};
        for (int i = 0; i < 4; i++) {
            assertEquals(statuses[i], results.get(i).getInt("status"));
            assertEquals(types[i], results.get(i).getString("type"));
            // Each result carries the path of the PNG that the share icon wrote.
            assertEquals(png.getAbsolutePath(), results.get(i).getString("imgUri"));
        }

        // Cancel only hides the share window; back closes the screen.
        view(screen, "share_cancle").performClick();
        assertEquals(View.GONE, view(screen, "poster_share_window").getVisibility());
        view(screen, "poster_main_title_bar_back_img").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activityResultsOfShareRequestReportStatusOneWithTheirType() throws Exception {
        // No screen is built; only the module's result handling is exercised.
        call = new UZModuleContext("{'posterType':'self','data':{}}");
        module.jsmethod_tuiGuang(call);
        // Under request 20000, the codes 20001 to 20004 are each expected to give status 1, with
        // types qq, qzone, wechat and friend. Code 20005, and request 1, give nothing, so there
        // are exactly four results.
        for (int result = 20001; result <= 20004; result++) {
            module.onActivityResult(20000, result, null);
        }
        module.onActivityResult(20000, 20005, null);
        module.onActivityResult(1, 20001, null);

        List<JSONObject> results = call.getResults();
        String[] types = {"qq", "qzone", "wechat", "friend"};
        assertEquals(4, results.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(1, results.get(i).getInt("status"));
            assertEquals(types[i], results.get(i).getString("type"));
        }
    }

    @Test
    public void presenterGivesTheAppLabel() throws Exception {
        Activity screen = open("{'data':{" + ITEMS + "}}");
        // The label is expected to be the app's name, 海报.
        assertEquals("海报", new PosterPresenter((AbPosterBaseView) screen, new PosterModelData()).getApplicationName());
    }
}
