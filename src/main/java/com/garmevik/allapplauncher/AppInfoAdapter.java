/*
 * Turns a list of ApplicationInfo entries into list rows that show each app's icon and label, both
 * looked up through the given PackageManager. The count, items and rows all read the list
 * directly, and a row's id is simply its position.
 */
package com.garmevik.allapplauncher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row (layout_appinfo) for each installed app: its icon and its label.
 */
public class AppInfoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept as passed in and never copied or sorted here, so the rows follow this list's own order,
	 * and every position must be below its size.
	 */
	private List<ApplicationInfo> mListAppInfo;
	private PackageManager mPackManager;

	public AppInfoAdapter(Context c, List<ApplicationInfo> list, PackageManager pm) {
		mContext = c;
		mListAppInfo = list;
		mPackManager = pm;
	}

	@Override
	public int getCount() {
		return mListAppInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mListAppInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationInfo entry = mListAppInfo.get(position);
		View v = convertView;
		// A recycled row is reused as it is. A new row is inflated with attachToRoot false,
		// because the ListView attaches it itself.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.layout_appinfo, parent, false);
		}
		ImageView ivAppIcon = v.findViewById(R.id.ivIcon);
		TextView tvAppName = v.findViewById(R.id.tvName);
		// The icon and label are loaded again on every bind, including reused rows, so a recycled
		// row never keeps the previous app's values.
		ivAppIcon.setImageDrawable(entry.loadIcon(mPackManager));
		tvAppName.setText(entry.loadLabel(mPackManager));
		return v;
	}
}
