/*
 * Binds an array of DatedLink objects to two-line list rows of title and date. getView reuses a
 * recycled row and reads its cached text views from the row's tag, and it inflates and tags a new
 * row only when none is supplied. The title has its HTML markup stripped, and the date uses the
 * context's date format.
 */
package com.drarotec.anipedia.controls.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.DatedLink;

import java.text.DateFormat;

public class DatedLinkAdapter extends ArrayAdapter<DatedLink> {
	Context context;
	int layoutResourceId;
	DatedLink data[] = null;
	
	/**
	 * The context must be an Activity, because getView casts it to reach a layout inflater. The
	 * layout must contain lblFirstLine and lblSecondLine.
	 */
	public DatedLinkAdapter(Context context, int layoutResourceId, DatedLink[] data) {
		super(context, layoutResourceId, data);
		
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    DatedLinkHolder holder = null;
	   
	    if (row == null) {
	    	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	    	row = inflater.inflate(layoutResourceId, parent, false);
	    	
	    	holder = new DatedLinkHolder();
	        holder.mTxtTitle = (TextView)row.findViewById(R.id.lblFirstLine);
	        holder.mTxtDate = (TextView)row.findViewById(R.id.lblSecondLine);
	        
	        row.setTag(holder);
	    } else {
	        holder = (DatedLinkHolder)row.getTag();
	    }
	    
	    DatedLink link = data[position];
	    
	    // Html.fromHtml parses the markup and toString keeps only its text, so "<b>A</b>" shows as
	    // "A".
	    holder.mTxtTitle.setText(Html.fromHtml(link.getTitle()).toString());
	    DateFormat df = android.text.format.DateFormat.getDateFormat(context);
	    holder.mTxtDate.setText(df.format(link.getDate()));
	   
	    return row;
	}
	
	static class DatedLinkHolder {
		TextView mTxtTitle;
	    TextView mTxtDate;
	}
}
