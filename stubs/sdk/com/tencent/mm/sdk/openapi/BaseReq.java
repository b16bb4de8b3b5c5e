// Stand-in for the old WeChat SDK's BaseReq: the base of
// the requests that IWXAPI.sendReq carries to the stand-in WeChat. A request writes its fields
// into a Bundle (toBundle) and reads them back (fromBundle); checkArgs says whether WeChat would
// accept it.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_wxapi_basereq_transaction");
    }

    public boolean checkArgs() {
        return true;
    }
}
