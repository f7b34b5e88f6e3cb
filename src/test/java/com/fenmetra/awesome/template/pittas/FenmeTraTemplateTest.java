/*
 * Checks the three outcomes of launching the app against the version code required by a string
 * resource. With no package installed, or with the package at the required code but no home
 * activity, the install screen shows. One version below, the update screen shows. At the required
 * code, the app starts the home activity, passes its own package name and finishes. Each test sets
 * the package state through launch before the activity starts.
 */
package com.fenmetra.awesome.template.pittas;

import static com.fenmetra.awesome.template.pittas.FenmeTraLaunch.launch;
import static com.fenmetra.awesome.template.pittas.FenmeTraLaunch.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenmeTraTemplateTest {

	/**
	 * Parses the fenmetra_version_code string resource as the required version; parseInt throws
	 * NumberFormatException if that string is not a whole number.
	 */
	private static int required() {
		return Integer.parseInt(RuntimeEnvironment.getApplication().getString(
				R.string.fenmetra_version_code));
	}

	@Test
	public void notInstalledShowsInstallScreen() throws Exception {
		Activity activity = launch(null, true);
		assertTrue(shows(activity, R.id.installFenmeTraContainer));
		assertFalse(shows(activity, R.id.updateFenmeTraContainer));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void outdatedShowsUpdateScreen() throws Exception {
		// The smallest outdated case: if 5 is required, version 4 is installed.
		Activity activity = launch(required() - 1, true);
		assertTrue(shows(activity, R.id.updateFenmeTraContainer));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void upToDateOpensFenmeTraAndFinishes() throws Exception {
		Activity activity = launch(required(), true);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("com.fenmetra", "com.fenmetra.HomeActivity"),
				started.getComponent());
		assertEquals(activity.getPackageName(), started.getStringExtra("packageName"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeActivityMissingShowsInstallScreen() throws Exception {
		// The package is at the required code, but without a home activity it is treated as not
		// installed.
		Activity activity = launch(required(), false);
		assertTrue(shows(activity, R.id.installFenmeTraContainer));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void buttonOpensStorePage() throws Exception {
		Activity activity = launch(null, true);
		// The install button is taken as the first child of the container, so reordering that
		// layout changes what this test clicks.
		View button = ((ViewGroup) activity.findViewById(
				R.id.installFenmeTraContainer)).getChildAt(0);
		// Without a store app the tap starts nothing and the screen stays.
		button.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(shows(activity, R.id.installFenmeTraContainer));

		// The store is only what the package manager is told.
		ComponentName store = new ComponentName("store", "store.Details");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		// Once the store activity and its market filter are registered, the view intent resolves,
		// so the second click starts it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);

		button.performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.fenmetra", started.getDataString());
	}
}
