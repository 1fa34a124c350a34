/*
 * Feeds a grid one centered TextView per position, the drawable from icons above the text from
 * labels at the same index. getCount follows icons alone, so a shorter labels array makes getView
 * and getItem throw.
 */
package com.melritra.name.springindicator.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritra.name.springindicator.simple.R;

/**
 * One cell per icon, the icon over its label; icons and labels are parallel arrays.
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private int[] icons;
	private String[] labels;

	public GridViewAdapter(Context context, int[] icons, String[] labels) {
		this.context = context;
		this.icons = icons;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds since this adapter returns only TextViews; each property below is reset,
		// so a reused cell keeps nothing of its old position.
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		cell.setTextColor(context.getResources().getColor(R.color.maintext));
		cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		cell.setText(labels[position]);
		return cell;
	}
}
