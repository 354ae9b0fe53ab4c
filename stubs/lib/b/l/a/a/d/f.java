// Stand-in for mylhyl Android-Zxing's QREncode (QR code bitmap builder), over ZXing core's QRCodeWriter.
package b.l.a.a.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class f {
    private final b_2 options;

    private f(b_2 options) {
        this.options = options;
    }

    /** The QR code of the contents, size × size, the logo drawn in the middle; null if the contents do not fit. */
    public Bitmap a() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, options.margin);
        // The highest error correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(options.contents, BarcodeFormat.QR_CODE, options.size, options.size, hints);
        } catch (WriterException e) {
            return null;
        }
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? options.color : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (options.logo != null) {
            int left = (w - options.logoSize) / 2, top = (h - options.logoSize) / 2;
            new Canvas(bitmap).drawBitmap(options.logo, null,
                    new Rect(left, top, left + options.logoSize, top + options.logoSize), null);
        }
        return bitmap;
    }

    /** Builder: r colour, v margin (modules), s contents, u logo and its side in px, w side in px, a build. */
    public static class b_2 {
        private int color = Color.BLACK, margin = 4, size, logoSize;
        private String contents;
        private Bitmap logo;

        public b_2(Context context) {
        }

        public b_2 r(int color) {
            this.color = color;
            return this;
        }

        public b_2 v(int margin) {
            this.margin = margin;
            return this;
        }

        public b_2 s(String contents) {
            this.contents = contents;
            return this;
        }

        public b_2 u(Bitmap logo, int logoSize) {
            this.logo = logo;
            this.logoSize = logoSize;
            return this;
        }

        public b_2 w(int size) {
            this.size = size;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }
}
