// Stand-in for TakePhoto (com.jph.takephoto): one picked image, as the app-owned compressed copy.
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
