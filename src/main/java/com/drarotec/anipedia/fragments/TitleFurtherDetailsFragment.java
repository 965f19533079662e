/*
 * Shows a title's credits, cast and staff as cards stacked in one vertical container. The item
 * arrives either from the argument bundle under "item" in onActivityCreated or later through
 * updateTitle, and both paths end in populate, which rebuilds the container. mLayoutInflated is
 * set under the object's lock once the activity is created. Until then, updateTitle only stores
 * the item, and it is drawn only if a later call finds the flag set or the bundle holds an item.
 * When the host is exactly TitleDetailActivity, the fragment also adds itself to that activity's
 * update queue.
 */
package com.drarotec.anipedia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.activities.TitleDetailActivity;
import com.drarotec.anipedia.controls.CastControl;
import com.drarotec.anipedia.controls.CreditControl;
import com.drarotec.anipedia.controls.StaffControl;
import com.drarotec.anipedia.controls.TitleCardControl;
import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.Cast;
import com.drarotec.anipedia.datamodel.Credit;
import com.drarotec.anipedia.datamodel.Staff;
import com.drarotec.anipedia.datamodel.TitleItem;

public class TitleFurtherDetailsFragment extends TitleDetailBaseFragment {

	TitleItem mItem;
	LinearLayout mRoot;

	/**
	 * True only after onActivityCreated has run, by which time onCreateView has set mRoot. It is
	 * read through the synchronized isLayoutInflated.
	 */
	boolean mLayoutInflated = false;

	/**
	 * The Bundle attached here is empty, so getArguments is non-null but holds no "item" unless a
	 * caller adds one before the fragment is created.
	 */
	public static TitleFurtherDetailsFragment newInstance () {
		TitleFurtherDetailsFragment f = new TitleFurtherDetailsFragment();

		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset here so that a recreated fragment waits for onActivityCreated again before
		// updateTitle may draw.
		mLayoutInflated = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_title_further_details, container, false);
		mRoot = (LinearLayout)v.findViewById(R.id.containerRoot);

		return v;
	}

	/**
	 * Clears mRoot first, so repeated calls replace the cards rather than append to them. mRoot
	 * must already be set by onCreateView. A null mItem leaves the container empty, and an empty
	 * list adds no card for that section.
	 */
	protected void populate () {
		Log.d("Anipedia", "POPULATING FURTHER DETAILS! mItem IS " + mItem);
		mRoot.removeAllViews();
		if (mItem != null) {
			// Add credits
			if (mItem.getCredits().size() > 0) {
				TitleCardControl creditCard = new TitleCardControl(this.getActivity());
				creditCard.setTitle(getString(R.string.Credits));

				for (int i = 0; i < mItem.getCredits().size(); i++) {
					Credit tmp = mItem.getCredits().get(i);
					CreditControl c = new CreditControl(this.getActivity());
					c.setCredit(tmp);
					creditCard.addView(c);
				}

				mRoot.addView(creditCard);
			}

			// Add cast
			if (mItem.getClass().equals(AnimeItem.class)) {
				if (((AnimeItem)mItem).getCast().size() > 0) {
					TitleCardControl castCard = new TitleCardControl(this.getActivity());
					castCard.setTitle(getString(R.string.Cast));

					for (int i = 0; i < ((AnimeItem)mItem).getCast().size(); i++) {
						Cast tmp = ((AnimeItem)mItem).getCast().get(i);
						CastControl c = new CastControl(this.getActivity());
						c.setCastMember(tmp);
						castCard.addView(c);
					}

					mRoot.addView(castCard);
				}
			}


			// Add staff
			if (mItem.getStaff().size() > 0) {
				TitleCardControl staffCard = new TitleCardControl(this.getActivity());
				staffCard.setTitle(getString(R.string.Staff));

				for (int i = 0; i < mItem.getStaff().size(); i++) {
					Staff tmp = mItem.getStaff().get(i);
					StaffControl c = new StaffControl(this.getActivity());
					c.setStaffMember(tmp);
					staffCard.addView(c);
				}

				mRoot.addView(staffCard);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Written under the same lock that isLayoutInflated reads with.
		synchronized (this) {
			mLayoutInflated = true;
		}

		Bundle bundle = this.getArguments();

		if (bundle != null) {
			Log.d("Anipedia", "We have an argument bundle!");
			if (bundle.containsKey("item")) {
				mItem = bundle.getParcelable("item");

				populate();
			}
		}

		// The class check is exact, so hosts of any other class, including subclasses, are never
		// registered for updates.
		if (this.getActivity().getClass().equals(TitleDetailActivity.class)) {
			TitleDetailActivity titleActivity = (TitleDetailActivity)this.getActivity();
			titleActivity.addToUpdateQueue(this);
		}
	}

	protected synchronized boolean isLayoutInflated() {
		return mLayoutInflated;
	}

	@Override
	public void updateTitle(TitleItem item) {
		Log.d("Anipedia", "Setting further details mItem to " + item);
		mItem = item;

		// Called before onActivityCreated, this only stores the item and nothing is drawn.
		if (isLayoutInflated()) populate();
	}
}
