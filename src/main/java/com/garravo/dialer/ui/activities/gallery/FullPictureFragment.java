/*
 * Shows one gallery image full-screen in a paged slide. onCreateView inflates the slide layout,
 * hides the title, reads the card from the app instance and loads the image at the argument
 * position into the image view.
 */
package com.garravo.dialer.ui.activities.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.tools.Image;
import com.garravo.dialer.data.tools.ImageCache;

import java.util.LinkedList;

public class FullPictureFragment extends Fragment {

    public static final String ARGUMENTS_POSITION = "position";

    protected ImageView mImage;
    protected TextView mTitle;
    protected int mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gallery_slide_page, container, false);

        mTitle = (TextView) rootView.findViewById(R.id.title_FGSP);
        mTitle.setVisibility(View.GONE);
        mImage = (ImageView) rootView.findViewById(R.id.image_FGSP);

        Card card = RollloDialerApp.getInstance().uncacheCard();
        LinkedList<Image> images = card.getImages();

        Bundle args = getArguments();

        // Arguments must be set and must hold a valid index into the card's image list. A missing
        // key reads as 0, and an index past the end makes LinkedList.get throw.
        mPosition = args.getInt(ARGUMENTS_POSITION);

        // Passes the image's own index and its full-size URL to the cache helper, which fills
        // mImage.
        ImageCache.wrapPicassoCardGalleryFull(getActivity(), card, images.get(mPosition).index, images.get(mPosition).urlFull, mImage);
        return rootView;
    }


}
