/*
 * Robolectric tests drive MainActivity, SelectActivity and Utilities.launchApp against a shadow
 * package manager that is given three fake apps before each test. Taps go through the ListView's
 * own item-click path. The stored choice is read and written directly in the app's
 * SharedPreferences file, so a test can set up a previous pick or check what a tap saved. Each
 * check on launching takes the next intent the activity started, consuming it, and checks whether
 * the activity is finishing.
 */
package com.garmevik.allapplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

	private Application app;
	private PackageManager pm;

	@Before
	public void installApps() throws Exception {
		app = RuntimeEnvironment.getApplication();
		pm = app.getPackageManager();
		// Installed out of label order, so the ordering check in the list test proves sorting
		// rather than insertion order.
		install("org.example.zeta", "Zeta", true);
		install("org.example.alpha", "Alpha", true);
		// Has no launcher activity, so any attempt to launch it fails; the failure tests rely on
		// this.
		install("org.example.nolaunch", "Mid", false);
	}

	@Test
	public void listShowsEveryInstalledAppByLabel() {
		ListView list = start(MainActivity.class).findViewById(R.id.lvApps);
		List<String> ours = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			ApplicationInfo info = (ApplicationInfo) list.getItemAtPosition(i);
			// Passing null as convertView forces a fresh row, so each label and icon comes from
			// that row's own bind.
			View row = list.getAdapter().getView(i, null, list);
			String label = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
			assertEquals(info.loadLabel(pm).toString(), label);
			assertNotNull(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable());
			if (info.packageName.startsWith("org.example.")) {
				ours.add(label);
			}
		}
		// The list must hold every installed app, not only the fakes and not only launchable ones.
		assertEquals(pm.getInstalledApplications(0).size(), list.getCount());
		// Label order Alpha, Mid, Zeta; Mid is listed even though it cannot be launched.
		assertEquals(Arrays.asList("Alpha", "Mid", "Zeta"), ours);
	}

	@Test
	public void tapStoresPickStartsItAndCloses() {
		MainActivity activity = start(MainActivity.class);
		tap(activity, "org.example.zeta");
		assertEquals("org.example.zeta", ShadowToast.getTextOfLatestToast());
		assertEquals("org.example.zeta", prefs().getString("pkgname", null));
		// A tap also flips firstlaunch to 0; the default 1 makes a missing write fail this check.
		assertEquals(0, prefs().getInt("firstlaunch", 1));
		// The started component must be the one the package manager resolves for zeta, which is
		// org.example.zeta.Start as registered by install.
		assertEquals(pm.getLaunchIntentForPackage("org.example.zeta").getComponent(), startedComponent(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storedChoiceStartsThatAppOrListsOnceItIsGone() {
		store("org.example.alpha");
		MainActivity activity = start(MainActivity.class);
		assertEquals("org.example.alpha", startedComponent(activity).getPackageName());
		assertTrue(activity.isFinishing());

		// This package was never installed, so MainActivity must start nothing, stay open and show
		// the list.
		store("org.example.removed");
		activity = start(MainActivity.class);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertTrue(((ListView) activity.findViewById(R.id.lvApps)).getCount() > 0);
	}

	@Test
	public void selectListsDespiteChoiceAndItsPickOpensNextTime() {
		store("org.example.alpha");
		SelectActivity select = start(SelectActivity.class);
		// A stored choice does not make SelectActivity skip its list.
		assertNull(shadowOf(select).getNextStartedActivity());
		tap(select, "org.example.zeta");
		assertEquals("org.example.zeta", startedComponent(select).getPackageName());
		assertTrue(select.isFinishing());

		// The new pick replaced alpha, so a fresh MainActivity now opens zeta.
		assertEquals("org.example.zeta", startedComponent(start(MainActivity.class)).getPackageName());
	}

	@Test
	public void aboutItemShowsDialogInBothScreens() {
		for (Activity activity : new Activity[] { start(MainActivity.class), start(SelectActivity.class) }) {
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			assertEquals(R.id.group1, menu.findItem(R.id.about).getGroupId());

			assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("О программе.", shadowOf(dialog).getTitle().toString());
			assertEquals(activity.getString(R.string.version) + "\n" + activity.getString(R.string.about),
					shadowOf(dialog).getMessage().toString());
			// The neutral button dismisses the dialog; idling the main looper runs the pending
			// work before isShowing is checked.
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());

			// An item whose id is the group id, not about, must go unhandled and must not open a
			// new dialog.
			assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.group1)));
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void launchFailureKeepsListAndChoiceOrToastsNotFound() {
		MainActivity activity = start(MainActivity.class);
		tap(activity, "org.example.nolaunch");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertNull(prefs().getString("pkgname", null));

		store("org.example.alpha");
		SelectActivity select = start(SelectActivity.class);
		tap(select, "org.example.nolaunch");
		assertNull(shadowOf(select).getNextStartedActivity());
		assertFalse(select.isFinishing());
		// A failed pick in SelectActivity leaves the earlier choice untouched.
		assertEquals("org.example.alpha", prefs().getString("pkgname", null));

		// Alpha is launchable, but this context's startActivity always throws, so launchApp must
		// take its not-found path, return false and show that toast.
		Context noActivities = new ContextWrapper(app) {
			@Override
			public void startActivity(Intent intent) {
				throw new ActivityNotFoundException();
			}
		};
		assertFalse(Utilities.launchApp(noActivities, pm, "org.example.alpha"));
		assertEquals("Application Not Found", ShadowToast.getTextOfLatestToast());
	}

	private <T extends Activity> T start(Class<T> activityClass) {
		// setup runs the activity through creation up to resumed and visible, so the list and any
		// automatic launch are already done.
		return Robolectric.buildActivity(activityClass).setup().get();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("com.garmevik.allapplauncher", Context.MODE_PRIVATE);
	}

	private void store(String pkg) {
		// commit writes synchronously, so the next activity started in the test sees the choice;
		// firstlaunch 0 matches what a tap stores.
		prefs().edit().putString("pkgname", pkg).putInt("firstlaunch", 0).commit();
	}

	private static ComponentName startedComponent(Activity activity) {
		// Throws NullPointerException if nothing was started, which makes such a test fail.
		return shadowOf(activity).getNextStartedActivity().getComponent();
	}

	/** Clicks the row of pkg through the list's own click path. */
	private static void tap(Activity activity, String pkg) {
		ListView list = activity.findViewById(R.id.lvApps);
		for (int i = 0; i < list.getCount(); i++) {
			if (((ApplicationInfo) list.getItemAtPosition(i)).packageName.equals(pkg)) {
				// The id argument is i, matching the adapter's getItemId, which returns the
				// position.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		fail(pkg + " is not listed");
	}

	private void install(String pkg, String label, boolean launchable) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// nonLocalizedLabel is what loadLabel returns, giving each fake app a fixed label.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(info);
		// Only launchable apps get an activity with a MAIN/LAUNCHER filter, which is what
		// getLaunchIntentForPackage resolves.
		if (launchable) {
			ComponentName start = new ComponentName(pkg, pkg + ".Start");
			shadowOf(pm).addActivityIfNotPresent(start);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(start, filter);
		}
	}
}
