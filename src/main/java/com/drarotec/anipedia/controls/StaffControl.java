/*
 * Shows one staff member as a name and the task they had, reusing the alternative-title layout.
 * setStaffMember stores the member and fills both labels at once.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.Staff;

public class StaffControl extends LinearLayout {

	TextView mLblName;
	TextView mLblRole;
	Staff mStaff;
	
	public StaffControl(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alternative_title_control, this);
		// The height wraps its content, so each row is only as tall as its text.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		view.setLayoutParams(param);
		
		mLblName = (TextView)view.findViewById(R.id.lblTitle);
		mLblRole = (TextView)view.findViewById(R.id.lblTitleLanguage);
	}
	
	public void setStaffMember(Staff staff) {
		mStaff = staff;
		populate();
	}
	
	private void populate() {
		// A null member leaves both labels as they were.
		if (mStaff != null) {
			mLblName.setText(mStaff.getName());
			mLblRole.setText(mStaff.getTask());
		}
	}
	
}
