/*
 * An abstract Fragment base that adds no members and leaves updateTitle from ITitleUpdate to
 * concrete subclasses.
 */
package com.drarotec.anipedia.fragments;

import android.app.Fragment;

public abstract class TitleDetailBaseFragment extends Fragment implements ITitleUpdate{

}
