/*
 * Builds one tutorial slide: it inflates the slide layout, reads the page position from the
 * fragment arguments, and picks the title text and picture for that position. The pager adapter in
 * TutorialActivity creates each instance and stores the position under ARGUMENTS_POSITION.
 */
package com.garravo.dialer.ui.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravo.dialer.R;

public class TutorialFragment extends Fragment {

	public static final String ARGUMENTS_POSITION = "position";

	protected int mPosition;
	protected TextView mTitle;
	protected ImageView mImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView= (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_slide_page,
				container, false);

		mTitle = (TextView) rootView.findViewById(R.id.title_FTSP);
		mImage = (ImageView) rootView.findViewById(R.id.image_FTSP);

		// getArguments() is read without a null check, so the fragment must be created with
		// arguments that hold this key.
		mPosition = getArguments().getInt(ARGUMENTS_POSITION);

		// Titles count from 0 and drawables from 1, so position 2 shows tutorial_2 over
		// tutorial_3. A position outside 0 to 4 leaves the layout's defaults in place.
		switch (mPosition) {
			case (0):
				mTitle.setText(R.string.tutorial_0);
				mImage.setBackgroundResource(R.drawable.tutorial_1);
				break;
			case (1):
				mTitle.setText(R.string.tutorial_1);
				mImage.setBackgroundResource(R.drawable.tutorial_2);
				break;
			case (2):
				mTitle.setText(R.string.tutorial_2);
				mImage.setBackgroundResource(R.drawable.tutorial_3);
				break;
			case (3):
				mTitle.setText(R.string.tutorial_3);
				mImage.setBackgroundResource(R.drawable.tutorial_4);
				break;
			case (4):
				mTitle.setText(R.string.tutorial_4);
				mImage.setBackgroundResource(R.drawable.tutorial_5);
				break;
			default:
				break;
		}


		return rootView;
	}
}
