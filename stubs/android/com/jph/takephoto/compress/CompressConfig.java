// Stand-in for TakePhoto's CompressConfig (com.jph.takephoto, not served by any registry): how a taken
// photo is shrunk. maxPixel bounds the longer side; reserveRaw keeps the uncompressed file beside it.
package com.jph.takephoto.compress;

public class CompressConfig {

    private final int maxPixel;
    private final boolean reserveRaw;

    private CompressConfig(int maxPixel, boolean reserveRaw) {
        this.maxPixel = maxPixel;
        this.reserveRaw = reserveRaw;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return reserveRaw;
    }

    public static class Builder {
        private int maxPixel = 1200;
        private boolean reserveRaw = true;

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            this.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxPixel, reserveRaw);
        }
    }
}
