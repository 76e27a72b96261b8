/*
 * Sounds the terminal buzzer through one of two paths, chosen afresh on every call. When the
 * device reports a native beeper, the native methods set a tone and then sound it. Otherwise the
 * request goes to BeepApi. No state is kept between calls.
 */
package com.landicorp.android.eptapi.device;

import android.os.Build;

import com.landicorp.android.eptapi.device.beeper.BeepApi;
import com.landicorp.android.eptapi.service.SystemPropertiesManager;
import com.landicorp.android.eptapi.utils.CustomConfigsUtil;

public class Beeper {
	
	public static final int FREQUENCY_300 = 300;
	public static final int FREQUENCY_750 = 750;
	public static final int FREQUENCY_1000 = 1000;
	public static final int FREQUENCY_1500 = 1500;
	public static final int FREQUENCY_2000 = 2000;
	public static final int FREQUENCY_4000 = 4000;
	public static final int FREQUENCY_6000 = 6000;

	private static final int ERROR_NONE = 0;

	private static final int TONE_TYPE = 1;
	
	private static final String EPAY_BEEP_EXIST = "ro.epay.beep.exist"; 
	
	private static final String EXIST = "1"; 

	private static final int ANDROID_VERSION_10 = 29;

	static {
		// Runs when the class is first used. If the library cannot be loaded, class initialisation
		// fails and none of the methods can run.
		System.loadLibrary("eptand_jni");
	}

	private Beeper() {
	}

	public static void startBeep(int duration) {
		if(hasBeeper()){
			// The one-argument form always uses tone type 1 at 4000 Hz on the native path.
			setBeepTone(TONE_TYPE, FREQUENCY_4000);
			beep(duration);
		}else{
			BeepApi aBeepApi = new BeepApi();
			aBeepApi.beep(duration);
		}
	}

	public static void stopBeep() {
		if(hasBeeper()){
			// On the native path a zero duration is how stopBeep ends the sound. The fallback
			// passes 0L to BeepApi in the same way.
			beep(0);
		}else{
			BeepApi beepApi = new BeepApi();
			beepApi.beep(0L);
		}
	}

	public static int startBeep(int frequency, int duration) {
		int ret = ERROR_NONE;
		if(hasBeeper()){
			ret = setBeepTone(TONE_TYPE, frequency);
			beep(duration);
		}else{
			BeepApi aBeepApi = new BeepApi();
			aBeepApi.beep(frequency, duration);
		}

		// Only the native path reports a status, which is the result of setBeepTone. The BeepApi
		// path always returns ERROR_NONE.
		return ret;
	}

	private static boolean hasBeeper(){
		String hasBeepVal;
		if (Build.VERSION.SDK_INT >= ANDROID_VERSION_10) {
			CustomConfigsUtil customConfigsUtil = new CustomConfigsUtil();
			hasBeepVal = customConfigsUtil.getSyscfgBase("BEEP_TYPE");
		} else {
			hasBeepVal = SystemPropertiesManager.getProperty(EPAY_BEEP_EXIST, "0");
		}
		// Only the exact string "1" counts as present. Before SDK 29 an unset property reads as
		// "0", so missing configuration selects the fallback.
		return EXIST.equals(hasBeepVal);
	}

	private static native void beep(int duration);

	private static native int setBeepTone(int type, int frequency);

	private static native int enableBeep(int duration);
}
