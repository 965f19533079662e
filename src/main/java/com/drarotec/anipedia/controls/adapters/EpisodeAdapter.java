/*
 * Shows an array of Episode objects as one-line list rows. Rows are reused through a holder stored
 * in the row's tag, and a row is inflated only when none is supplied.
 */
package com.drarotec.anipedia.controls.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarotec.anipedia.datamodel.Episode;

public class EpisodeAdapter extends ArrayAdapter<Episode> {
	Context context;
	int layoutResourceId;
	Episode data[] = null;
	
	/**
	 * The context must be an Activity for getView's cast, and the layout must hold a TextView with
	 * the platform id text1.
	 */
	public EpisodeAdapter(Context context, int layoutResourceId, Episode[] data) {
		super(context, layoutResourceId, data);
		
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    EpisodeHolder holder = null;
	   
	    if(row == null) {
	    	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	    	row = inflater.inflate(layoutResourceId, parent, false);
	    	
	    	holder = new EpisodeHolder();
	        holder.mTxtTitle = (TextView)row.findViewById(android.R.id.text1);
	        row.setTag(holder);
	    } else {
	        holder = (EpisodeHolder)row.getTag();
	    }
	    
	    Episode episode = data[position];
	    // Only the first title is used, so an episode with an empty title list throws here.
	    // Episode 3 titled "Departure" shows as "3: Departure".
	    String display = Integer.toString(episode.getEpisodeNumber()) + ": " + episode.getTitles().get(0).getTitle();
	    holder.mTxtTitle.setText(display);
	   
	    return row;
	}
	
	static class EpisodeHolder {
		TextView mTxtTitle;
	}
}
