// Stand-in for the TakePhoto library's model.TResult (the library is not served).
package com.jph.takephoto.model;

import java.util.ArrayList;
import java.util.List;

public class TResult {
    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images == null ? new ArrayList<TImage>() : images;
    }

    public List<TImage> getImages() {
        return images;
    }

    /** The first picture, or null. */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
