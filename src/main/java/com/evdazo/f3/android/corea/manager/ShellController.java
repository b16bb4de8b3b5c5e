/*
 * Reads an optional properties asset once and turns it into two answers: an ordered list of
 * TTModule entries taken from a comma-separated id list, and a single shell id string. Both public
 * methods go through load, which caches the Properties object in a static field, so the asset is
 * opened at most once per process. A missing or unreadable asset leaves the Properties empty, so
 * every lookup falls back to the default id. The item list is built lazily on the first call and
 * then kept as a shared unmodifiable list.
 */
package com.evdazo.f3.android.corea.manager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import android.content.Context;

import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;

public class ShellController {
    private static final String CONFIG_FILE = "shell_config.properties";

    /**
     * Fallback used when a key is absent or the asset is missing; it is built from the
     * ModuleController constant, so it parses back to that module's int key.
     */
    private static final String DEFAULT_SHELL_ID = String.valueOf(ModuleController.MODULE_ECC);

    private static Properties config;
    private static List<TTModule> shellItems;

    private ShellController() {
    }

    public static synchronized List<TTModule> getShellItemList(Context context) {
        if (shellItems == null) {
            Map<Integer, TTModule> modules = ModuleController.getModule(context);
            List<TTModule> items = new ArrayList<TTModule>();
            String value = load(context).getProperty("shell.items", DEFAULT_SHELL_ID);
            // Ids with no entry in the module map, including those convertToInt turns into -1, are
            // skipped, so the list may be empty; a repeated id adds the same module twice, in
            // order.
            for (String id : value.split(",")) {
                TTModule module = modules.get(StringUtil.convertToInt(id, -1));
                if (module != null) {
                    items.add(module);
                }
            }
            // Cached for the life of the class, so later changes to the config or the module map
            // are not seen, and callers cannot modify the shared list.
            shellItems = Collections.unmodifiableList(items);
            LogUtil.d("ShellController--->shell items: " + shellItems);
        }
        return shellItems;
    }

    public static String getShellIDByShellConfig(Context context) {
        String id = load(context).getProperty("shell.id", DEFAULT_SHELL_ID).trim();
        // A blank value such as "shell.id=  " trims to empty and falls back to the default instead
        // of returning an empty id.
        return id.length() == 0 ? DEFAULT_SHELL_ID : id;
    }

    private static synchronized Properties load(Context context) {
        if (config == null) {
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = context.getAssets().open(CONFIG_FILE);
                properties.load(in);
            } catch (Exception e) {
                // Any failure, including a missing asset, is logged and swallowed, and the
                // defaults apply from then on.
                LogUtil.w("ShellController", "no " + CONFIG_FILE + ", using defaults: " + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Assigned even after a failure, so a missing asset is not retried on later calls.
            config = properties;
        }
        return config;
    }
}
