/*
 * Checks ImageAdapter, which backs the news carousel: it loads each article's picture from the
 * test server, repeats the articles in a cycle, and opens NewsDetailUI with the article's msgID on
 * a tap. A second test checks that an adapter with no articles lays out no cells.
 */
package com.evdazo.f3.android.module.infoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {

    private static NewsListBean news(int msgID, String iconFileID) {
        NewsListBean b = new NewsListBean();
        b.setMsgID(msgID);
        b.setIconFileID(iconFileID);
        return b;
    }

    /** The server's picture (480 wide) shown by the cell, or null while it shows the placeholder. */
    private static Bitmap picture(ImageView cell) {
        Bitmap b = cell.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) cell.getDrawable()).getBitmap() : null;
        // The server's pictures are 480 wide, which tells them apart from any placeholder image.
        return b != null && b.getWidth() == 480 ? b : null;
    }

    @Test
    public void carouselShowsThePicturesEndlesslyAndATapOpensTheArticle() {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constants.InitValue(activity);
        Gallery gallery = new Gallery(activity);
        activity.setContentView(gallery);
        ImageAdapter adapter = new ImageAdapter(activity);
        // The middle article has no picture id, so its cell keeps the placeholder.
        adapter.setList(Arrays.asList(news(1, "9001"), news(0, null), news(2, "9002")));
        gallery.setAdapter(adapter);
        // Four cells over three articles: cell 3 wraps back to the first article.
        ImageView[] cells = new ImageView[4];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = adapter.getView(i, null, gallery).findViewById(R.id.imgView);
        }
        TestSupport.waitUntil("pictures", () -> picture(cells[0]) != null && picture(cells[2]) != null
                && picture(cells[3]) != null);
        // Cells 0 and 3 show the same Bitmap object, the first article's picture.
        assertSame(picture(cells[0]), picture(cells[3]));
        assertNotSame(picture(cells[0]), picture(cells[2]));
        assertNull(picture(cells[1]));
        // A view built for the article with a picture is reused for the empty one, and must lose
        // its click handler.
        ImageView reused = adapter.getView(1, adapter.getView(2, null, gallery), gallery).findViewById(R.id.imgView);
        assertFalse("an empty slot opens nothing, also on a reused view", reused.performClick());

        // The wrapped cell opens the first article, msgID 1.
        cells[3].performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailUI.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("msgID", 0));
    }

    @Test
    public void carouselWithoutNewsShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gallery gallery = new Gallery(activity);
        activity.setContentView(gallery);
        gallery.setAdapter(new ImageAdapter(activity));
        // Measured and laid out by hand, since nothing else does so in the test.
        gallery.measure(480, 240);
        gallery.layout(0, 0, 480, 240);
        assertEquals(0, gallery.getChildCount());
    }
}
