// Stand-in for the TakePhoto library's model.CropOptions (the library is not served).
package com.jph.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {

    public static class Builder {
        private final CropOptions options = new CropOptions();

        /**
         * true: the library's own crop screen; false: the platform's crop activity, which this
         * stand-in uses either way.
         */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
