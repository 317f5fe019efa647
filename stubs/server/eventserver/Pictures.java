package eventserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The PNGs the stand-in serves: plain placeholders, and QR codes and barcodes of delegate ids. */
final class Pictures {

    private static final int BLACK = 0x000000;
    private static final int WHITE = 0xFFFFFF;

    private Pictures() {
    }

    /** A 64x64 square of one colour; the colour follows from the name, so pictures differ. */
    static byte[] placeholder(String name) throws IOException {
        int colour = (name.hashCode() & 0x7F7F7F) | 0x404040;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour);
            }
        }
        return png(image);
    }

    /** A QR code whose content is exactly the given text. */
    static byte[] qrCode(String text) throws IOException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 2);
        try {
            return png(toImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 250, 250, hints)));
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** A Code 128 linear barcode whose content is exactly the given text. */
    static byte[] barcode(String text) throws IOException {
        try {
            return png(toImage(new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 120)));
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static BufferedImage toImage(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? BLACK : WHITE);
            }
        }
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
