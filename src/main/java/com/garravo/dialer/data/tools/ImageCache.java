package com.garravo.dialer.data.tools;

import android.content.Context;
import android.widget.ImageView;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.card.Card;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Keeps a card's avatar and gallery pictures in the app's cache folder, one folder a card, and
 * shows them from there once fetched, or from their address until then.
 */
public class ImageCache {

    /**
     * Queues the card's avatar and gallery pictures that are not cached yet for download.
     */
    public static void cacheImages(Card card) {
        Context context = RollloDialerApp.getInstance() == null ? null : RollloDialerApp.getInstance().getAppContext();
        if (context == null || RollloDialerApp.getInstance().getQFD() == null) {
            return;
        }
        fetch(card.getAvatar(), file(context, card, "avatar"));
        for (Image image : card.getImages()) {
            fetch(image.urlThumb, file(context, card, "thumb" + image.index));
            fetch(image.urlFull, file(context, card, "full" + image.index));
        }
    }

    public static void wrapPicassoCardAvatar(Context context, Card card, String url, ImageView view) {
        show(context, file(context, card, "avatar"), url, view);
    }

    public static void wrapPicassoCardGalleryThumb(Context context, Card card, int index, String url, ImageView view) {
        show(context, file(context, card, "thumb" + index), url, view);
    }

    public static void wrapPicassoCardGalleryFull(Context context, Card card, int index, String url, ImageView view) {
        show(context, file(context, card, "full" + index), url, view);
    }

    private static File file(Context context, Card card, String name) {
        return new File(new File(context.getCacheDir(), "cards/" + card.getCardID()), name);
    }

    private static void fetch(String url, File file) {
        if (url != null && !file.exists()) {
            file.getParentFile().mkdirs();
            RollloDialerApp.getInstance().getQFD().enqueue(url, file);
        }
    }

    private static void show(Context context, File file, String url, ImageView view) {
        if (file.exists()) {
            Picasso.with(context).load(file).into(view);
        } else {
            Picasso.with(context).load(url).into(view);
        }
    }
}
