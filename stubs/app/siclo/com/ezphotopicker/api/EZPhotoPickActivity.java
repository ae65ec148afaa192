// Stand-in for the EZPhotoPicker library's picker screen. It shows nothing of its own: it asks the
// system gallery (ACTION_GET_CONTENT image/*, several if isAllowMultipleSelect) or the camera
// (ACTION_IMAGE_CAPTURE, whose "data" thumbnail is the photo), scales each picked image to
// exportingSize, stores it through EZPhotoPickStorage under storageDir, and returns RESULT_OK with
// the names; RESULT_CANCELED when the user backs out or nothing could be read.
package siclo.com.ezphotopicker.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;

public class EZPhotoPickActivity extends Activity {
    private static final int PICK = 1;
    private EZPhotoPickConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (EZPhotoPickConfig) getIntent().getSerializableExtra(EZPhotoPick.CONFIG_KEY);
        if (config == null) config = new EZPhotoPickConfig();
        if (savedInstanceState != null) return; // the pick is already under way
        Intent pick = camera() ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.isAllowMultipleSelect);
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, camera() ? "No camera app" : "No gallery app", Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            cancel();
            return;
        }
        EZPhotoPickStorage storage = new EZPhotoPickStorage(this);
        ArrayList<String> names = new ArrayList<>();
        try {
            for (Bitmap b : pickedBitmaps(data)) {
                names.add(storage.store(config.storageDir, EZPhotoPickStorage.scale(b, config.exportingSize)));
                if (camera() && config.needToAddToGallery) addToGallery(b);
            }
        } catch (IOException e) {
            Toast.makeText(this, "Could not store the photo", Toast.LENGTH_SHORT).show();
        }
        if (names.isEmpty()) {
            Toast.makeText(this, "Could not read the picked image", Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EZPhotoPick.PICKED_PHOTO_NAMES_KEY, names)
                .putExtra(EZPhotoPick.PICKED_PHOTO_NAME, names.get(names.size() - 1)));
        finish();
    }

    /** The camera's "data" bitmap, else each readable image of the clip data or data Uri. */
    private List<Bitmap> pickedBitmaps(Intent data) {
        List<Bitmap> bitmaps = new ArrayList<>();
        Bitmap thumbnail = data.getParcelableExtra("data");
        if (thumbnail != null) {
            bitmaps.add(thumbnail);
            return bitmaps;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
        if (!config.isAllowMultipleSelect && uris.size() > 1) uris = uris.subList(0, 1);
        for (Uri uri : uris) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap b = in == null ? null : BitmapFactory.decodeStream(in);
                if (b != null) bitmaps.add(b);
            } catch (IOException | SecurityException e) {
                // unreadable item: skipped
            }
        }
        return bitmaps;
    }

    private void addToGallery(Bitmap b) {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), b, "EZPhotoPick", null);
        } catch (RuntimeException e) {
            // no media store to add to: the stored copy is what the app uses
        }
    }

    private boolean camera() { return config.photoSource == PhotoSource.CAMERA; }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
