/*
 * Opens NewsDetailUI for an article id and reads the HTML it gives the WebView through
 * loadDataWithBaseURL. The tests check the title, body and linked thumbnails, the plain version
 * without pictures, the toasts for an empty article and for an unreachable server, and the share
 * text.
 */
package com.evdazo.f3.android.module.infoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailUITest {

    private static NewsDetailUI open(int msgID) {
        return Robolectric.buildActivity(NewsDetailUI.class, new Intent().putExtra("msgID", msgID)).setup().get();
    }

    private static String page(NewsDetailUI ui) {
        // The last HTML passed to loadDataWithBaseURL, or null while none has been loaded yet.
        ShadowWebView.LoadDataWithBaseURL l = shadowOf((WebView) ui.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return l == null ? null : l.data;
    }

    private static void waitForToast(NewsDetailUI ui, String text) {
        TestSupport.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // After either error the progress bar must be hidden.
        assertEquals(View.GONE, ui.findViewById(R.id.mProgressBar).getVisibility());
    }

    @Test
    public void articleShowsTitleBodyAndThumbnailsThatOpenThePictureViewer() throws Exception {
        TestSupport.server();
        NewsDetailUI ui = open(1);
        TestSupport.waitUntil("article", () -> page(ui) != null);
        String html = page(ui);
        assertTrue(html.contains("春季时令菜品上新") && html.contains("三月起，平台合作的多家餐厅"));
        assertEquals(View.GONE, ui.findViewById(R.id.mProgressBar).getVisibility());
        // Group 1 is the full picture link and group 2 its thumbnail; both are HTML-escaped, hence
        // the &amp; replacement.
        Matcher photo = Pattern.compile("<a href ='([^']*)'><img class='photo_box' src='([^']*)'").matcher(html);
        assertTrue(photo.find());
        String full = photo.group(1).replace("&amp;", "&");
        // The thumbnail link must serve a 90-pixel-wide image.
        assertEquals(90, BitmapFactory.decodeStream(new URL(photo.group(2).replace("&amp;", "&")).openStream()).getWidth());
        // The article has at least two pictures.
        assertTrue(photo.find());

        WebView webView = ui.findViewById(R.id.webView);
        // The client claims the full picture link, returning true, and opens the picture viewer
        // with that link.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, full));
        Intent viewer = shadowOf(ui).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(full, ((ArrayList<?>) viewer.getSerializableExtra("photo_urls")).get(0));

        // With this preference set to 1 the article is shown without pictures.
        new PreferencesManager(ui).savePreference("PACKAGETYPE_PREFERENCE", 1);
        NewsDetailUI plain = open(1);
        TestSupport.waitUntil("article without pictures", () -> page(plain) != null);
        assertTrue(page(plain).contains("春季时令菜品上新"));
        assertFalse(page(plain).contains("<img"));
    }

    @Test
    public void emptyArticleSaysNoDataAndADownServerSaysNetworkError() {
        String server = TestSupport.server();
        NewsDetailUI ui = open(999);
        waitForToast(ui, ui.getString(R.string.global_request_nodata));
        // Points the server address at a port with nothing listening; the finally restores it for
        // later tests.
        System.setProperty("f3.server", "http://127.0.0.1:1/");
        try {
            waitForToast(open(1), "网络异常，请检查网络");
        } finally {
            System.setProperty("f3.server", server);
        }
    }

    @Test
    public void shareOpensWithTheArticleTitleAndLink() {
        String server = TestSupport.server();
        NewsDetailUI ui = open(2);
        TestSupport.waitUntil("article", () -> page(ui) != null);
        ui.findViewById(R.id.btn_top_right).performClick();
        // Runs the main looper so the share dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        // The "more" option is found by its label text, and its parent is the cell holding the
        // icon.
        View more = (View) TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ui.getString(R.string.share_more_name)).getParent();
        more.findViewById(R.id.share_iv).performClick();
        Intent chooser = shadowOf(ui).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The chooser wraps the share intent, whose text must hold the article title and its link
        // on the server.
        assertTrue(text, text.contains("手机订座全面开放，到店无需排队") && text.contains(server + "news/2.html"));
    }
}
