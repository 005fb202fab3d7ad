package com.garmevik.allapplauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Start screen. Once an app has been picked, later starts hand straight over to that app;
 * otherwise the list of installed apps is shown.
 */
public class MainActivity extends Activity {

	private PackageManager mPackManager;
	private ListView mListAppInfo;
	
	String PREFS_READ_WRITE="com.garmevik.allapplauncher";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SharedPreferences app_preferences = getSharedPreferences(PREFS_READ_WRITE, Context.MODE_PRIVATE);
		// Search for custom setting, otherwise revert to default.
	    String pkgname = app_preferences.getString("pkgname", "Null");
	    // The default of 1 means no choice is stored yet. Only a pick from the list writes 0.
	    int firstlaunch = app_preferences.getInt("firstlaunch", 1);
	    SharedPreferences.Editor editor = app_preferences.edit();
	    editor.commit();
	    if (firstlaunch==0){
	    	
			Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pkgname);
			// The saved app may have been removed; then the list is shown again
			if (LaunchIntent != null) {
				startActivity(LaunchIntent);
				finish();
			}
	    }
		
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
				// This sets Utilities.packname, which is read on the next lines, so it must run
				// before putString.
				Utilities.pkgNameApp(parent.getContext(), getPackageManager(), appInfo.packageName);
				SharedPreferences app_preferences = getSharedPreferences(PREFS_READ_WRITE, Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = app_preferences.edit();
			    editor.putString("pkgname", Utilities.packname);
			    // Both keys are written together so that the next start finds firstlaunch 0
			    // together with a package name.
			    editor.putInt("firstlaunch", 0);
			    // Only a pick that starts is stored and closes this screen. startActivity only queues
			    // the start and commit writes synchronously, so the choice is stored before the chosen
			    // app starts and this screen closes.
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
	    AlertDialog.Builder infobox = new AlertDialog.Builder(this);
	    infobox.setTitle("О программе.");
	    // The version string comes first, with the about text on the line below it.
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
