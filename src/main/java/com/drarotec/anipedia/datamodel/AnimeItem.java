/*
 * Holds an anime's studio, content note, episode count and list, three theme-song lists and cast.
 * The JSON constructor fills them from an object whose top-level keys read here are each optional
 * and get defaults when missing. Nested episode and cast entries must carry their required keys.
 * For Parcel transport, writeToParcel writes the superclass part and then these fields in a fixed
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimeItem extends TitleItem implements Parcelable {
	// just for the parcelable interface
	public static final Parcelable.Creator<AnimeItem> CREATOR = new Parcelable.Creator<AnimeItem>() {
	    // Delegates to the private constructor that reads the Parcel.
	    public AnimeItem createFromParcel(Parcel in) {
	        return new AnimeItem(in);
	    }
	 
	    public AnimeItem[] newArray(int size) {
	        return new AnimeItem[size];
	    }
	};
	
	private String mStudio;
	private String mObjectionableContent;
	private int mEpisodeCount;
	private ArrayList<String> mOpeningThemes;
	private ArrayList<String> mInsertSongs;
	private ArrayList<String> mEndingThemes;
	private ArrayList<Episode> mEpisodes;
	private ArrayList<Cast> mCast;
	
	/**
	 * The episode count starts at -1 here, while the JSON constructor leaves it at 0 when there is
	 * no "episodes" array.
	 */
	public AnimeItem() {
		this.mStudio = "";
		this.mObjectionableContent = "";
		this.mEpisodeCount = -1;
		this.mOpeningThemes = new ArrayList<String>();
		this.mInsertSongs = new ArrayList<String>();
		this.mEndingThemes = new ArrayList<String>();
		this.mEpisodes = new ArrayList<Episode>();
		this.mCast = new ArrayList<Cast>();
	}
	
	public AnimeItem(JSONObject json) throws MalformedURLException, JSONException {
		super(json);
		
		this.mStudio = json.has("studio") ? json.getString("studio") : "No Studio Found";
		
		this.mEpisodes = new ArrayList<Episode>();
		if (json.has("episodes")) {
			JSONArray episodeArray = json.getJSONArray("episodes");
			
			// The count is the array length, so three entries give 3 even when some of them lack
			// "num".
			this.mEpisodeCount = episodeArray.length();
			for(int i = 0; i < this.mEpisodeCount; i++) {
				JSONObject episodeObj = episodeArray.getJSONObject(i);

				Episode thisEpisode = new Episode();
				if (episodeObj.has("num")) {
					thisEpisode.setEpisodeNumber(episodeObj.getInt("num"));
				}
				
				// Each episode must have "titles", and each title needs "lang" and "title". A
				// missing key throws JSONException and aborts the whole item.
				JSONArray titles = episodeObj.getJSONArray("titles");
				for(int j = 0; j < titles.length(); j++) {
					TitleLanguage thisTitle = new TitleLanguage();
					thisTitle.setLanguage(titles.getJSONObject(j).getString("lang"));
					thisTitle.setTitle(titles.getJSONObject(j).getString("title"));
					
					thisEpisode.getTitles().add(thisTitle);
				}
				
				this.mEpisodes.add(thisEpisode);
			}
		}
		
		this.mObjectionableContent = json.has("objectionable content") ? json.getString("objectionable content") : "";
		
		this.mOpeningThemes = new ArrayList<String>();
		if (json.has("opening theme")) {
			JSONArray ops = json.getJSONArray("opening theme");
			
			for(int i = 0; i < ops.length(); i++) {
				this.mOpeningThemes.add(ops.getString(i));
			}
		}
		
		this.mInsertSongs = new ArrayList<String>();
		if (json.has("insert song")) {
			JSONArray insert = json.getJSONArray("insert song");
			
			for(int i = 0; i < insert.length(); i++) {
				this.mInsertSongs.add(insert.getString(i));
			}
		}
		
		this.mEndingThemes = new ArrayList<String>();
		if (json.has("ending theme")) {
			JSONArray eds = json.getJSONArray("ending theme");
			
			for(int i = 0; i < eds.length(); i++) {
				this.mEndingThemes.add(eds.getString(i));
			}
		}
		
		this.mCast = new ArrayList<Cast>();
		if (json.has("cast")) {
			JSONArray castArray = json.getJSONArray("cast");
			
			for(int i = 0; i < castArray.length(); i++) {
				Cast cast = new Cast();
				JSONObject castObj = castArray.getJSONObject(i);		
				// Each cast entry must have all four keys, otherwise a JSONException ends
				// construction.
				cast.setId(castObj.getInt("person_id"));
				cast.setName(castObj.getString("person"));
				cast.setLanguage(castObj.getString("lang"));
				cast.setRole(castObj.getString("role"));
				
				this.mCast.add(cast);
			}
		}
	}
	
	/**
	 * Must read fields in exactly the order writeToParcel writes them, superclass part first; a
	 * mismatch shifts every later value.
	 */
	private AnimeItem(Parcel in) {
		super(in);
		
		this.mStudio = in.readString();
		this.mObjectionableContent = in.readString();
		this.mEpisodeCount = in.readInt();
		// createStringArrayList reads back the length-prefixed arrays that writeStringArray
		// produced, giving ArrayLists again.
		this.mOpeningThemes = in.createStringArrayList();
		this.mInsertSongs = in.createStringArrayList();
		this.mEndingThemes = in.createStringArrayList();
		
		this.mEpisodes = new ArrayList<Episode>();
		this.mCast = new ArrayList<Cast>();
		
		// readList appends into the given lists, so they are created empty first. The class
		// loaders let the Parcel rebuild the Episode and Cast elements.
		in.readList(this.mEpisodes,  Episode.class.getClassLoader());
		in.readList(this.mCast,  Cast.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		
		// Each list is copied into an array of exactly its size, so toArray fills and returns that
		// same array.
		String ops[] = new String[this.mOpeningThemes.size()];
		ops = this.mOpeningThemes.toArray(ops);
		
		String ins[] = new String[this.mInsertSongs.size()];
		ins = this.mInsertSongs.toArray(ins);
		
		String eds[] = new String[this.mEndingThemes.size()];
		eds = this.mEndingThemes.toArray(eds);
		
		out.writeString(this.mStudio);
		out.writeString(this.mObjectionableContent);
		out.writeInt(this.mEpisodeCount);
		out.writeStringArray(ops);
		out.writeStringArray(ins);
		out.writeStringArray(eds);
		// writeList writes each element as a generic Parcel value, so these lists may hold only
		// values a Parcel can write.
		out.writeList(this.mEpisodes);
		out.writeList(this.mCast);
	}

	public String getObjectionableContent() {
		return mObjectionableContent;
	}

	public int getEpisodeCount() {
		return mEpisodeCount;
	}

	public ArrayList<String> getOpeningThemes() {
		return mOpeningThemes;
	}
	
	public ArrayList<String> getInsertSongs() {
		return mInsertSongs;
	}

	public ArrayList<String> getEndingThemes() {
		return mEndingThemes;
	}

	public ArrayList<Episode> getEpisodes() {
		return mEpisodes;
	}

	public ArrayList<Cast> getCast() {
		return mCast;
	}

	public void setObjectionableContent(String mObjectionableContent) {
		this.mObjectionableContent = mObjectionableContent;
	}

	public void setEpisodeCount(int mEpisodeCount) {
		this.mEpisodeCount = mEpisodeCount;
	}

	public void setOpeningThemes(ArrayList<String> mOpeningThemes) {
		this.mOpeningThemes = mOpeningThemes;
	}

	public void setEndingThemes(ArrayList<String> mEndingThemes) {
		this.mEndingThemes = mEndingThemes;
	}

	public void setEpisodes(ArrayList<Episode> mEpisodes) {
		this.mEpisodes = mEpisodes;
	}

	public void setCast(ArrayList<Cast> mCast) {
		this.mCast = mCast;
	}

	public String getStudio() {
		return mStudio;
	}

	public void setStudio(String studio) {
		this.mStudio = studio;
	}
}
