// Stand-in for the blikoon QR scanner's QrCodeActivity. The live camera preview (a device) is not
// rebuilt: the user picks an image (ACTION_GET_CONTENT image/*) and the QR code in it is decoded
// with zxing. Result: RESULT_OK with the text under "com.blikoon.qrcodescanner.got_qr_scan_relult";
// RESULT_CANCELED with "com.blikoon.qrcodescanner.error_decoding_image" (the reason) when the
// image holds no readable code; RESULT_CANCELED with no extra when the user backs out.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeActivity extends Activity {
    private static final String GOT_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    private static final String ERROR_DECODING_IMAGE = "com.blikoon.qrcodescanner.error_decoding_image";
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the pick is already under way
        try {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            fail("No app to pick an image with");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap image = read(data.getData());
        if (image == null) {
            fail("Could not read the image");
            return;
        }
        try {
            String text = decode(image);
            setResult(RESULT_OK, new Intent().putExtra(GOT_RESULT, text));
            finish();
        } catch (ReaderException e) {
            fail("No QR code found in the image");
        }
    }

    private Bitmap read(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    static String decode(Bitmap image) throws ReaderException {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(bits, hints).getText();
    }

    private void fail(String reason) {
        setResult(RESULT_CANCELED, new Intent().putExtra(ERROR_DECODING_IMAGE, reason));
        finish();
    }
}
