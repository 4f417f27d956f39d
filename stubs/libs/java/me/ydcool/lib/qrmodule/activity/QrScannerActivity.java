// Stand-in for me.ydcool.lib.qrmodule.activity.QrScannerActivity of the me.ydcool.lib:qrmodule
// library, which no registry serves. Own code written from the app's callers (ISearch,
// ISearchOffline, GeneralSearch, ResultActivation, ChangeArm, MissingFPSN): they start it for a
// result and read the scanned text from the extra "result" when it returns RESULT_OK.
package me.ydcool.lib.qrmodule.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Asks the camera app for a picture (its thumbnail comes back in the extra "data"), decodes the
 * QR code in it with zxing and finishes with RESULT_OK and the text in the extra "result", or
 * with RESULT_CANCELED when the camera was cancelled or no code was found.
 */
public class QrScannerActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the camera's answer.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String text = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            text = decode((Bitmap) data.getExtras().get("data"));
        }
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The QR code's text, or null when the picture holds none that can be read.
     */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
