/*
 * Shows one cast member as two labels: the person's name, and the role followed by a language code
 * in parentheses. It reuses the alternative-title layout and puts the role where that layout holds
 * the language. setCastMember stores the member and fills the labels at once.
 * makeLocaleFromLangCode turns the member's language code into a Locale, splitting it the same way
 * the alternative-title row does.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.Cast;

import java.util.Locale;
import java.util.MissingResourceException;

public class CastControl extends LinearLayout {

	TextView mLblName;
	TextView mLblCharacter;
	Cast mCast;
	
	public CastControl(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alternative_title_control, this);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		view.setLayoutParams(param);
		
		mLblName = (TextView)view.findViewById(R.id.lblTitle);
		mLblCharacter = (TextView)view.findViewById(R.id.lblTitleLanguage);
	}
	
	public void setCastMember(Cast cast) {
		mCast = cast;
		populate();
	}
	
	private void populate() {
		// A null member leaves the labels untouched.
		if (mCast != null) {
			mLblName.setText(mCast.getName());
			Locale locale = makeLocaleFromLangCode(mCast.getLanguage());
			// Without a usable language code the second label is cleared, so the role is not shown
			// either.
			if (locale == null) {
				mLblCharacter.setText("");
			} else {
				// This is the three-letter code, e.g. "ja" gives "jpn". Where none exists, as for
				// "sh", the code itself is shown.
				String lang;
				try {
					lang = locale.getISO3Language();
				} catch (MissingResourceException e) {
					lang = locale.getLanguage();
				}
				if (!locale.getDisplayVariant(Locale.getDefault()).isEmpty())
					lang += (" (" + locale.getDisplayVariant(Locale.getDefault()) + ")");
				// With role "Main" and code "ja" this gives "Main (JPN)". A display variant is
				// appended before upper-casing, so it also comes out in capitals.
				mLblCharacter.setText(mCast.getRole() + " (" + lang.toUpperCase(locale) + ")");	
			}
		}
	}
	
	/**
	 * Returns null for a null code or for one with three or more hyphen-separated parts. One part
	 * becomes both language and country. A second part is added as a lowercased variant.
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
