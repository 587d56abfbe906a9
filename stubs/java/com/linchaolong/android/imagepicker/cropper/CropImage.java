// Stand-in for the image picker library's crop options; only the members the app uses. The
// stand-in picker does not crop, so the options are taken and ignored.
package com.linchaolong.android.imagepicker.cropper;

public class CropImage {

    public static class ActivityBuilder {

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            return this;
        }
    }
}
