// Stand-in for TakePhoto (com.jph.takephoto): the images of one pick.
package com.jph.takephoto.model;

import java.util.ArrayList;
import java.util.List;

public class TResult {
    private final ArrayList<TImage> images;

    public TResult(List<TImage> images) {
        this.images = new ArrayList<>(images);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
