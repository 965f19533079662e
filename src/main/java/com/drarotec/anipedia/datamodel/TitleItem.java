/*
 * Holds one title's record, built empty, from a JSON object or from a Parcel, and exposed through
 * getters and setters. The JSON constructor reads the scalar fields with fallbacks when a key is
 * absent. It then fills each list by walking the matching JSON array and copying named keys into
 * RemoteImage, TitleLanguage, Website, Link, DatedLink, Staff and Credit objects. writeToParcel
 * and the Parcel constructor must agree field by field on order: the three string lists travel as
 * string arrays and the rest as typed lists. Getters hand out the live lists, so a caller's edits
 * change the item itself.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleItem implements Parcelable{

    /**
     * -1 marks an item with no id. Both the default constructor and the JSON constructor use it
     * when no id is known.
     */
    protected int mId;
    protected String mName;
    protected String mType;
    protected String mPrecision;
    protected String mPlotSummary;
    protected ArrayList<RemoteImage> mImages;
    protected ArrayList<TitleLanguage> mTitles;
    protected ArrayList<String> mGenres;
    protected ArrayList<String> mThemes;
    protected ArrayList<String> mVintage;
    protected ArrayList<Website> mWebsites;
    protected ArrayList<Link> mReviews;
    protected ArrayList<DatedLink> mReleases;
    protected ArrayList<DatedLink> mNews;
    protected ArrayList<Staff> mStaff;
    protected ArrayList<Credit> mCredits;

    /**
     * Uses the same fallbacks the JSON constructor applies to absent keys: id -1, empty strings
     * and empty lists.
     */
    public TitleItem(){
        mId = -1;
        mName = "";
        mType = "";
        mPrecision = "";
        mPlotSummary = "";
        mImages = new ArrayList<RemoteImage>();
        mTitles = new ArrayList<TitleLanguage>();
        mGenres = new ArrayList<String>();
        mThemes = new ArrayList<String>();
        mVintage = new ArrayList<String>();
        mWebsites = new ArrayList<Website>();
        mReviews = new ArrayList<Link>();
        mReleases = new ArrayList<DatedLink>();
        mNews = new ArrayList<DatedLink>();
        mStaff = new ArrayList<Staff>();
        mCredits = new ArrayList<Credit>();
    }

    /**
     * Throws JSONException when a required key inside an array entry is missing or has the wrong
     * type. Throws MalformedURLException for a bad image, review, release or news URL, or a bad
     * non-empty website URL. An unparsable date only prints a stack trace and skips setDate for
     * that link; the link is still added.
     */
    public TitleItem(JSONObject jsonObject)
            throws MalformedURLException, JSONException{

        mId = jsonObject.has("id") ? jsonObject.getInt("id") : -1;
        mName = jsonObject.has("name") ? jsonObject.getString("name") : "";
        mType = jsonObject.has("type") ? jsonObject.getString("type") : "";
        mPrecision = jsonObject.has("precision") ? jsonObject.getString("precision") : "";
        // Only the first element of the "plot summary" array is kept. A missing or empty array
        // gives an empty string instead of throwing.
        if(jsonObject.has("plot summary") &&
                jsonObject.getJSONArray("plot summary").length() > 0){
            mPlotSummary = jsonObject.getJSONArray("plot summary").getString(0);
        }
        else{
            mPlotSummary = "";
        }

        mImages = new ArrayList<RemoteImage>();
        // Each picture entry must carry src, height and width. These keys have no has() check, so
        // a missing one throws JSONException and stops the whole constructor.
        if(jsonObject.has("picture")) {
            JSONArray pictureArray = jsonObject.getJSONArray("picture");
            for (int i = 0; i < pictureArray.length(); i++) {
                RemoteImage img = new RemoteImage();

                JSONObject thisImgJson = pictureArray.getJSONObject(i);
                img.setUrl(new URL(thisImgJson.getString("src")));
                img.setHeight(thisImgJson.getInt("height"));
                img.setWidth(thisImgJson.getInt("width"));

                mImages.add(img);
            }
        }

        mTitles = new ArrayList<TitleLanguage>();
        if(jsonObject.has("titles")) {
            JSONArray titleArray = jsonObject.getJSONArray("titles");
            for (int i = 0; i < titleArray.length(); i++) {
                TitleLanguage title = new TitleLanguage();

                JSONObject thisTitleObj = titleArray.getJSONObject(i);
                // Both lang and title are required here. The title's type is never read from JSON.
                title.setLanguage(thisTitleObj.getString("lang"));
                title.setTitle(thisTitleObj.getString("title"));

                mTitles.add(title);
            }
        }

        mGenres = new ArrayList<String>();
        if(jsonObject.has("genres")) {
            JSONArray genreArray = jsonObject.getJSONArray("genres");
            for (int i = 0; i < genreArray.length(); i++) {
                mGenres.add(genreArray.getString(i));
            }
        }

        mThemes = new ArrayList<String>();
        if(jsonObject.has("themes")) {
            JSONArray themeArray = jsonObject.getJSONArray("themes");
            for (int i = 0; i < themeArray.length(); i++) {
                mThemes.add(themeArray.getString(i));
            }
        }

        mVintage = new ArrayList<String>();
        if(jsonObject.has("vintage")) {
            JSONArray vintageArray = jsonObject.getJSONArray("vintage");
            for (int i = 0; i < vintageArray.length(); i++) {
                mVintage.add(vintageArray.getString(i));
            }
        }

        // Handle websites
        mWebsites = new ArrayList<Website>();
        // The key is the singular "website". Its lang and title are optional, and href is turned
        // into a URL only when present and non-empty. An entry with none of these keys still adds
        // a Website.
        if(jsonObject.has("website")) {
            JSONArray webArray = jsonObject.getJSONArray("website");
            for (int i = 0; i < webArray.length(); i++) {
                Website web = new Website();

                JSONObject webObj = webArray.getJSONObject(i);
                if(webObj.has("lang")) {
                    web.setLanguage(webObj.getString("lang"));
                }
                if(webObj.has("title")) {
                    web.setTitle(webObj.getString("title"));
                }
                if(webObj.has("href") && !webObj.getString("href").isEmpty()){
                    web.setUrl(new URL(webObj.getString("href")));
                }

                mWebsites.add(web);
            }
        }

        // Handle reviews
        mReviews = new ArrayList<Link>();
        if(jsonObject.has("reviews")) {
            JSONArray reviewArray = jsonObject.getJSONArray("reviews");
            for (int i = 0; i < reviewArray.length(); i++) {
                Link review = new Link();

                JSONObject reviewObj = reviewArray.getJSONObject(i);
                // Reviews need both title and href. Unlike websites, an empty href reaches new URL
                // and throws MalformedURLException.
                review.setTitle(reviewObj.getString("title"));
                review.setUrl(new URL(reviewObj.getString("href")));

                mReviews.add(review);
            }
        }

        // Handle releases
        mReleases = new ArrayList<DatedLink>();
        if(jsonObject.has("releases")) {
            JSONArray releaseArray = jsonObject.getJSONArray("releases");
            for (int i = 0; i < releaseArray.length(); i++) {
                DatedLink release = new DatedLink();

                JSONObject releaseObj = releaseArray.getJSONObject(i);
                release.setTitle(releaseObj.getString("title"));
                release.setUrl(new URL(releaseObj.getString("href")));
                // Release dates are plain yyyy-MM-dd read in the device's default time zone, so
                // "2015-03-01" becomes local midnight of that day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date releaseDate = sdf.parse(releaseObj.getString("date"));
                    release.setDate(releaseDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mReleases.add(release);
            }
        }

        // Handle news items
        mNews = new ArrayList<DatedLink>();
        if(jsonObject.has("news")) {
            JSONArray newsArray = jsonObject.getJSONArray("news");
            // Debug logging only; it has no effect on the parsed data.
            Log.d("Anipedia", "NewsArray size is " + newsArray.length());
            for (int i = 0; i < newsArray.length(); i++) {
                DatedLink news = new DatedLink();

                JSONObject newsObj = newsArray.getJSONObject(i);
                news.setTitle(newsObj.getString("title"));
                news.setUrl(new URL(newsObj.getString("href")));
                // The 'Z' is matched as a literal and marks UTC, so "2015-03-01T12:00:00Z" is read
                // in UTC whatever the device's time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    // News entries use the key "datetime", not the "date" key that releases use.
                    Date releaseDate = sdf.parse(newsObj.getString("datetime"));
                    news.setDate(releaseDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mNews.add(news);
            }
        }
        else{
            Log.d("Anipedia", "No news items found");
        }

        // Handle staff
        mStaff = new ArrayList<Staff>();
        if(jsonObject.has("staff")) {
            JSONArray staffArray = jsonObject.getJSONArray("staff");
            for (int i = 0; i < staffArray.length(); i++) {
                Staff staff = new Staff();

                JSONObject staffObj = staffArray.getJSONObject(i);
                // The person's name comes from "person" and the id from "person_id"; all three
                // keys are required.
                staff.setName(staffObj.getString("person"));
                staff.setId(staffObj.getInt("person_id"));
                staff.setTask(staffObj.getString("task"));

                mStaff.add(staff);
            }
        }

        // Handle credits
        mCredits = new ArrayList<Credit>();
        if(jsonObject.has("credits")) {
            JSONArray creditArray = jsonObject.getJSONArray("credits");
            for (int i = 0; i < creditArray.length(); i++) {
                Credit credit = new Credit();
                JSONObject creditObj = creditArray.getJSONObject(i);

                credit.setRole(creditObj.getString("task"));
                // getCompany() must return a non-null object on a fresh Credit, or this line
                // throws NullPointerException.
                credit.getCompany().setId(creditObj.getInt("company_id"));
                credit.getCompany().setName(creditObj.getString("company"));

                mCredits.add(credit);
            }
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three string lists must be non-null here, because size() is called on each one. The write
     * order must match the read order in TitleItem(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // toArray fills the presized array and returns it. Arrays are written because the reader's
        // createStringArrayList expects the length-then-strings layout that writeStringArray
        // produces.
        String[] str_genre = new String[mGenres.size()];
        str_genre = mGenres.toArray(str_genre);
        String[] str_themes = new String[mThemes.size()];
        str_themes = mThemes.toArray(str_themes);
        String[] str_vintage = new String[mVintage.size()];
        str_vintage = mVintage.toArray(str_vintage);

        parcel.writeInt(mId);
        parcel.writeString(mName);
        parcel.writeString(mType);
        parcel.writeString(mPrecision);
        parcel.writeString(mPlotSummary);
        // writeList tags each element with its type, so every element must be a type
        // Parcel.writeValue accepts, such as a Parcelable.
        parcel.writeList(mImages);
        parcel.writeList(mTitles);
        parcel.writeStringArray(str_genre);
        parcel.writeStringArray(str_themes);
        parcel.writeStringArray(str_vintage);
        parcel.writeList(mWebsites);
        parcel.writeList(mReviews);
        parcel.writeList(mReleases);
        parcel.writeList(mNews);
        parcel.writeList(mStaff);
        parcel.writeList(mCredits);
    }

    /**
     * Android locates this by the exact public static final name CREATOR when rebuilding a
     * TitleItem from a Parcel.
     */
    public static final Parcelable.Creator<TitleItem> CREATOR = new Parcelable.Creator<TitleItem>(){

        @Override
        public TitleItem createFromParcel(Parcel parcel) {
            return new TitleItem(parcel);
        }

        @Override
        public TitleItem[] newArray(int i) {
            return new TitleItem[i];
        }
    };

    /**
     * The typed lists must exist before reading because readList appends into the list it is
     * given. The string lists, by contrast, are created fresh by createStringArrayList.
     */
    protected TitleItem(Parcel parcel){
        mImages = new ArrayList<RemoteImage>();
        mTitles = new ArrayList<TitleLanguage>();
        mWebsites = new ArrayList<Website>();
        mReviews = new ArrayList<Link>();
        mReleases = new ArrayList<DatedLink>();
        mNews = new ArrayList<DatedLink>();
        mStaff = new ArrayList<Staff>();
        mCredits = new ArrayList<Credit>();

        mId = parcel.readInt();
        mName = parcel.readString();
        mType = parcel.readString();
        mPrecision = parcel.readString();
        mPlotSummary = parcel.readString();
        // Each class loader lets readList resolve the element type's CREATOR while unmarshalling.
        parcel.readList(mImages, RemoteImage.class.getClassLoader());
        parcel.readList(mTitles, TitleLanguage.class.getClassLoader());
        mGenres = parcel.createStringArrayList();
        mThemes = parcel.createStringArrayList();
        mVintage = parcel.createStringArrayList();
        parcel.readList(mWebsites, Website.class.getClassLoader());
        parcel.readList(mReviews, Link.class.getClassLoader());
        parcel.readList(mReleases, DatedLink.class.getClassLoader());
        parcel.readList(mNews, DatedLink.class.getClassLoader());
        parcel.readList(mStaff, Staff.class.getClassLoader());
        parcel.readList(mCredits, Credit.class.getClassLoader());
    }

    public int getId(){
        return mId;
    }

    public String getType(){
        return mType;
    }

    public String getPrecision(){
        return mPrecision;
    }

    public String getPlotSummary(){
        return mPlotSummary;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<RemoteImage> getImages(){
        return mImages;
    }

    public ArrayList<TitleLanguage> getTitles(){
        return mTitles;
    }

    public ArrayList<String> getGenres(){
        return mGenres;
    }

    public ArrayList<String> getThemes(){return mThemes;}

    public ArrayList<String> getVintage(){return mVintage;}

    public ArrayList<Website> getWebsites(){
        return mWebsites;
    }

    public ArrayList<Link> getReviews(){
        return mReviews;
    }

    public ArrayList<DatedLink> getReleases(){
        return mReleases;
    }

    public ArrayList<DatedLink> getNews(){
        return mNews;
    }

    public ArrayList<Staff> getStaff(){
        return mStaff;
    }

    public void setId(int id){
        mId = id;
    }

    public void setType(String type){
        mType = type;
    }

    public void setPrecision(String precision){
        mPrecision = precision;
    }

    public void setPlotSummary(String plotSummary){
        mPlotSummary = plotSummary;
    }

    /**
     * The setters keep the passed list itself and do not copy it. A null genre, theme or vintage
     * list makes writeToParcel throw, and any other null list is read back empty.
     */
    public void setTitles(ArrayList<TitleLanguage> titles){
        mTitles = titles;
    }

    public void setGenres(ArrayList<String> genres){
        mGenres = genres;
    }

    public void setImages(ArrayList<RemoteImage> image){
        mImages = image;
    }

    /**
     * Appends to whatever list is current, so it throws NullPointerException after
     * setImages(null).
     */
    public void addImage(RemoteImage image){
        mImages.add(image);
    }

    public void setThemes(ArrayList<String> themes){
        mThemes = themes;
    }

    public void setVintage(ArrayList<String> vintage){
        mVintage = vintage;
    }

    public void setWebsites(ArrayList<Website> websites){
        mWebsites = websites;
    }

    public void setReviews(ArrayList<Link> reviews){
        mReviews = reviews;
    }

    /**
     * Like the other list setters, this keeps the caller's list, so later edits by the caller show
     * up here.
     */
    public void setReleases(ArrayList<DatedLink> releases){ mReleases = releases;}

    public void setNews(ArrayList<DatedLink> news){ mNews = news; }

    public void setStaff(ArrayList<Staff> staff){ mStaff = staff; }

    public ArrayList<Credit> getCredits(){ return mCredits; }

    public void setCredits(ArrayList<Credit> credits){ mCredits = credits; }

    /**
     * A null name is allowed: writeString and readString carry it through a Parcel as null.
     */
    public void setName(String name){ mName = name; }

    public String getName(){ return mName; }
}
