/*
 * Generic host activity that shows a single Fragment chosen by the launching Intent. showFragment
 * stores the Fragment class as a serializable extra, plus an optional argument Bundle. onCreate
 * creates that class through its no-argument constructor, attaches the arguments, and puts it into
 * content_rl under a fixed tag.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.ec608978.android.R;

public class OneFragmentUI extends BaseFragmentActivity {

	/**
	 * Intent extra key for the Fragment class. It has the same text as FRAGMENT_TAG, but extras
	 * and fragment tags are separate namespaces.
	 */
	private static final String FRAGMENT_CLASS = "fragment";

	private static final String FRAGMENT_ARGUMENTS = "fragment_arguments";

	private static final String FRAGMENT_TAG = "fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_one_frament_activity);
		Fragment fragment = createFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// replace removes any fragment already in content_rl, such as one the FragmentManager
		// restored, before adding the new one.
		fragmentTransaction.replace(R.id.content_rl, fragment, FRAGMENT_TAG);
		fragmentTransaction.commit();
	}

	private Fragment createFragment() {
		@SuppressWarnings("unchecked")
		Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getExtras().get(FRAGMENT_CLASS);

		Fragment fragment = null;
		try {
			// newInstance needs an accessible no-argument constructor. If it fails, the exception
			// is printed and null is returned.
			fragment = fragmentClass.newInstance();
			// Arguments are attached only when the launching Intent carries a bundle under
			// FRAGMENT_ARGUMENTS; otherwise the fragment gets none.
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(FRAGMENT_ARGUMENTS)) {
				fragment.setArguments(getIntent().getExtras().getBundle(FRAGMENT_ARGUMENTS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	/**
	 * Opens the host with no argument Bundle, so the fragment's getArguments stays null.
	 */
	public static void showFragment(Context context, Class<? extends Fragment> clazz) {
		Intent intent = new Intent(context, OneFragmentUI.class);
		intent.putExtra(FRAGMENT_CLASS, clazz);
		context.startActivity(intent);
	}

	public static void showFragment(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
		Intent intent = new Intent(context, OneFragmentUI.class);
		intent.putExtra(FRAGMENT_CLASS, clazz);
		intent.putExtra(FRAGMENT_ARGUMENTS, bundle);
		context.startActivity(intent);
	}

}
