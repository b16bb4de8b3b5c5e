package com.evdazo.f3.android.corea.manager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;

import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.module.ecc.HomeUI;
import com.evdazo.f3.android.module.snsb.YYCircleListUI;

/**
 * 模块注册表: 模块编号 -> {@link TTModule}.
 */
public class ModuleController {

    /** 订餐(电子商务 ecc) */
    public static final int MODULE_ECC = 14;
    /** 圈子(snsb) */
    public static final int MODULE_SNSB = 23;
    /** 个人中心 */
    public static final int MODULE_PERSONAL_CENTRE = 1;

    private static Map<Integer, TTModule> modules;

    private ModuleController() {
    }

    /**
     * 取得全部模块(第一次调用时建立), 键为模块编号.
     */
    public static synchronized Map<Integer, TTModule> getModule(Context context) {
        if (modules == null) {
            Map<Integer, TTModule> map = new LinkedHashMap<Integer, TTModule>();
            map.put(MODULE_ECC, new TTModule(MODULE_ECC, HomeUI.class.getName()));
            map.put(MODULE_SNSB, new TTModule(MODULE_SNSB, YYCircleListUI.class.getName()));
            map.put(MODULE_PERSONAL_CENTRE, new TTModule(MODULE_PERSONAL_CENTRE, CentreUI.class.getName()));
            modules = Collections.unmodifiableMap(map);
        }
        return modules;
    }
}
