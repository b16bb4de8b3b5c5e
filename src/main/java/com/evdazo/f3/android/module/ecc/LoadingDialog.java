/*
 * An AlertDialog subclass whose protected constructors pass the context, and optionally a theme,
 * to AlertDialog.
 */
package com.evdazo.f3.android.module.ecc;

import android.app.AlertDialog;
import android.content.Context;

public class LoadingDialog extends AlertDialog{

	protected LoadingDialog(Context context) {
		super(context);
	}
	protected LoadingDialog(Context context, int theme){
		super(context, theme);
	}
}
