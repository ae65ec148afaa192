// Stand-in for the EZPhotoPicker library's storage: photos are JPEG files in
// <files dir>/<storageDir>/<name>; the name of the last one stored is kept in SharedPreferences
// for loadLatestStoredPhotoBitmap. Loads scale the bitmap so its longest side is at most maxSize.
package siclo.com.ezphotopicker.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * EZPhotoPickActivity passes each picked bitmap through scale to store, which writes it as
 * IMG_<millis>_<n>.jpg using the first n with no file yet and records the dir and name;
 * loadLatestStoredPhotoBitmap reads that record and delegates to loadStoredPhotoBitmap, which
 * resolves paths the same way as getAbsolutePathOfStoredPhoto.
 */
public class EZPhotoPickStorage {
    private static final String PREFS = "siclo.com.ezphotopicker", LATEST_DIR = "latest_dir", LATEST_NAME = "latest_name";
    private final Context context;

    public EZPhotoPickStorage(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getAbsolutePathOfStoredPhoto(String dir, String name) { return file(dir, name).getAbsolutePath(); }

    public Bitmap loadStoredPhotoBitmap(String dir, String name, int maxSize) throws IOException {
        File f = file(dir, name);
        Bitmap b;
        try (InputStream in = new FileInputStream(f)) {
            b = BitmapFactory.decodeStream(in);
        }
        if (b == null) throw new IOException("cannot read stored photo " + f);
        return scale(b, maxSize);
    }

    public Bitmap loadLatestStoredPhotoBitmap(int maxSize) throws IOException {
        SharedPreferences p = prefs();
        String name = p.getString(LATEST_NAME, null);
        if (name == null) throw new IOException("no photo stored yet");
        return loadStoredPhotoBitmap(p.getString(LATEST_DIR, ""), name, maxSize);
    }

    /** Writes the bitmap as a new uniquely named JPEG in dir, records it as the latest, returns its name. */
    String store(String dir, Bitmap bitmap) throws IOException {
        File folder = file(dir, "");
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
        String name;
        for (int n = 0; ; n++) {
            name = String.format(Locale.US, "IMG_%d_%d.jpg", System.currentTimeMillis(), n);
            if (!new File(folder, name).exists()) break;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("cannot encode " + name);
        }
        prefs().edit().putString(LATEST_DIR, dir).putString(LATEST_NAME, name).apply();
        return name;
    }

    static Bitmap scale(Bitmap b, int maxSize) {
        int longest = Math.max(b.getWidth(), b.getHeight());
        if (maxSize <= 0 || longest <= maxSize) return b;
        float f = maxSize / (float) longest;
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * f)), Math.max(1, Math.round(b.getHeight() * f)), true);
    }

    private File file(String dir, String name) {
        return new File(new File(context.getFilesDir(), dir == null ? "" : dir), name);
    }

    private SharedPreferences prefs() { return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE); }
}
