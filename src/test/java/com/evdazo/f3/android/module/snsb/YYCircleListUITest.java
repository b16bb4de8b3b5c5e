/*
 * Tests the circle list screen, its terms gate, quitting and joining circles, and the add-more
 * screen against the shared server data in Data.get(). That data holds a circles array whose
 * entries list members and applicants. setUp keeps a copy of the array and restore puts it back,
 * because several tests change membership. open writes the user into PreferencesManager before
 * building the activity, and mine finds rows by their visible name in either the main list or the
 * add-more list, so one helper serves both screens.
 */
package com.evdazo.f3.android.module.snsb;

import static com.evdazo.f3.android.TestSupport.findText;
import static com.evdazo.f3.android.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.server.Data;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YYCircleListUITest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The circles array is kept as JSON text, so later edits to the live objects cannot reach the
     * copy.
     */
    private String saved;

    @Before
    public void setUp() {
        TestSupport.server();
        Constants.InitValue(app);
        saved = Data.get().getJSONArray("circles").toJSONString();
    }

    @After
    public void restore() {
        // Synchronizes on the shared Data object so the swap cannot run inside another block that
        // locks the same object.
        synchronized (Data.get()) {
            Data.get().put("circles", JSON.parseArray(saved));
        }
    }

    /** The circles of user 10001 (or blacklisted 10002); waits for the server's list if asked. */
    static YYCircleListUI open(String uid, boolean terms, boolean wait) {
        // Written before the activity is built, so its creation already sees this user, phone
        // number and terms flag.
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        prefs.setUserNewId(uid);
        prefs.setUserNewPhone(uid.equals("10001") ? "13800138000" : "13900139000");
        // With terms true no ProtocolUI is started. With false, the tests below receive ProtocolUI
        // as the next activity started for a result.
        prefs.setShowProtocol(terms);
        YYCircleListUI ui = Robolectric.buildActivity(YYCircleListUI.class).setup().get();
        // The awaited circle appears only in the server's list, so this returns after the server
        // answer has been shown, not just the cached list.
        if (wait) waitUntil("the server's circles", () -> mine(ui, "美食达人圈") != null);
        return ui;
    }

    /** The shown row of my circles (or of the add-more list) whose tv_name is name. */
    static View mine(Activity ui, String name) {
        View v = ui.findViewById(R.id.pullable_scroll);
        // The main screen wraps its rows in the pullable_scroll PullToRefreshListView. The
        // add-more screen has no such view and uses lv_addmore, so the missing pullable_scroll
        // decides which list is searched.
        ListView list = v == null ? (ListView) ui.findViewById(R.id.lv_addmore) : ((PullToRefreshListView) v).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            // Rows with no tv_name, or with it hidden, are skipped, so footer rows and rows that
            // hide the name never match.
            if (tv != null && tv.isShown() && name.equals(tv.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static JSONArray users(int circle, String key) {
        // A circle id is used as a 1-based position in the array, so circle 2 is entry 1. key
        // names a list such as members or applicants.
        return Data.get().getJSONArray("circles").getJSONObject(circle - 1).getJSONArray(key);
    }

    private static String badge(View row) {
        // The badge background must be shown, not merely the count text filled in.
        assertTrue(row.findViewById(R.id.sns_notlook_bg).isShown());
        return ((TextView) row.findViewById(R.id.sns_notlookmsg)).getText().toString();
    }

    @Test
    public void showsTermsAndCachedCirclesThenTheServersWithUnreadBadges() {
        YYCircle cached = new YYCircle();
        cached.setId(1);
        cached.setCname("缓存的圈子");
        cached.setDefaultCircle(1);
        // Cache written before opening: a single circle with id 1, and chat 102 held for it, both
        // saved under the same last argument 4.
        YYCircleListManager.saveCircleList(app, Arrays.asList(cached), 4);
        YYChat held = new YYChat();
        held.setId(102);
        YYCircleListManager.saveChatList(app, 1, Arrays.asList(held), 4);
        // With terms false and no wait, the screen shows the cached list at once and starts
        // ProtocolUI for a result.
        YYCircleListUI ui = open("10001", false, false);
        Intent terms = shadowOf(ui).getNextStartedActivityForResult().intent;
        assertEquals(ProtocolUI.class.getName(), terms.getComponent().getClassName());
        assertNotNull(mine(ui, "缓存的圈子"));
        // Robolectric does not pass results between activities by itself. The box is ticked in a
        // real ProtocolUI, and the result code it then holds is handed back through receiveResult.
        ProtocolUI protocol = Robolectric.buildActivity(ProtocolUI.class, terms).setup().get();
        ((CheckBox) protocol.findViewById(R.id.protocolChoice)).setChecked(true);
        shadowOf(ui).receiveResult(terms, shadowOf(protocol).getResultCode(), null);
        assertFalse(ui.isFinishing());

        waitUntil("the server's circles", () -> mine(ui, "火锅爱好者") != null);
        // The server's list fully replaces the cached one. The cached name vanishes, and a circle
        // the user has not joined is not listed.
        assertNull(mine(ui, "缓存的圈子"));
        assertNull(mine(ui, "周末约饭"));
        // circle 1 holds message 102 of 101..103, circle 2 none of 201, 202
        assertEquals("1", badge(mine(ui, "美食达人圈")));
        assertEquals("2", badge(mine(ui, "火锅爱好者")));
    }

    @Test
    public void termsLeftUnacceptedCloseTheCircles() {
        YYCircleListUI ui = open("10001", false, false);
        Intent terms = shadowOf(ui).getNextStartedActivityForResult().intent;
        ProtocolUI protocol = Robolectric.buildActivity(ProtocolUI.class, terms).setup().get();
        // The left title-bar button leaves the box unticked, and the result code this produces
        // makes the circle screen finish.
        protocol.tbGetButtonLeft().performClick();
        shadowOf(ui).receiveResult(terms, shadowOf(protocol).getResultCode(), null);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void bookButtonShowsTheCircleMembers() {
        YYCircleListUI ui = open("10001", true, true);
        mine(ui, "火锅爱好者").findViewById(R.id.btn_book).performClick();
        // Idling the main looper runs whatever the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(ui).getNextStartedActivityForResult().intent;
        View root = Robolectric.buildActivity(YYContactsListUI.class, intent).setup().get().getWindow().getDecorView();
        // Members load after the contacts screen starts, so the title with its count is awaited
        // before the name is checked.
        waitUntil("the members", () -> findText(root, "火锅爱好者(1人)") != null);
        assertNotNull(findText(root, "张伟"));
    }

    @Test
    public void longPressQuitsTheCircleButNotTheDefaultOne() {
        YYCircleListUI ui = open("10001", true, true);
        mine(ui, "美食达人圈").findViewById(R.id.ll).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A long press on the default circle opens no dialog, so quitting it is never offered.
        assertNull(ShadowDialog.getLatestDialog());

        // performLongClick returns true only when a listener consumed the press, so this also
        // shows that the non-default row has one.
        assertTrue(mine(ui, "火锅爱好者").findViewById(R.id.ll).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The quit finishes later, so three signs are awaited together: the success toast, the row
        // leaving the list, and the default circle staying in it.
        waitUntil("the circle to leave the list", () -> "退出成功".equals(ShadowToast.getTextOfLatestToast())
                && mine(ui, "火锅爱好者") == null && mine(ui, "美食达人圈") != null);
        // The server data changed as well; restore puts user 10001 back into circle 2's members
        // after the test.
        assertFalse(users(2, "members").contains("10001"));
    }

    @Test
    public void blacklistedUserGetsTheBlacklistMessageInsteadOfTheChat() {
        YYCircleListUI ui = open("10002", true, true);
        mine(ui, "美食达人圈").findViewById(R.id.ll).performClick();
        // The blacklisted user gets the in_blacklist_tips toast instead, and no activity starts.
        assertEquals(ui.getString(R.string.in_blacklist_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ui).getNextStartedActivity());
    }

    @Test
    public void aReusedRowShowsTheStateOfItsNewCircle() {
        LinkedList<YYCircle> circles = new LinkedList<YYCircle>();
        // Position 0 is the applied-for circle (auditStatus 0, not default), position 1 is an
        // approved circle, and position 2 is the default circle.
        for (int kind = 0; kind < 3; kind++) {
            YYCircle c = new YYCircle();
            c.setDescription("火锅");
            c.setAuditStatus(kind == 1 ? 1 : 0);
            c.setDefaultCircle(kind == 2 ? 1 : 0);
            circles.add(c);
        }
        SNS_CircleListAdapter adapter = new SNS_CircleListAdapter(app, circles, 4, 0);
        // an applied-for circle's row, reused for an approved and for the default circle
        for (int position = 1; position < 3; position++) {
            // Each bind reuses a row freshly bound to the applied-for position 0. Whatever that
            // state changed must therefore be reset: the image and member count return and the
            // add-result text is gone.
            View row = adapter.getView(position, adapter.getView(0, null, null), null);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_circle).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_number).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.tv_addresult).getVisibility());
        }
    }

    @Test
    public void footerJoinsMoreCircles() {
        YYCircleListUI ui = open("10001", true, true);
        ((View) findText(ui.getWindow().getDecorView(), "加入更多圈子").getParent()).performClick();
        YYCircleAddMoreCircle more = Robolectric.buildActivity(YYCircleAddMoreCircle.class,
                shadowOf(ui).getNextStartedActivity()).setup().get();
        waitUntil("all circles", () -> mine(more, "素食小馆") != null);
        // Circles the user already belongs to are left out, and a rejected application is listed
        // with its audit-failed label.
        assertNull(mine(more, "火锅爱好者"));
        assertNotNull(findText(mine(more, "周末约饭"), "审核失败"));

        mine(more, "素食小馆").findViewById(R.id.addCircle).performClick();
        // Joining an open circle removes it from the add-more list once the success toast shows,
        // and the server data then has 10001 among circle 4's members.
        waitUntil("the join", () -> "加入成功".equals(ShadowToast.getTextOfLatestToast()) && mine(more, "素食小馆") == null);
        assertTrue(users(4, "members").contains("10001"));

        // For this circle btn_book files an application. The row switches to the pending label,
        // and 10001 is added to circle 3's applicants rather than its members.
        mine(more, "周末约饭").findViewById(R.id.btn_book).performClick();
        waitUntil("the new application", () -> findText(mine(more, "周末约饭"), "审核中") != null);
        assertTrue(users(3, "applicants").contains("10001"));

        // A new circle screen must list the joined circle. It is awaited separately because open
        // waits for a different circle.
        YYCircleListUI again = open("10001", true, true);
        waitUntil("the joined circle in my circles", () -> mine(again, "素食小馆") != null);
    }
}
