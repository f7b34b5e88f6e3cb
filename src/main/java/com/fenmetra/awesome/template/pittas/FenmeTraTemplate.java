package com.fenmetra.awesome.template.pittas;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Opens FenmeTra when an up-to-date version is installed, otherwise shows a
 * screen asking the user to install or update FenmeTra.
 */
public class FenmeTraTemplate extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The package name is fixed; the version check below compares against the
		// fenmetra_version_code string resource, which must parse as an int or parseInt throws
		// NumberFormatException.
		PackageInfo packageInfo = appInstalledOrNot("com.fenmetra");
		if (packageInfo == null) {
			// FenmeTra is not installed.
			findViewById(R.id.installFenmeTraContainer).setVisibility(
					View.VISIBLE);
		} else if (packageInfo.versionCode < Integer
				.parseInt(getResources().getString(R.string.fenmetra_version_code))) {

			// FenmeTra is installed, but it's outdated.
			findViewById(R.id.updateFenmeTraContainer).setVisibility(
					View.VISIBLE);
		} else {

			// FenmeTra is installed and is up-to-date.
			try {

				// Launch FenmeTra right away and close this activity.
				Intent intent = new Intent();
				intent.setClassName("com.fenmetra",
						"com.fenmetra.HomeActivity");

				// If our own package lookup fails, FenmeTra is still launched, just without the
				// packageName extra.
				try {
					// Tell FenmeTra which package the covers come from.
					intent.putExtra("packageName",
							getPackageManager().getPackageInfo(
									getPackageName(), 0).packageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				startActivity(intent);

				// Finishing here keeps this screen off the back stack, so pressing back in
				// FenmeTra does not return to it.
				finish();
				
			} catch (ActivityNotFoundException e) {
				
				// FenmeTra could not be started, so show the install screen.
				findViewById(R.id.installFenmeTraContainer).setVisibility(
						View.VISIBLE);
			}
		}

	}

	public void installFenmeTra(View view) {
		// Send the user to the market page of FenmeTra.
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A market: link needs a store app to handle it; without one nothing is opened and
		// this screen stays.
		i.setData(Uri.parse("market://details?id=com.fenmetra"));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Check if a separate application is installed on the user's phone.
	 * 
	 * @param packageName
	 *            What package should be looked for?
	 * @return The package info, or null if the package was not found.
	 */
	private PackageInfo appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		PackageInfo info = null;
		try {
			// The missing-package exception is swallowed so that null alone signals "not
			// installed".
			info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

}
