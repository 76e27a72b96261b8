package cn.valririo.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.example.libdecodewlt.RAW2BMP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * V5: the ID photo becomes a 102x126 BMP file. The photo decoder's native libraries are not on
 * this machine; Robolectric stands in for them (System.loadLibrary does nothing in an instrumented
 * class), so RAW2BMP loads as it does on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.example.libdecodewlt")
public class Raw2BmpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void v5_pixelsBecomeA102x126BmpFile() throws Exception {
        byte[] pixels = new byte[126 * 102 * 3];
        // first pixel of the first row, and last pixel of the last row
        pixels[0] = 0x10;
        pixels[1] = 0x20;
        pixels[2] = 0x30;
        pixels[pixels.length - 3] = (byte) 0xC0;
        byte[] bmp = new byte[54 + 126 * 308];
        File file = new File(folder.getRoot(), "photo.bmp");

        RAW2BMP.BGR2BMP(pixels, bmp, file.getPath());

        BufferedImage image = ImageIO.read(file);
        assertEquals(102, image.getWidth());
        assertEquals(126, image.getHeight());
        // rows are stored bottom-up, with the first and third bytes of each pixel swapped
        assertEquals(0x102030, image.getRGB(0, 125) & 0xFFFFFF);
        assertEquals(0xC00000, image.getRGB(101, 0) & 0xFFFFFF);
    }
}
