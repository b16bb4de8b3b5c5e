/*
 * Opens ShopCenterUI the way the app does, through showShopCenterUI from a plain activity, then
 * builds the screen from the intent that call started. open switches to the shop info tab, whose
 * pull-to-refresh list holds the shop details as a header row followed by the comments. The tests
 * check the title and tabs, the details from the server, the dial and map intents, and comment
 * photos opened, saved and shared in PhotoViewActivity.
 */
package com.evdazo.f3.android.module.ecc;

import static com.evdazo.f3.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopCenterUITest {

    private ShopCenterUI ui;
    private org.robolectric.android.controller.ActivityController<ShopCenterUI> controller;
    private View info;

    private void open(String id, String name) {
        server();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ShopCenterUI.showShopCenterUI(home, name, id, "");
        // Building from the captured intent makes the screen get exactly the extras the helper
        // sets.
        controller = Robolectric.buildActivity(ShopCenterUI.class, shadowOf(home).getNextStartedActivity()).setup();
        ui = controller.get();
        info = ui.findViewById(R.id.ecc_comment_pullToRefreshListView);
        // Opening the info tab here is why the pager starts on page 1.
        ui.findViewById(R.id.order_shop_rb).performClick();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View comment(int i) {
        // Position 0 is the details header, so i + 1 gives the i-th comment.
        return ((PullToRefreshListView) info).getRefreshableView().getAdapter().getView(i + 1, null, null);
    }

    private void openInfoTab() {
        open("1", "老北京涮肉坊");
        // Three rows means the header plus two comments.
        waitUntil("details and comments", () -> "021-64871234".equals(text(info, R.id.phone_tv))
                && ((PullToRefreshListView) info).getRefreshableView().getCount() == 3);
    }

    @Test
    public void shopOpensOnBothTabs() {
        open("4", "鲜味寿司屋");
        assertEquals("鲜味寿司屋", text(ui.getWindow().getDecorView(), R.id.content_tv_title));
        ViewPager pager = (ViewPager) ui.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, ui.findViewById(R.id.indicator_2).getVisibility());
        pager.setCurrentItem(0);
        // Paging back to page 0 checks the seat-booking button too.
        assertTrue(((RadioButton) ui.findViewById(R.id.order_sit_rb)).isChecked());
    }

    @Test
    public void infoTabShowsServerDetailsCallsAndMaps() {
        openInfoTab();
        assertEquals("10:30-22:00", text(info, R.id.server_time_tv));
        assertEquals("上海市徐汇区天钥桥路133号", text(info, R.id.address_tv));
        assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.shop_star_rb)).getRating(), 0);
        assertEquals(2, ((ViewPager) info.findViewById(R.id.banner_asvp)).getAdapter().getCount());
        info.findViewById(R.id.shop_remark_ll).performClick();
        // Tapping the remark expands it to 999 lines.
        assertEquals(999, ((TextView) info.findViewById(R.id.remark_tv)).getMaxLines());

        Uri tel = Uri.parse("tel:021-64871234");
        // Registers a handler for dialling this number, so the dial intent can be resolved.
        shadowOf(ui.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, tel), new android.content.pm.ResolveInfo());
        info.findViewById(R.id.phone_tv).performClick();
        assertEquals(tel, shadowOf(ui).getNextStartedActivity().getData());
        info.findViewById(R.id.address_tv).performClick();
        waitUntil("map page", () -> shadowOf(ui).peekNextStartedActivity() != null);
        // The address goes into the map page URL percent-encoded as UTF-8, so the URL starts with
        // its first character's encoding.
        assertTrue(shadowOf(ui).getNextStartedActivity().getStringExtra("url").startsWith(server() + "mealmapclient/map.html?address=%E4%B8%8A"));
        info.findViewById(R.id.address_tv).performClick();
        // The screen is destroyed before the map request is answered; after a second of waiting,
        // no page may have been started.
        controller.pause().stop().destroy(); // left before the reply
        long replied = System.currentTimeMillis() + 1000;
        waitUntil("the reply", () -> System.currentTimeMillis() > replied);
        assertNull(shadowOf(ui).getNextStartedActivity());
    }

    @Test
    public void commentPhotosOpenInTheViewerToSwipeShareAndSave() {
        openInfoTab();
        assertEquals("王芳", text(comment(0), R.id.comment_userName_tv));
        // The second comment has no photos, so its grid is hidden.
        assertEquals(View.GONE, comment(1).findViewById(R.id.ecc_comment_image_gv).getVisibility());
        GridView photos = (GridView) comment(0).findViewById(R.id.ecc_comment_image_gv);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.ecc_comment_image_iv).performClick();
        Intent viewer = shadowOf(ui).getNextStartedActivity();
        String url = server() + "img/comment_1_2.png";
        // The viewer gets all photos of the comment in order, here opened from the first.
        assertEquals(Arrays.asList(server() + "img/comment_1_1.png", url), viewer.getStringArrayListExtra("photo_urls"));

        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        ((ViewPager) photo.findViewById(R.id.photo_vp)).setCurrentItem(1);
        // Save needs the picture in the image loader's disk cache, so the test waits for the
        // download.
        waitUntil("second photo downloaded", () -> ImageLoader.getInstance().getDiskCache().get(url).exists());
        photo.findViewById(R.id.imageview_btnsave).performClick();
        waitUntil("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至:"));
        // The toast's first 7 characters are the prefix checked above; the rest is the saved
        // file's path.
        assertTrue(new java.io.File(ShadowToast.getTextOfLatestToast().substring(7)).exists());
        photo.findViewById(R.id.imageview_btnshare).performClick();
        // Share starts a chooser whose wrapped intent must carry the picture as EXTRA_STREAM.
        assertNotNull(((Intent) shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
