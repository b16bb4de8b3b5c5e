/*
 * Synchronises the device and stored user identity with the server by posting a JSON request, for
 * up to TRY_COUNT attempts. On a reply whose code is 1, it stores the SIM id and version code and
 * adopts the server's user id and phone when none is stored locally. It then copies the stored
 * phone into Constants.userId and, if the identity changed, optionally notifies listeners.
 */
package com.evdazo.f3.android.corea.manager;

import org.json.JSONObject;

import android.content.Context;

import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.LogUtil;

public class AsyncUserThread {
    /**
     * Total attempts, not retries: 2 means one try and at most one more, and an exception or a
     * non-1 code each use up an attempt.
     */
    private static final int TRY_COUNT = 2;

    private final Context context;
    private final boolean notify;

    public AsyncUserThread(Context context) {
        this(context, false);
    }

    public AsyncUserThread(Context context, boolean notify) {
        // Keeps the application context when one exists, so the instance never holds an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.notify = notify;
    }

    public boolean run() {
        PreferencesManager prefs = new PreferencesManager(context);
        Engine engine = Engine.getMe(context);
        // IMSI and version code are read once before the loop, so both attempts send the same
        // values and a success stores them.
        String imsi = engine.getImsi();
        int versionCode = Engine.getVersionCode(context);
        for (int i = 0; i < TRY_COUNT; i++) {
            try {
                JSONObject request = new JSONObject();
                request.put("ECID", "608978");
                request.put("IMEI", Engine.getIMEI(context));
                request.put("IMSI", imsi);
                request.put("Msisdn", prefs.getUserNewPhone());
                request.put("UserId", prefs.getUserNewId());
                request.put("Platform", "a");
                request.put("Version", versionCode);
                request.put("UA", Engine.getUa());
                String url = Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_SYNC_USER;
                LogUtil.d("AsyncUserThread--->syncUser " + url);
                JSONObject reply = new Response().execute(url, request);
                if (reply != null && reply.optInt("code", 0) == 1) {
                    prefs.setSIMId(imsi);
                    prefs.setVersionCode(versionCode);
                    JSONObject data = reply.optJSONObject("data");
                    boolean changed = false;
                    // Server identity is adopted only when no user id is stored yet and the
                    // reply's UserId is non-empty; an existing local id is never overwritten.
                    if (data != null && prefs.getUserNewId().length() == 0) {
                        String userId = data.optString("UserId", "");
                        if (userId.length() > 0) {
                            prefs.setUserNewId(userId);
                            prefs.setUserNewPhone(data.optString("Msisdn", ""));
                            changed = true;
                        }
                    }
                    Constants.userId = prefs.getUserNewPhone();
                    // Listeners fire only when an id was newly adopted and the instance was built
                    // with notify set to true.
                    if (changed && notify) {
                        NotifyCallBackManager.notifyListeners();
                    }
                    return true;
                }
                LogManager.d("同步用户信息失败:" + (reply == null ? "null" : reply.optString("notice")));
            } catch (Exception e) {
                LogManager.logEx(e);
            }
        }
        return false;
    }
}
