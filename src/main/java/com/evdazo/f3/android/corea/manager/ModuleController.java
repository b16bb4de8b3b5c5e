/*
 * Maps fixed module ids to TTModule entries, each naming the screen class for that module. The
 * first synchronized getModule call builds the map, which keeps insertion order and is read-only
 * afterwards, so every caller shares one instance.
 */
package com.evdazo.f3.android.corea.manager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;

import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.module.ecc.HomeUI;
import com.evdazo.f3.android.module.snsb.YYCircleListUI;

public class ModuleController {
    public static final int MODULE_ECC = 14;

    public static final int MODULE_SNSB = 23;

    public static final int MODULE_PERSONAL_CENTRE = 1;

    private static Map<Integer, TTModule> modules;

    private ModuleController() {
    }

    public static synchronized Map<Integer, TTModule> getModule(Context context) {
        if (modules == null) {
            Map<Integer, TTModule> map = new LinkedHashMap<Integer, TTModule>();
            map.put(MODULE_ECC, new TTModule(MODULE_ECC, HomeUI.class.getName()));
            map.put(MODULE_SNSB, new TTModule(MODULE_SNSB, YYCircleListUI.class.getName()));
            map.put(MODULE_PERSONAL_CENTRE, new TTModule(MODULE_PERSONAL_CENTRE, CentreUI.class.getName()));
            // Because the map is unmodifiable, a put or remove by any caller throws
            // UnsupportedOperationException.
            modules = Collections.unmodifiableMap(map);
        }
        return modules;
    }
}
