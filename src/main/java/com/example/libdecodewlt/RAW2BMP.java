package com.example.libdecodewlt;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds a 24-bit BMP of 102×126 pixels from raw BGR pixel data.
 */
public class RAW2BMP {
	static byte[] bmpHeader = new byte[] {
			// BMPFILEHEADER
			0x42, 0x4d, // BMPFILEHEADER_T.bfType //0
			// BMPFILEHEADER_T.bfSize
			(byte)0xce, (byte)0x97, 0x00, 0x00, // BMPFILEHEADER_T.bfSize //2
			// BMPFILEHEADER_T.bfReserved
			0x00, 0x00, 0x00, 0x00,// BMPFILEHEADER_T.bfReserved //6
			// BMPFILEHEADER_T.bfOffBits
			0x36, 0x00, 0x00, 0x00,// bfOffBits //10
			// BMPINFOHEADER_T
			0x28, 0x00, 0x00, 0x00,// biSize //14
			// BMPINFOHEADER_T.biWidth(102)
			0x66, 0x00, 0x00, 0x00,// biWidth //18
			// BMPINFOHEADER_T.biHeight(126)
			0x7e, 0x00, 0x00, 0x00,// biHeight //22
			// biPlanes
			0x01, 0x00,// biPlanes //26
			// BMPINFOHEADER_T .biBitCount
			0x18, 0x00, // biBitCount //28
			// bcompression
			0x00, 0x00, 0x00, 0x00,// bcompression //30
			// dwImgSize
			0x00, 0x00, 0x00, 0x00,// dwImgSize //34
			// BMPINFOHEADER_T.biXPelsPerMeter
			0x00, 0x00, 0x00, 0x00,// biXPelsPerMeter //38
			// BMPINFOHEADER_T.biYPelsPerMeter
			0x00, 0x00, 0x00, 0x00,// biYPelsPerMeter //42
			// BMPINFOHEADER_T.biClrUsed
			0x00, 0x00, 0x00, 0x00, //biClrUsed //46
			// BMPINFOHEADER_T.biClrImportant
			0x00, 0x00, 0x00, 0x00,// biClrImportant //50
	};


	static {
		// Both libraries load when the class initializes; if either is missing, initialization
		// fails with UnsatisfiedLinkError before any method can run.
		System.loadLibrary("HSRAW2BMP");
		System.loadLibrary("wlt2bmp");
	}

	public static native int HS_RAW2BMP(byte[] rawBuf, byte[] bmpBuf, int mode);

	/**
	 * BGRbuf needs at least 38556 bytes (126 rows × 102 pixels × 3); bmpBuf needs at least 54 +
	 * 126 × 308 = 38862 bytes.
	 */
	public static void BGR2BMP(byte[] BGRbuf,byte[] bmpBuf, String filepath) {
		int i;
		// 54 = 14-byte file header plus 40-byte info header.
		for (i = 0; i < 54; i++) {
			bmpBuf[i] = bmpHeader[i];
		}

		// swap B and R channels
		byte[] bmpRgb = new byte[38556];
		for (i=0;i<38556;i+=3){
			bmpRgb[i] = BGRbuf[i+2];
			bmpRgb[i+2] = BGRbuf[i];
			bmpRgb[i+1] = BGRbuf[i+1];
		}

		// copy 126 rows of 306 bytes into 308-byte padded rows after the header
		for (int j = 0;j < 126;j++){
			// BMP rows are padded to a multiple of 4 bytes: 306 rounds up to 308, and the 2
			// padding bytes per row keep whatever bmpBuf already held.
			System.arraycopy(bmpRgb,j*306,bmpBuf,j*308+54,306);
		}
		// An empty path leaves the image only in bmpBuf.
		if("".equals(filepath))	return;

		bytesToImageFile(bmpBuf,filepath);
	}

	private static void bytesToImageFile(byte[] bytes,String filepath) {
		try {
			File file = new File(filepath);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bytes, 0, bytes.length);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
