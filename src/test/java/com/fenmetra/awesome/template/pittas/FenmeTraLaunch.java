package com.fenmetra.awesome.template.pittas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the host, and this launches the app as Android's
 * launcher would. What is installed of FenmeTra is the setting
 * -Dfenmetra.versionCode=N (absent: not installed). Run by the README's start
 * command; not named like a test, so the test command leaves it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class FenmeTraLaunch {

	/**
	 * Tells the package manager of FenmeTra at versionCode (null: not
	 * installed), with its HomeActivity when homeActivity, then starts this
	 * package's launch intent, checking that started activities exist.
	 */
	static Activity launch(Integer versionCode, boolean homeActivity)
			throws ClassNotFoundException {
		Application context = RuntimeEnvironment.getApplication();
		// Makes starting an activity the package manager doesn't know throw, as on a device,
		// instead of only being recorded.
		shadowOf(context).checkActivities(true);
		if (versionCode != null) {
			PackageInfo fenmetra = new PackageInfo();
			fenmetra.packageName = "com.fenmetra";
			fenmetra.versionCode = versionCode;
			fenmetra.applicationInfo = new ApplicationInfo();
			fenmetra.applicationInfo.packageName = "com.fenmetra";
			if (homeActivity) {
				ActivityInfo home = new ActivityInfo();
				home.packageName = "com.fenmetra";
				home.name = "com.fenmetra.HomeActivity";
				home.applicationInfo = fenmetra.applicationInfo;
				fenmetra.activities = new ActivityInfo[] { home };
			}
			shadowOf(context.getPackageManager()).installPackage(fenmetra);
		}
		// Null when the manifest declares no launcher activity, and then the next line throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Class<? extends Activity> activity = Class.forName(
				intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so whatever it does on
		// launch has happened on return.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Whether the activity shows the given container. */
	static boolean shows(Activity activity, int container) {
		// Throws when the layout lacks the container; INVISIBLE and GONE both count as not shown.
		return activity.findViewById(container).getVisibility() == View.VISIBLE;
	}

	@Test
	public void start() throws Exception {
		String versionCode = System.getProperty("fenmetra.versionCode");
		Activity activity = launch(
				versionCode == null ? null : Integer.valueOf(versionCode), true);
		// Takes the intent off the queue; null when the activity started nothing.
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			System.out.println("started " + started.getComponent().getClassName()
					+ " with packageName=" + started.getStringExtra("packageName"));
		} else if (shows(activity, R.id.updateFenmeTraContainer)) {
			System.out.println("update screen shows");
		} else if (shows(activity, R.id.installFenmeTraContainer)) {
			System.out.println("install screen shows");
		}
	}
}
