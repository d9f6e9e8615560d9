// Stand-in for esafirm's ImagePicker: start() opens the stand-in picker screen (ImagePickerActivity) with startActivityForResult; the result intent carries the chosen images (ArrayList<Image>) under "selectedImages".
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity mActivity;

    private ImagePicker(Activity activity) {
        mActivity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    // Siempre una sola imagen
    public ImagePicker single() {
        return this;
    }

    public void start(int requestCode) {
        mActivity.startActivityForResult(new Intent(mActivity, ImagePickerActivity.class), requestCode);
    }
}
