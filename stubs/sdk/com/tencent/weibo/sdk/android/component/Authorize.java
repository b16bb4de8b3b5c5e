// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.Authorize: the web authorisation page
// used when the Tencent Weibo client is missing. It grants this device's account, keeps the token through Util as
// the SDK page does (ACCESS_TOKEN, EXPIRES_IN, OPEN_ID, REFRESH_TOKEN, AUTHORIZETIME), answers RESULT_OK and closes.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;

public class Authorize extends Activity {
    private static final long EXPIRES_IN_SECONDS = 7L * 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String seed = Integer.toHexString(getPackageName().hashCode());
        String openId = (seed + "0000000000000000000000000000000").substring(0, 32);
        Util.saveSharePersistent(this, "ACCESS_TOKEN", seed + Long.toHexString(System.currentTimeMillis()));
        Util.saveSharePersistent(this, "EXPIRES_IN", String.valueOf(EXPIRES_IN_SECONDS));
        Util.saveSharePersistent(this, "OPEN_ID", openId);
        Util.saveSharePersistent(this, "REFRESH_TOKEN", "");
        Util.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
        setResult(RESULT_OK);
        finish();
    }
}
