package com.drarotec.anipedia.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class BitmapFader {

	//Draws image with fade effect over left quarter
	public static Bitmap fade(Bitmap originalImage){
		
		final int width = originalImage.getWidth();
		final int height = originalImage.getHeight();
		
		Bitmap fadedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(fadedBitmap);
		canvas.drawBitmap(originalImage, 0, 0, null);
		
		//Create paint for gradient fade
		Paint paint = new Paint();
		
		//Gradient moves from transparent to white for left quarter
		float startPoint = 0;
		float endPoint = width/4f;
		// 0xFFFFFF has no alpha byte, so it is fully transparent white. With DST_IN the image
		// takes the gradient's alpha: a 400px-wide image fades from invisible at x=0 to opaque at
		// x=100.
		Shader fadeGradient = new LinearGradient(startPoint, 0, endPoint, 0,
				0xFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
		
		paint.setShader(fadeGradient);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		//Draw gradient
		canvas.drawRect(startPoint, 0, endPoint, height, paint);
		
		return fadedBitmap;
	}
	
	//Creates vertical fade, fading bottom up for bottom half
	public static Bitmap verticalFade(Bitmap originalImage){
		final int width = originalImage.getWidth();
		final int height = originalImage.getHeight();
		
		Bitmap fadedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(fadedBitmap);
		canvas.drawBitmap(originalImage, 0, 0, null);
		
		//Create paint for gradient fade
		Paint paint = new Paint();
		
		//Gradient moves from white to transparent
		Shader fadeGradient = new LinearGradient(0, height/2, 0, height,
				0xFFFFFFFF, 0xFFFFFF, Shader.TileMode.CLAMP);
		
		paint.setShader(fadeGradient);
		// The rect covers the whole image, and CLAMP keeps the top half opaque. DST_ATOP gives
		// pixels the gradient's alpha, so height 200 fades out between y=100 and y=200.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		
		//Draw gradient
		canvas.drawRect(0, 0, width, height, paint);
		
		return fadedBitmap;
	}
	
}
