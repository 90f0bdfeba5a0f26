/*
 * Declares an indexed image collection that can be read by position or Uri, asked for an image's
 * index, trimmed by image or position, queried for bucket ids, tested for emptiness and closed.
 */
package com.garravo.dialer.ui.cropImage;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    public int getCount();
    public IImage getImageAt(int i);
    public HashMap<String, String> getBucketIds();
    public IImage getImageForUri(Uri uri);
    public int getImageIndex(IImage image);
    public void close();
    public boolean isEmpty();
    public boolean removeImage(IImage image);
    public boolean removeImageAt(int i);

}
