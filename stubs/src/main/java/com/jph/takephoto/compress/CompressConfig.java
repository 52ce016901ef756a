// Stand-in for TakePhoto (com.jph.takephoto): the compression limit, in bytes.
package com.jph.takephoto.compress;

/**
 * Byte limit only; TakePhoto's config also caps pixels.
 */
public class CompressConfig {
    private final int maxSize;

    private CompressConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private int maxSize = 100 * 1024;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxSize);
        }
    }
}
