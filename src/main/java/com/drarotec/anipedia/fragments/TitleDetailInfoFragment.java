/*
 * Shows the information tab for a title. It has a header with the name and the widest image, then
 * cards for alternative titles, plot summary and, for anime, opening, insert and closing songs,
 * with a banner ad after the first card. An item arrives either in the argument bundle at
 * onActivityCreated or later through updateTitle, and both paths end in populate. populate sets
 * the name at once and builds the cards in an AsyncTask whose onPostExecute adds them to mContent.
 * It also asks ImageRequest for the header image, which comes back through onImageLoaded.
 * mLayoutInflated, guarded by the fragment's monitor, keeps updateTitle from populating before the
 * views exist, and setLoaded switches between the loading container and the scroll content.
 */
package com.drarotec.anipedia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drarotec.anipedia.R;
import com.drarotec.anipedia.activities.TitleDetailActivity;
import com.drarotec.anipedia.controls.AlternativeTitleControl;
import com.drarotec.anipedia.controls.TitleCardControl;
import com.drarotec.anipedia.controls.TitleControl;
import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.RemoteImage;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.datamodel.TitleLanguage;
import com.drarotec.anipedia.request.ImageRequest;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class TitleDetailInfoFragment extends TitleDetailBaseFragment implements ImageRequest.ImageRequestCallback {

    /**
     * The fragment argument representing the title item to display.
     */
    public static final String ARG_ITEM = "item";

    /**
     * The title being shown; populate and the More button both read it without a null check, so it
     * must be set before either runs.
     */
    TitleItem mItem;
    int mId;
    RelativeLayout mLoadingContainer;
    ScrollView mScrollContainer;
    TextView mLabel;
    LinearLayout mContent;
    TitleCardControl mCardAltTitles;
    LinearLayout mTitleContainer;
    ImageView mImgTitle;
    TextView mLblTitle;
    Button mBtnMore;
    /**
     * The most recent card-building task, kept so that a later populate can cancel it before
     * starting a new one.
     */
    AsyncTask<Void, Void, ArrayList<TitleCardControl>> mPopulateTask;

    /**
     * Set once in onActivityCreated and read only through the synchronized isLayoutInflated, so
     * updateTitle calls that come before the views exist skip populate.
     */
    boolean mLayoutInflated = false;

    /**
     * The argument bundle is created empty, so ARG_ITEM is absent unless a caller adds it later,
     * and the item then has to come through updateTitle.
     */
    public static TitleDetailInfoFragment newInstance() {
        Log.d("Anipedia", "Creating TitleDetailInfoFragment");
        TitleDetailInfoFragment f = new TitleDetailInfoFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("Anipedia", "Inflating view for TitleDetailInfoFragment");
        final View v = inflater.inflate(R.layout.fragment_title_detail_info,
                container, false);
        mLoadingContainer = (RelativeLayout) v
                .findViewById(R.id.containerInfoLoading);
        mScrollContainer = (ScrollView) v.findViewById(R.id.scrollInfoContent);
        mContent = (LinearLayout) v.findViewById(R.id.containerInfoContent);
        mTitleContainer = (LinearLayout) v.findViewById(R.id.containerTitle);
        mImgTitle = (ImageView) v.findViewById(R.id.imgTitleDetail);
        mLblTitle = (TextView) v.findViewById(R.id.lblTitleName);
        mBtnMore = (Button) v.findViewById(R.id.btnMore);

        // Opens another TitleDetailActivity for the shown item by passing its id as the "id"
        // extra. In this code the button is made visible only when the arguments carry an item.
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(v.getContext(),
                        TitleDetailActivity.class);
                intent.putExtra("id", mItem.getId());
                v.getContext().startActivity(intent);
            }
        });

        Log.d("Anipedia", "Returning view for TitleDetailInfoFragment");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The loading container shows first and is swapped for the content only once an item is
        // known, either just below or in updateTitle.
        setLoaded(false);
        synchronized(this){
            mLayoutInflated = true;
        }

        Bundle bundle = getArguments();

        // If they gave us something to work with, load it in
        if (bundle != null) {
            Log.d("Anipedia", "We have an argument bundle!");
            if (bundle.containsKey(ARG_ITEM)) {
                mItem = bundle.getParcelable(ARG_ITEM);
                mBtnMore.setVisibility(View.VISIBLE);
                setLoaded(true);
                populate();
            }
        }

        // Class equality rather than instanceof, so a host that is a subclass of
        // TitleDetailActivity, or any other activity, is not added to the update queue.
        if (getActivity().getClass().equals(TitleDetailActivity.class)) {
            TitleDetailActivity titleActivity = (TitleDetailActivity) getActivity();
            titleActivity.addToUpdateQueue(this);
        }
    }

    /**
     * Requires mItem to be non-null, because the name, titles, plot and images are all read
     * without a check. The cards are built with the activity of the call, which stays usable when
     * the user leaves before the task ends.
     */
    protected void populate(){
        final Activity parent = getActivity();
        if (mLblTitle != null) {
            mLblTitle.setText(mItem.getName());
        }
        if (parent != null) {
            parent.setTitle(mItem.getName());
        }

        // The song cards are fields of the anonymous task, so the background step can null out the
        // empty ones before it assembles the returned list.
        AsyncTask<Void, Void, ArrayList<TitleCardControl>> populateTask = new AsyncTask<Void, Void, ArrayList<TitleCardControl>>() {
            TitleCardControl cardOP;
            TitleCardControl cardInsert;
            TitleCardControl cardED;
            TitleCardControl cardTitles;
            TitleCardControl cardPlot;


            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background step. A repeated populate therefore
                // clears the earlier cards, and the earlier task, cancelled below, adds none.
                mContent.removeAllViews();
            }

            @Override
            protected ArrayList<TitleCardControl> doInBackground(Void... params) {
                // An exact class check: only items whose runtime class is AnimeItem get song
                // cards, and a subclass is handled like any other TitleItem.
                boolean isAnime = mItem.getClass().equals(AnimeItem.class);
                ArrayList<TitleCardControl> cards = new ArrayList<TitleCardControl>();

                cardTitles = new TitleCardControl(parent);
                cardPlot = new TitleCardControl(parent);
                cardTitles.setTitle(parent.getString(R.string.AlternativeTitles));
                cardPlot.setTitle(parent.getString(R.string.PlotSummary));

                if (isAnime){
                    cardOP = new TitleCardControl(parent);
                    cardInsert = new TitleCardControl(parent);
                    cardED = new TitleCardControl(parent);
                    cardOP.setTitle(parent.getString(R.string.OpeningThemes));
                    cardInsert.setTitle(parent.getString(R.string.InsertSongs));
                    cardED.setTitle(parent.getString(R.string.ClosingThemes));
                }

                // Make alternative titles card
                if (mItem.getTitles().size() == 0) {
                    String str = "<i>" + parent.getString(R.string.NoAltTitlesFound) + "</i><br />";
                    cardTitles.setText(Html.fromHtml(str).toString());
                } else {
                    for (TitleLanguage thisTitle : mItem.getTitles()) {

                        if (thisTitle != null && thisTitle.getLanguage() != null) {
                            AlternativeTitleControl atc = new AlternativeTitleControl(parent);
                            atc.setTitle(thisTitle);
                            cardTitles.addView(atc);
                        }

                    }
                }

                // Make plot summary card
                cardPlot.setTitle(parent.getString(R.string.PlotSummary));
                // getPlotSummary must not return null here. A non-empty summary gets a trailing
                // newline, which leaves a blank line below the text.
                if (mItem.getPlotSummary().isEmpty()) {
                    String str = "<i>" + parent.getString(R.string.NoSummaryFound) + "</i><br />";
                    cardPlot.setText(Html.fromHtml(str).toString());
                } else {
                    cardPlot.setText(mItem.getPlotSummary() + "\n");
                }

                if (isAnime){
                    AnimeItem ani = (AnimeItem)mItem;

                    if (ani.getOpeningThemes().size() > 0){
                        StringBuilder ss = new StringBuilder();
                        // Every entry but the last gets an extra break, giving a blank line
                        // between songs. For two themes A and B the markup is "&#8226; A<br /><br
                        // />&#8226; B<br />". Html.fromHtml(...).toString() turns the entity into
                        // a bullet and the breaks into newlines, dropping any styling.
                        for (int i = 0; i < ani.getOpeningThemes().size(); i++){
                            ss.append("&#8226; ");
                            ss.append(ani.getOpeningThemes().get(i));
                            if (i < ani.getOpeningThemes().size()-1){
                                ss.append("<br />");
                            }
                            ss.append("<br />");
                        }

                        cardOP.setText(Html.fromHtml(ss.toString()).toString());
                    } else {
                        // Nulling the card keeps it out of the result, so an anime with no opening
                        // themes shows no Opening card instead of an empty one; the insert and
                        // closing blocks below follow the same pattern.
                        cardOP = null;
                    }

                    if (ani.getInsertSongs().size() > 0){
                        StringBuilder ss = new StringBuilder();
                        for (int i = 0; i < ani.getInsertSongs().size(); i++){
                            ss.append("&#8226; ");
                            ss.append(ani.getInsertSongs().get(i));
                            if (i < ani.getInsertSongs().size()-1){
                                ss.append("<br />");
                            }
                            ss.append("<br />");
                        }

                        cardInsert.setText(Html.fromHtml(ss.toString()).toString());
                    } else {
                        cardInsert = null;
                    }

                    if (ani.getEndingThemes().size() > 0){
                        StringBuilder ss = new StringBuilder();
                        for (int i = 0; i < ani.getEndingThemes().size(); i++){
                            ss.append("&#8226; ");
                            ss.append(ani.getEndingThemes().get(i));
                            if (i < ani.getEndingThemes().size()-1){
                                ss.append("<br />");
                            }
                            ss.append("<br />");
                        }

                        cardED.setText(Html.fromHtml(ss.toString()).toString());
                    } else {
                        cardED = null;
                    }
                }

                // The order is fixed: alternative titles, plot, then whichever of opening, insert
                // and closing have entries. onPostExecute relies on the titles card being first.
                cards.add(cardTitles);
                cards.add(cardPlot);

                if (isAnime){
                    if (cardOP != null) cards.add(cardOP);
                    if (cardInsert != null) cards.add(cardInsert);
                    if (cardED != null) cards.add(cardED);
                }

                return cards;
            }

            @Override
            protected void onPostExecute(ArrayList<TitleCardControl> res) {
                for (int i = 0; i < res.size(); i++){
                    mContent.addView(res.get(i));

                    // The ad block goes straight after the first card, between alternative titles
                    // and plot summary. With five cards the final order is titles, ad, plot,
                    // opening, insert, closing.
                    if (i == 0){
                        LinearLayout adLay = new LinearLayout(parent);
                        adLay.setOrientation(LinearLayout.VERTICAL);
                        adLay.setGravity(Gravity.CENTER_HORIZONTAL);
                        adLay.setPadding(0, 0, 0, 10);

                        TitleControl adTitle = new TitleControl(parent);
                        adTitle.setText(R.string.advertisement);
                        AdView adView = new AdView(parent);
                        adView.setAdUnitId(parent.getString(R.string.ad_key));
                        adView.setAdSize(AdSize.BANNER);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice("54718CA635A08137280F7E3F011B2754")
                                .build();
                        adLay.addView(adTitle);
                        adLay.addView(adView);
                        mContent.addView(adLay);

                        // The ad is loaded only after its layout has been added to mContent.
                        adView.loadAd(adRequest);
                    }
                }

            }
        };
        // cancel(false) lets a doInBackground that is already running finish instead of
        // interrupting it.
        if (mPopulateTask != null) {
            mPopulateTask.cancel(false);
        }
        mPopulateTask = populateTask;
        populateTask.execute();

        // Get the largest image
        RemoteImage img = null;
        // Keeps the first image and replaces it only on a strictly greater width, so ties keep the
        // earlier one: widths 200, 400, 400 select index 1. An empty list leaves img null, which
        // hides the header.
        for (int i = 0; i < mItem.getImages().size(); i++){
            RemoteImage tmpImg = mItem.getImages().get(i);
            if (i == 0){
                img = tmpImg;
            } else if (tmpImg.getWidth() > img.getWidth()){
                img = tmpImg;
            }
        }

        if (img != null && img.getUrl() != null) {
            if (mTitleContainer != null){
                mTitleContainer.setVisibility(View.VISIBLE);
            }
            // The fragment is the callback, so the bitmap arrives in onImageLoaded. Either caught
            // exception ends the attempt with the header container already visible.
            ImageRequest imgRequest = new ImageRequest(this, getActivity());
            try {
                imgRequest.makeRequest(img.getUrl());
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e) {
            }
        } else {
            if (mTitleContainer != null){
                mTitleContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // mImgTitle is null until onCreateView has run, and the bitmap is dropped in that case.
        if (mImgTitle != null) {
            mImgTitle.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageError(Exception e) {
    }

    protected synchronized boolean isLayoutInflated(){
        return mLayoutInflated;
    }

    @Override
    public void updateTitle(TitleItem item) {
        Log.i("Anipedia", "Setting info item to be " + item);
        // A null argument keeps the previous item, so a null update re-populates the item already
        // held.
        if (item != null){
            mItem = item;
        }

        // A null item before any other leaves nothing to show.
        if (isLayoutInflated() && mItem != null){
            populate();
        }

        // Runs even when populate was skipped; setLoaded does nothing until both views have been
        // found.
        setLoaded(true);
    }

    /**
     * Shows exactly one of the loading container and the scroll content, and changes nothing
     * before onCreateView has found both.
     */
    private void setLoaded(boolean loaded){
        if (mLoadingContainer != null && mScrollContainer != null) {
            if (loaded) {
                mLoadingContainer.setVisibility(View.GONE);
                mScrollContainer.setVisibility(View.VISIBLE);
            } else {
                mLoadingContainer.setVisibility(View.VISIBLE);
                mScrollContainer.setVisibility(View.GONE);
            }
        }
    }

}
