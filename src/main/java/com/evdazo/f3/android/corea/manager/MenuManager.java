/*
 * Defines option-menu item IDs and adds the matching item to a menu, one per call. The IDs are
 * offsets above Menu.FIRST. addMenuItem switches on the ID and adds an item under that same ID
 * with its label and icon. It returns the menu it was given, so calls can be chained.
 */
package com.evdazo.f3.android.corea.manager;

import android.view.Menu;

import com.evdazo.f3.ec608978.android.R;

/**
 * <p>Title: MenuManager</p>
 * <p>Description:菜单管理 </p>
 */
public abstract class MenuManager {
    public static final int MENU_ABOUT = Menu.FIRST + 1;
    public static final int MENU_EXIT = Menu.FIRST + 2;
    public static final int MENU_CHANGE_VIEW = Menu.FIRST + 3;
    public static final int MENU_DELETE = Menu.FIRST + 4;
    /** 回复 */
    public static final int MENU_REPLY = Menu.FIRST + 5;
    /** 转发 */
    public static final int MENU_FORWARD = Menu.FIRST + 6;
    public static final int MENU_NEW = Menu.FIRST + 7;
    /**
     * No case in addMenuItem handles this ID, so passing it adds nothing.
     */
    public static final int MENU_REFRESH = Menu.FIRST + 8;
    public static final int MENU_SETTING = Menu.FIRST + 9;

    /**
     * An ID not matched by any case leaves the menu unchanged, while calling twice with the same
     * ID adds a second item.
     */
    public static Menu addMenuItem(Menu menu, int item) {
        switch (item) {
            case MENU_DELETE:
                menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "删除").setIcon(android.R.drawable.ic_menu_delete);
                break;
            case MENU_REPLY:
                menu.add(Menu.NONE, MENU_REPLY, Menu.NONE, "回复").setIcon(android.R.drawable.ic_menu_revert);
                break;
            case MENU_CHANGE_VIEW:
                menu.add(Menu.NONE, MENU_CHANGE_VIEW, Menu.NONE, "切换视图").setIcon(android.R.drawable.ic_menu_help);
                break;
            case MENU_FORWARD:
                menu.add(Menu.NONE, MENU_FORWARD, Menu.NONE, "转发").setIcon(android.R.drawable.ic_menu_share);
                break;
            case MENU_NEW:
                menu.add(Menu.NONE, MENU_NEW, Menu.NONE, "撰写").setIcon(android.R.drawable.ic_menu_add);
                break;
            case MENU_ABOUT:
                menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "关于").setIcon(android.R.drawable.ic_menu_info_details);
                break;
            case MENU_EXIT:
                menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                break;
            case MENU_SETTING:
                // The only item whose icon comes from the app's own drawables instead of the
                // platform's.
                menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, "设置").setIcon(R.drawable.framework_btn_setting_n);
                break;
        }

        return menu;
    }

}
