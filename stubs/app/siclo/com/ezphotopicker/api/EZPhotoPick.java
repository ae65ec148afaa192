// Stand-in for the EZPhotoPicker library's entry point: starts EZPhotoPickActivity for a result,
// under request code 9068 (gallery) or 9067 (camera). The result Intent holds the stored photo
// names under PICKED_PHOTO_NAMES_KEY (all) and PICKED_PHOTO_NAME (the last one).
package siclo.com.ezphotopicker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;
import siclo.com.ezphotopicker.models.PhotoIntentException;

public final class EZPhotoPick {
    public static final String PICKED_PHOTO_NAMES_KEY = "PICKED_PHOTO_NAMES_KEY";
    public static final String PICKED_PHOTO_NAME = "PICKED_PHOTO_NAME";
    static final String CONFIG_KEY = "siclo.com.ezphotopicker.CONFIG";
    private static final int GALLERY_REQUEST = 9068, CAMERA_REQUEST = 9067;

    private EZPhotoPick() {}

    public static void startPhotoPickActivity(Activity activity, EZPhotoPickConfig config) {
        activity.startActivityForResult(intent(activity, config), requestCode(config));
    }

    public static void startPhotoPickActivity(Fragment fragment, EZPhotoPickConfig config) throws PhotoIntentException {
        if (fragment.getActivity() == null) throw new PhotoIntentException("fragment is not attached to an activity");
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode(config));
    }

    private static Intent intent(Context context, EZPhotoPickConfig config) {
        return new Intent(context, EZPhotoPickActivity.class).putExtra(CONFIG_KEY, config);
    }

    private static int requestCode(EZPhotoPickConfig config) {
        return config.photoSource == PhotoSource.CAMERA ? CAMERA_REQUEST : GALLERY_REQUEST;
    }
}
