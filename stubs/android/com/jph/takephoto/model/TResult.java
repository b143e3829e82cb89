// Stand-in for TakePhoto's TResult (com.jph.takephoto, not served by any registry): what a capture or a
// gallery pick hands to TakePhoto.TakeResultListener.
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    /** The picture, or null when none was taken. */
    public TImage getImage() {
        return image;
    }
}
