package com.drarotec.anipedia.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarotec.anipedia.datamodel.Link;

/**
 * Shows each Link's title as one row. The layout must be a single TextView, such as
 * android.R.layout.simple_list_item_1.
 */
public class LinkAdapter extends ArrayAdapter<Link> {

	public LinkAdapter(Context context, int layoutResourceId, Link[] data) {
		super(context, layoutResourceId, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView)super.getView(position, convertView, parent);
		row.setText(getItem(position).getTitle());
		return row;
	}
}
