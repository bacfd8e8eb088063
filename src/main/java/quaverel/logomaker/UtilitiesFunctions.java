/*
 * Produces smaller bitmaps, either subsampled while decoding a resource or rescaled to exact
 * dimensions.
 */
package quaverel.logomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UtilitiesFunctions {
	
	
	public static Bitmap getScaledBitmap(int imgId,Context mContext){
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mContext.getResources(), imgId, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;	
		// sample down towards roughly 50px on the shorter side
		int scaleFactor = Math.min(photoW / 50, photoH / 50);
    	bmOptions.inJustDecodeBounds = false;
    	// For 400x300 this gives min(8, 6) = 6, which the decoder rounds down to 4, yielding
    	// 100x75.
    	bmOptions.inSampleSize = scaleFactor;
    	bmOptions.inPurgeable = true;
    	return BitmapFactory.decodeResource(mContext.getResources(), imgId, bmOptions);
	}
	
	public static Bitmap getResizedImage(Bitmap img, int width, int height){
		return Bitmap.createScaledBitmap(img, width, height, false);
	}

}
