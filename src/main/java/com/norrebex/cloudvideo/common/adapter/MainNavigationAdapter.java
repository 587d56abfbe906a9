/*
 * Renders bottom-navigation items from SimpleAdapter map data, sizing each cell so the items share
 * the screen width. Each map is read through the from keys: from[1] holds the label string
 * resource, from[0] the normal icon and from[2] the highlighted icon. setSelection stores a label
 * resource id and redraws, and getView highlights the item whose label id equals it.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.UnitConversion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNavigationAdapter extends SimpleAdapter {

	static public class ViewHolder {
		private ImageView image;

		private TextView text;
	}

	private Context context;
	private String TAG = getClass().getName();
	/**
	 * Holds the label string resource of the highlighted item, not a list index. Its starting
	 * value of -1 matches no item.
	 */
	private int CurrentPositionName = -1;

	private String[] from;

	public MainNavigationAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.from = from;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> theMap = (HashMap<String, Integer>) getItem(position);
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_bottom_navigation_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.main_navigation_image);
			holder.text = (TextView) convertView
					.findViewById(R.id.main_navigation_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		int navigationNameRes = theMap.get(from[1]);
		holder.text.setText(context.getText(navigationNameRes));

		
		// n indexes from: 0 picks the normal icon and 2 the selected one, so from needs at least
		// three keys.
		int n = 0;
		if (CurrentPositionName == navigationNameRes){
			n = 2;
		}
		holder.image.setImageResource(Integer.parseInt(theMap.get(from[n])
				.toString()));

		int lvwidth = this.getCount();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The cell width takes 10 px per item off the screen width and splits the rest evenly,
		// e.g. 1080 px with 4 items gives (1080 - 40) / 4 = 260 px. The height is a fixed 60 dp.
		int screenWidth = (dm.widthPixels - lvwidth * 10) / lvwidth;

		UnitConversion.getInstance();
		int height = UnitConversion.dip2px(context, 60);

		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				screenWidth, height);
		convertView.setLayoutParams(param);

		return convertView;
	}

	public void setSelection(int CurrentPositionName) {
		this.CurrentPositionName = CurrentPositionName;
		notifyDataSetChanged();
	}

	public int getSelection() {
		return CurrentPositionName;
	}
}
