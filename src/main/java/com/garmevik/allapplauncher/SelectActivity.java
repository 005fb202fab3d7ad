/*
 * Shows the installed applications, sorted by display name, in the list from the main layout and
 * lets the user pick one to become the stored app. A tap shows the package name through
 * Utilities.pkgNameApp, which also sets the static Utilities.packname. That field is then written
 * to the shared preferences under "pkgname", with "firstlaunch" set to 0. The edit is committed
 * and the screen closed only when Utilities.launchApp starts the app. Unlike MainActivity,
 * onCreate never reads the stored choice, so this screen shows the list on every start.
 */
package com.garmevik.allapplauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SelectActivity extends Activity {

	private PackageManager mPackManager;
	private ListView mListAppInfo;
	
	/**
	 * Same preference file name MainActivity reads at startup, so a pick made here is the one it
	 * launches next time.
	 */
	String PREFS_READ_WRITE="com.garmevik.allapplauncher";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mListAppInfo = findViewById(R.id.lvApps);
		AppInfoAdapter adapter = new AppInfoAdapter(this, 
				Utilities.getInstalledApplication(this), 
				getPackageManager());
		mListAppInfo.setAdapter(adapter);
		mListAppInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int pos, long id) {
				AppInfoAdapter appInfoAdapter = (AppInfoAdapter) parent.getAdapter();
				ApplicationInfo appInfo = (ApplicationInfo) appInfoAdapter.getItem(pos);
				// Must run before packname is read below, because it is what sets
				// Utilities.packname; without it the previous pick, or null, would be saved.
				Utilities.pkgNameApp(parent.getContext(), getPackageManager(), appInfo.packageName);
				SharedPreferences app_preferences = getSharedPreferences(PREFS_READ_WRITE, Context.MODE_PRIVATE);
			    // These edits take effect only on commit; if the launch fails the editor is
			    // dropped and the earlier choice stays stored.
			    SharedPreferences.Editor editor = app_preferences.edit();
			    editor.putString("pkgname", Utilities.packname);
			    // A value of 0 makes MainActivity launch the stored package directly instead of
			    // showing its list.
			    editor.putInt("firstlaunch", 0);
			    // Only a pick that starts replaces the stored one and closes this screen.
			    if (Utilities.launchApp(parent.getContext(), getPackageManager(), appInfo.packageName)) {
			    	editor.commit();
			    	finish();
			    }
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The dialog is built for any menu item but shown only for the about item.
	    AlertDialog.Builder infobox = new AlertDialog.Builder(this);
	    infobox.setTitle("О программе.");
	    infobox.setMessage(getString(R.string.version) + "\n" +  
	                       getString(R.string.about));
	    infobox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface arg0, int arg1) {
	        }
	    });
	    // Обработка нажатий
	    switch (item.getItemId()) {
	        case R.id.about:infobox.show();
	        	break;
	        // Неизвестный пункт меню
	        default:
	            return super.onOptionsItemSelected(item);
	    }

	    return true;
	}

}
