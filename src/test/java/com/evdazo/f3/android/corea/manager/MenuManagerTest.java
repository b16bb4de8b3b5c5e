/*
 * Checks MenuManager.addMenuItem for each of the eight menu ids. After each call, the item must
 * carry its expected title and a non-null icon. At the end the menu must hold exactly eight items,
 * so no id adds a duplicate or an extra item.
 */
package com.evdazo.f3.android.corea.manager;

import static com.evdazo.f3.android.corea.manager.MenuManager.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuManagerTest {

	@Test
	public void addsEachItemWithItsTitleAndIcon() {
		RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
		int[] ids = {MENU_DELETE, MENU_REPLY, MENU_CHANGE_VIEW, MENU_FORWARD, MENU_NEW, MENU_ABOUT, MENU_EXIT, MENU_SETTING};
		// The titles are in the same order as ids, split on single spaces.
		String[] titles = "删除 回复 切换视图 转发 撰写 关于 退出 设置".split(" ");
		for (int i = 0; i < ids.length; i++) {
			addMenuItem(menu, ids[i]);
			assertEquals(titles[i], menu.findItem(ids[i]).getTitle());
			assertNotNull(menu.findItem(ids[i]).getIcon());
		}
		assertEquals(8, menu.size());
	}
}
