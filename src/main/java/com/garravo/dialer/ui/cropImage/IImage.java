package com.garravo.dialer.ui.cropImage;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
