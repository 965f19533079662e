/*
 * Shows one credit as a company name and the role that company had, reusing the alternative-title
 * layout. setCredit stores the credit and fills both labels at once.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.Credit;

public class CreditControl extends LinearLayout {

	TextView mLblName;
	TextView mLblRole;
	Credit mCredit;
	
	public CreditControl(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alternative_title_control, this);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		view.setLayoutParams(param);
		
		mLblName = (TextView)view.findViewById(R.id.lblTitle);
		mLblRole = (TextView)view.findViewById(R.id.lblTitleLanguage);
	}
	
	public void setCredit(Credit credit) {
		mCredit = credit;
		populate();
	}
	
	private void populate() {
		// A null credit leaves the labels as they were. A non-null credit must carry a company,
		// since its name is read directly.
		if (mCredit != null) {
			mLblName.setText(mCredit.getCompany().getName());
			mLblRole.setText(mCredit.getRole());
		}
	}
	
}
