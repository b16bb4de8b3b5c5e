/*
 * Drives the chat screens against the server data whose base URL TestSupport.server returns:
 * opening a circle from the circle list, binding rows in SNS_ChatListAdapter while avatars load,
 * and showing one message with its comments and voice button. Every check on loaded content goes
 * through waitUntil, which polls until the expected text or bitmap appears. Rows are found by the
 * text they show, not by position, and only among the children the ListView has laid out.
 */
package com.evdazo.f3.android.module.snsb;

import static com.evdazo.f3.android.TestSupport.findText;
import static com.evdazo.f3.android.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class YYChatListUITest {

    /** The shown chat row whose text contains text. */
    private static View chatRow(Activity ui, String text) {
        // Only laid-out children are searched, so a row scrolled out of view gives null just as a
        // missing one does, and the text is matched only inside chatlist_content.
        ListView list = (ListView) ui.findViewById(R.id.lv_chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i).findViewById(R.id.chatlist_content), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void tapOpensTheCircleMessagesWithTheirComments() {
        // Called here only for its setup; the returned URL is not used in this test.
        TestSupport.server();
        YYCircleListUI circles = YYCircleListUITest.open("10001", true, true);
        // The click goes to the row's ll child. The started intent is read from the shadow instead
        // of really starting an activity, so the next step builds YYChatListUI from it by hand.
        YYCircleListUITest.mine(circles, "美食达人圈").findViewById(R.id.ll).performClick();
        Intent intent = shadowOf(circles).getNextStartedActivity();
        assertEquals(1, ((YYCircle) intent.getSerializableExtra("circle")).getId());

        YYChatListUI ui = Robolectric.buildActivity(YYChatListUI.class, intent).setup().get();
        // Only one message is awaited, and the other is then checked without waiting, which relies
        // on both arriving in the same load.
        waitUntil("the messages", () -> chatRow(ui, "李娜：新开的潮汕牛肉火锅真不错") != null);
        assertNotNull(chatRow(ui, "张伟：徐汇区有什么好吃的本帮菜？"));
        View row = chatRow(ui, "李娜：新开的潮汕牛肉火锅真不错");
        assertNotNull(findText(row, "周末一起去？"));
        assertTrue(row.findViewById(R.id.comment_btn_voice).isShown());
        // The picture is looked up two parents above the comment's text, so the comment_img check
        // applies to that comment's own layout and not to any image in the row.
        assertTrue(((View) findText(row, "门口的招牌").getParent().getParent()).findViewById(R.id.comment_img).isShown());
        // Opening the list records 103, the highest of circle 1's messages 101..103, under the
        // same last argument 4 that YYCircleListUITest uses when saving.
        assertEquals(103, YYCircleListManager.getCircleMaxMsgId(ui, 1, 4));

        row.findViewById(R.id.ll_comments).performClick();
        // Comments open for a result, so the request code is compared with REQUEST_COMMENT, and
        // the chat passed must be the clicked message, 101.
        ShadowActivity.IntentForResult next = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(YYChatListUI.REQUEST_COMMENT, next.requestCode);
        assertEquals(101, ((YYChat) next.intent.getSerializableExtra("chat")).getId());
    }

    /** The bitmap that the row's avatar shows. */
    private static Bitmap avatar(View row) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable makes the cast fail.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.chatlist_avatar)).getDrawable()).getBitmap();
    }

    @Test
    public void aReusedRowKeepsTheAvatarOfItsNewChat() {
        // Three avatar URLs: one that arrives late, one already served as cached, and null for a
        // row with no avatar.
        String server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkedList<YYChat> chats = new LinkedList<YYChat>();
        for (String url : new String[] {"img/parts/sample.png?late", "img/circle_2.png?cached", null}) {
            YYChat chat = new YYChat();
            chat.setNew_UAvatar(url == null ? null : server + url);
            chats.add(chat);
        }
        SNS_ChatListAdapter adapter = new SNS_ChatListAdapter(activity, chats);
        // Binding position 1 once and waiting for its 48 by 48 bitmap lets a later bind of the
        // same URL be checked with assertSame for reuse of that very Bitmap object.
        View cached = adapter.getView(1, null, null);
        waitUntil("the cached avatar", () -> avatar(cached).getWidth() == 48 && avatar(cached).getHeight() == 48);
        // Two rows start loading the late avatar and are reused at once, before it arrives.
        View reused = adapter.getView(1, adapter.getView(0, null, null), null);
        // Each reused view first began loading position 0's late avatar, so the late bitmap must
        // not land on it after it is rebound to position 1 or to the null-URL position 2.
        View cleared = adapter.getView(2, adapter.getView(0, null, null), null);
        // A fresh row for position 0 waits for the late image. Once its 32-pixel-high bitmap
        // shows, the stale loads of the two reused rows have had time to finish.
        View late = adapter.getView(0, null, null);
        waitUntil("the late avatar", () -> avatar(late).getHeight() == 32);
        assertSame(avatar(cached), avatar(reused));
        // The only requirement for the null-URL row is that it does not show the late bitmap.
        assertNotSame(avatar(late), avatar(cleared));
    }

    @Test
    public void commentScreenShowsTheMessageAndItsComments() {
        String server = TestSupport.server();
        YYChat chat = new YYChat();
        chat.setId(103);
        chat.setNew_UName("李娜");
        chat.setContent("今天的午餐");
        // The image and voice URLs point at the same server, so the picture load can be awaited
        // like the comments.
        chat.setImgUrl(server + "img/chat_103.png");
        chat.setVoiceUrl(server + "voice/chat_103.wav");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYCommentListUI.class)
                .putExtra("chat", chat).putExtra("position", 0);
        YYCommentListUI ui = Robolectric.buildActivity(YYCommentListUI.class, intent).setup().get();
        View root = ui.getWindow().getDecorView();
        waitUntil("the comments", () -> findText(root, "看着就好吃") != null);
        assertNotNull(findText(root, "今天的午餐"));
        // The screen sets its result to the chat with its fetched comments, one here, before it
        // has finished.
        assertEquals(1, ((YYChat) shadowOf(ui).getResultIntent().getSerializableExtra("chat")).getCommentList().size());
        ImageView picture = (ImageView) ui.findViewById(R.id.comment_chat_img);
        waitUntil("the picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 48);

        // Registers a 200 ms clip with no preparation delay for the voice URL; without this,
        // Robolectric's media player has no media for that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat.getVoiceUrl()), new ShadowMediaPlayer.MediaInfo(200, 0));
        Button voice = (Button) ui.findViewById(R.id.comment_chat_voice);
        // The first click starts playback and switches the button to its stop label; the second
        // click stops playback and restores the play label.
        voice.performClick();
        assertEquals("停止播放", voice.getText().toString());
        voice.performClick();
        assertEquals("播放语音", voice.getText().toString());
    }
}
