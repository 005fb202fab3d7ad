/*
 * Static helpers shared by both list screens: loading installed applications sorted by display
 * name, starting an app by package name and reporting whether it started, and showing a package
 * name as a toast while keeping it in the static packname field. The screens read packname right
 * after calling pkgNameApp, so that call must come first.
 */
package com.garmevik.allapplauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

public class Utilities {

	public static String packname;
	static String PREFS_READ_WRITE="com.garmevik.allapplauncher";
	
	public static List<ApplicationInfo> getInstalledApplication(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		// The list can include packages with no launch intent; launchApp returns false for those.
		List<ApplicationInfo> listApp = packageManager.getInstalledApplications(0);
		Collections.sort(listApp, new ApplicationInfo.DisplayNameComparator(packageManager));
		return listApp;
	}

	public static boolean launchApp(Context c, 
							PackageManager pm, 
							String pkgName) {
		
		// A null intent means the package has no launchable activity, so nothing starts and false
		// is returned without a toast.
		Intent intent = pm.getLaunchIntentForPackage(pkgName);
		if (intent != null) {
			try {
				c.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Toast toast = Toast.makeText(c, "Application Not Found", Toast.LENGTH_LONG);
				toast.show();
				
			}
		}
		return false;
	}
	
	public static boolean pkgNameApp(Context c, 
			PackageManager pm, 
			String pkgName) {

		Toast toast = Toast.makeText(c, pkgName, Toast.LENGTH_LONG);
		toast.show();
		packname=pkgName;
		return false;
		}
}
