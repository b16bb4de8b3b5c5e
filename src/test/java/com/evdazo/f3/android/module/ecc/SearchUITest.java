/*
 * Drives SearchUI against the test server: a term is typed, the keyboard's search action is sent,
 * and the test waits for the result list or the no-result panel. Searches are stored by
 * SearchHistoryUtil, and the history list shows them newest first, so a second open of the screen
 * shows what the first one saved.
 */
package com.evdazo.f3.android.module.ecc;

import static com.evdazo.f3.android.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.*;

import com.evdazo.f3.android.util.SearchHistoryUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SearchUITest {

    private SearchUI ui;

    private void open() {
        server();
        ui = Robolectric.buildActivity(SearchUI.class).setup().get();
    }

    /**
     * With found 0 the wait is for the no-result panel; otherwise the list must hold exactly found
     * rows and the first title must contain the term, since ?: binds looser than &&.
     */
    private void search(String term, int found) {
        EditText field = (EditText) ui.findViewById(R.id.ecc_search_nameEdt);
        field.setText(term);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        ListView l = ((PullToRefreshListView) ui.findViewById(R.id.ecc_search_result_lv)).getRefreshableView();
        View none = ui.findViewById(R.id.ecc_no_search_result_rl);
        waitUntil(term, () -> found == 0 ? none.getVisibility() == View.VISIBLE : l.getCount() == found
                && ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.ecc_list_item_title_tv)).getText().toString().contains(term));
    }

    private ListView history() {
        return (ListView) ui.findViewById(R.id.ecc_search_history_lv);
    }

    /** The history rows as shown (the footer follows them). */
    private List<String> terms() {
        List<String> terms = new ArrayList<String>();
        // Count minus one leaves out the footer; with no history the one row shown is the
        // no_history text.
        for (int i = 0; i < history().getCount() - 1; i++) terms.add(((TextView) history().getAdapter().getView(i, null, null)).getText().toString());
        return terms;
    }

    @Test
    public void searchFindsShopsByNameAndKeepsTheTerms() {
        open();
        search("川味", 1);
        search("无此店", 0);
        // The last term searched comes first.
        assertEquals(Arrays.asList("无此店", "川味"), terms());
    }

    @Test
    public void historyIsSavedReusedAndCleared() {
        open();
        assertEquals(Arrays.asList(ui.getString(R.string.no_history)), terms());
        search("闽南海鲜坊", 1);
        search("坊", 3);
        search("闽南海鲜坊", 1);
        // Terms are stored comma-terminated, newest first, and a repeated term moves to the front
        // instead of appearing twice.
        assertEquals("闽南海鲜坊,坊,", SearchHistoryUtil.getCurrentHistory(ui));

        open();
        assertEquals(Arrays.asList("坊", "闽南海鲜坊"), terms());
        // Tapping a history row puts its term into the field.
        history().getAdapter().getView(0, null, null).performClick();
        assertEquals("坊", ((EditText) ui.findViewById(R.id.ecc_search_nameEdt)).getText().toString());
        ui.findViewById(R.id.ecc_search_delete_rl).performClick();
        // With two terms, position 2 is the footer, and tapping it clears the shown and the stored
        // history.
        history().getAdapter().getView(2, null, null).performClick();
        assertEquals(Arrays.asList(ui.getString(R.string.no_history)), terms());
        assertEquals("", SearchHistoryUtil.getCurrentHistory(ui));
    }
}
