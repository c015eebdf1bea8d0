/*
 * Checks the share dialog that jsmethod_share opens. Its texts come from the call, and a target
 * click copies the details and switches to a paste window. Go-paste then reports to JS and closes
 * the dialog; each target reports its own status, and both cancel buttons close without reporting.
 * setUp runs the call and builds the started dialog, so every test starts with a fresh call with
 * no results.
 */
package com.norvirel.uzAliBC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIModuleAliBCTest {

    private Activity host;
    private UZModuleContext call;
    private Activity dialog;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Single quotes are accepted by the org.json parser. The four fields are what the dialog
        // shows, copies and reports back.
        call = new UZModuleContext("{'goods_description':'desc','good_details':'details',"
                + "'top_good_details':'top','img_url':'http://img/1.png'}");
        new APIModuleAliBC(new UZWebView(host)).jsmethod_share(call);
        // The intent is taken from the host's queue of started activities; building the dialog
        // from it passes that intent to the dialog.
        dialog = Robolectric.buildActivity(AlibcShareDialog.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private View view(String idName) {
        // The lookup by name works only because a UZWebView was made in setUp.
        return dialog.findViewById(UZResourcesIDFinder.getResIdID(idName));
    }

    @Test
    public void targetCopiesDetailsAndGoPasteReportsItToJs() throws Exception {
        assertEquals("desc", ((TextView) view("share_dialog_description")).getText().toString());
        assertEquals("details", ((TextView) view("share_dialog_good_details")).getText().toString());

        view("share_dialog_share_wx").performClick();
        ClipboardManager clipboard = (ClipboardManager) dialog.getSystemService(Context.CLIPBOARD_SERVICE);
        // The wx target copies good_details, not the description.
        assertEquals("details", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, view("share_dialog_bottom").getVisibility());
        assertEquals(View.VISIBLE, view("share_dialog_top_win").getVisibility());
        assertEquals("top", ((TextView) view("share_dialog_top_good_details")).getText().toString());

        view("share_dialog_top_go_paste").performClick();
        // The call's first result, the only one sent so far.
        JSONObject result = call.getResults().get(0);
        assertEquals(3, result.getInt("status"));
        assertEquals("wechat", result.getString("type"));
        assertEquals("http://img/1.png", result.getString("img_url"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void eachTargetReportsItsOwnStatus() throws Exception {
        String[] targets = {"share_dialog_share_qq", "share_dialog_share_qqz", "share_dialog_share_wx", "share_dialog_share_wxf"};
        // Under Robolectric, finish() only marks the dialog as finishing, so its views still take
        // clicks and one dialog can report all four targets in turn.
        for (String target : targets) {
            view(target).performClick();
            view("share_dialog_top_go_paste").performClick();
        }
        for (int i = 0; i < 4; i++) {
            // The statuses follow the click order: qq 1, qqz 2, wx 3, wxf 4.
            assertEquals(i + 1, call.getResults().get(i).getInt("status"));
        }
    }

    @Test
    public void bothCancelsCloseWithoutCallback() throws Exception {
        view("share_dialog_share_qq").performClick();
        view("share_dialog_top_cancel_btn").performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(call.getResults().isEmpty());

        // setUp is run again to get a new host, call and dialog, because the first dialog is
        // already finishing.
        setUp();
        view("share_dialog_cancel_btn").performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(call.getResults().isEmpty());
    }
}
