/*
 * Converts lengths between pixels and dp, millimetres or a fixed print unit. Conversions that
 * depend on the screen read the display density from a statically held Activity, so setContext or
 * setActivity must run first.
 */
package com.zalmenia.sdk.print.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
	static Activity sActivity = null;
	static float sBwPrintDpi = 11.8f;
	
	public static void setContext(Context context)
	{
			if (sActivity == null && context instanceof Activity)
			{
				// Only the first Activity is kept, and non-Activity contexts are ignored.
				// setActivity, by contrast, replaces the stored Activity unconditionally.
				sActivity = (Activity)context;
			}
	}
	
	public static void setActivity(Activity activity)
	{
		sActivity = activity;
	}
	/*
	 * 将百微米转换为像素
	 */
	public static float getPixelsFromBwmm(float nBwmmValue)
	{
	 	// Fixed factor that does not depend on the screen: 100 units give 1180 pixels.
	 	return sBwPrintDpi * nBwmmValue;
	}
	/*
	 * 将像素转换为百微米
	 */
	public static float getBwmmFromPixels(float Value)
	{
	 	return Value / sBwPrintDpi;
	}
	
	/*
	 * 将DP转换为像素
	 */
	public static float getPixelsFromeDp(int Value)
	{
		 DisplayMetrics dm = getDisplayMetrics();   
		 // 160 dpi is the dp baseline, so 10 dp on a 320 dpi screen gives 20 pixels.
		 return Value * dm.densityDpi / 160.0f;  
	}
	/*
	 * 将像素转换为dp
	 */
	public static float getDpFromPixels(int Value)
	{
		DisplayMetrics dm = getDisplayMetrics();   
		return 160.0f * Value / dm.densityDpi;  
	}
	/*
	 * 将像素转换为mm
	 */
	public static float getMmFromPixels(float Value)
	{
		DisplayMetrics dm = getDisplayMetrics();   
		return Value * 25.4f / dm.densityDpi;  
	}
	/*
	 * 将毫米转换为像素
	 */
	public static float getPixelsFromMm(float Value)
	{
		DisplayMetrics dm = getDisplayMetrics();   
		// There are 25.4 mm per inch, so 25.4 mm at 160 dpi gives 160 pixels.
		return Value * dm.densityDpi / 25.4f;  
	}
	/*
	 * 获取DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();   
		if (sActivity != null)
		{
			sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		}
		else
		{
			// Every density-based conversion throws here until an Activity has been stored.
			throw new NullPointerException();
		}
		return dm;
	}
}
