/*
 * Shows one alternative title as two labels: the title text, and the name of its language in the
 * device's current language. setTitle stores the item and fills both labels at once.
 * makeLocaleFromLangCode turns the item's language code into a Locale; when it gives null, the
 * language label is cleared.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.TitleLanguage;

import java.util.Locale;

public class AlternativeTitleControl extends LinearLayout {

	TextView mLblName;
	TextView mLblLanguage;
	TitleLanguage mTitle;
	
	public AlternativeTitleControl(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alternative_title_control, this);
		// With a root given, inflate returns that root, so these params are set on the control
		// itself and take effect in its parent's layout.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(param);
		
		mLblName = (TextView)view.findViewById(R.id.lblTitle);
		mLblLanguage = (TextView)view.findViewById(R.id.lblTitleLanguage);
	}
	
	public void setTitle(TitleLanguage title) {
		mTitle = title;
		populate();
	}
	
	private void populate() {
		// A null title leaves both labels as they were.
		if (mTitle != null) {
			mLblName.setText(mTitle.getTitle());
			Locale locale = makeLocaleFromLangCode(mTitle.getLanguage());
			if (locale == null) {
				mLblLanguage.setText("");
			} else {
				// On an English device the code "ja" shows as "Japanese"; a non-empty display
				// variant is appended in parentheses.
				String lang = locale.getDisplayLanguage(Locale.getDefault());
				if (!locale.getDisplayVariant(Locale.getDefault()).isEmpty())
					lang += (" (" + locale.getDisplayVariant(Locale.getDefault()) + ")");
				mLblLanguage.setText(lang);			
			}
		}
	}
	
	/**
	 * Splits on hyphens. One part gives a locale whose language is that part lowercased and whose
	 * country is the part as given. Two parts also add the second, lowercased, as variant, so
	 * "pt-BR" gives language "pt", country "pt", variant "br". A null code, or one with three or
	 * more parts, returns null.
	 */
	private Locale makeLocaleFromLangCode(String aISO639Code) {
		 
		  Locale countryLocale = null;

		  if (aISO639Code != null) {
			    
			  // this splitting technique doesn't validate anything, beware!
		    String[] explode = aISO639Code.split("-");
		    if (explode.length == 1) {//language but not country was specified.
		      String justLanguage = explode[0];
		      countryLocale = new Locale(justLanguage.toLowerCase(Locale.getDefault()), justLanguage);
		    }
		    else if (explode.length == 2) {//language and variant was specified.
		      String language = explode[0];
		      String variant = explode[1];
		      countryLocale = new Locale(language.toLowerCase(Locale.getDefault()), language, variant.toLowerCase(Locale.getDefault()));
		    }
		    if (countryLocale != null) {
		    	Log.d("anipedia", "Country language is " + countryLocale.getDisplayLanguage(Locale.getDefault()));
		    	Log.d("anipedia", "Country variant is " + countryLocale.getDisplayVariant(Locale.getDefault()));
		    } else {
		    	Log.d("anipedia", "Locale is null");
		    	countryLocale = null;
		    }
		  } else {
			Log.w("anipedia", "ISO code is null");
		    countryLocale = null;
		  }
		  return countryLocale;
		}
	
}
