/*
 * Keeps the app's settings in static fields that are loaded once from an Android SharedPreferences
 * and written back whenever one changes. initPreferences stores the SharedPreferences and fills
 * every cached field with its saved value or a default. After that, getters read only the cache,
 * while each setter updates the cache and commits its single key synchronously. Besides flags and
 * integers, the class holds sample file names per kit and pad: kits 1 to 6 have slots only for
 * pads 4, 9 and 14, and KIT_USER has slots for pads 0 to 14. getKitPadFile and setKitPadFile
 * dispatch on kit and pad through nested switches and send user-kit writes to setKitUserPadFile.
 */
package br.com.dalvelio.dubstepbeatz;

import android.content.SharedPreferences;

public class Preferences {
	
	/**
	 * Each constant is the SharedPreferences key for one cached field below. Changing a key string
	 * leaves the previously saved value unreachable, so initPreferences falls back to that field's
	 * default.
	 */
	private static final String RKADL = "br.com.samplestudio.dubstepbeatz.rkadl";
	private static final String VIBRATE_PREF = "br.com.samplestudio.dubstepbeatz.vibrate";
	private static final String LAST_RECORD_TAB_PREF = "br.com.samplestudio.dubstepbeatz.lastrecordtab";
	private static final String GROUP_A_FUNDO_PREF = "br.com.samplestudio.dubstepbeatz.groupafundo";
	private static final String GROUP_B_FUNDO_PREF = "br.com.samplestudio.dubstepbeatz.groupbfundo";
	private static final String GROUP_C_FUNDO_PREF = "br.com.samplestudio.dubstepbeatz.groupcfundo";
	private static final String REPEAT_PREF = "br.com.samplestudio.dubstepbeatz.repeat";
	private static final String EXAMPLES_COPIED = "br.com.samplestudio.dubstepbeatz.examplescopied";
	private static final String IMMERSIVE_MODE_PREF = "br.com.samplestudio.dubstepbeatz.immersivemode";
	private static final String VERIFY_IMMERSIVE_MODE_PREF = "br.com.samplestudio.dubstepbeatz.verifyimmersivemode";
	private static final String DEVICE_ROTATE = "br.com.samplestudio.dubstepbeatz.devicerotate";
	private static final String GROUP_A_KIT_PREF = "br.com.samplestudio.dubstepbeatz.groupakit";
	private static final String GROUP_B_KIT_PREF = "br.com.samplestudio.dubstepbeatz.groupbkit";
	private static final String GROUP_C_KIT_PREF = "br.com.samplestudio.dubstepbeatz.groupckit";
	private static final String NOTIFICATIONS = "br.com.samplestudio.dubstepbeatz.notifications";
	/**
	 * Kits 1 to 6 have keys only for pads 4, 9 and 14, matching the only pad cases that
	 * getKitPadFile and setKitPadFile handle.
	 */
	private static final String KIT_1_PAD_4_FILE = "br.com.samplestudio.dubstepbeatz.kit1pad4file";	
	private static final String KIT_1_PAD_9_FILE = "br.com.samplestudio.dubstepbeatz.kit1pad9file";	
	private static final String KIT_1_PAD_14_FILE = "br.com.samplestudio.dubstepbeatz.kit1pad14file";	
	private static final String KIT_2_PAD_4_FILE = "br.com.samplestudio.dubstepbeatz.kit2pad4file";	
	private static final String KIT_2_PAD_9_FILE = "br.com.samplestudio.dubstepbeatz.kit2pad9file";	
	private static final String KIT_2_PAD_14_FILE = "br.com.samplestudio.dubstepbeatz.kit2pad14file";	
	private static final String KIT_3_PAD_4_FILE = "br.com.samplestudio.dubstepbeatz.kit3pad4file";	
	private static final String KIT_3_PAD_9_FILE = "br.com.samplestudio.dubstepbeatz.kit3pad9file";	
	private static final String KIT_3_PAD_14_FILE = "br.com.samplestudio.dubstepbeatz.kit3pad14file";	
	private static final String KIT_4_PAD_4_FILE = "br.com.samplestudio.dubstepbeatz.kit4pad4file";	
	private static final String KIT_4_PAD_9_FILE = "br.com.samplestudio.dubstepbeatz.kit4pad9file";	
	private static final String KIT_4_PAD_14_FILE = "br.com.samplestudio.dubstepbeatz.kit4pad14file";	
	private static final String KIT_5_PAD_4_FILE = "br.com.samplestudio.dubstepbeatz.kit5pad4file";	
	private static final String KIT_5_PAD_9_FILE = "br.com.samplestudio.dubstepbeatz.kit5pad9file";	
	private static final String KIT_5_PAD_14_FILE = "br.com.samplestudio.dubstepbeatz.kit5pad14file";	
	private static final String KIT_6_PAD_4_FILE = "br.com.samplestudio.dubstepbeatz.kit6pad4file";	
	private static final String KIT_6_PAD_9_FILE = "br.com.samplestudio.dubstepbeatz.kit6pad9file";	
	private static final String KIT_6_PAD_14_FILE = "br.com.samplestudio.dubstepbeatz.kit6pad14file";	
	/**
	 * The user kit has one key for every pad from 0 to 14, one per case in getKitUserPadFile and
	 * setKitUserPadFile.
	 */
	private static final String KIT_USER_PAD_0_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad0file";	
	private static final String KIT_USER_PAD_1_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad1file";	
	private static final String KIT_USER_PAD_2_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad2file";	
	private static final String KIT_USER_PAD_3_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad3file";	
	private static final String KIT_USER_PAD_4_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad4file";
	private static final String KIT_USER_PAD_5_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad5file";
	private static final String KIT_USER_PAD_6_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad6file";
	private static final String KIT_USER_PAD_7_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad7file";
	private static final String KIT_USER_PAD_8_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad8file";
	private static final String KIT_USER_PAD_9_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad9file";
	private static final String KIT_USER_PAD_10_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad10file";
	private static final String KIT_USER_PAD_11_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad11file";
	private static final String KIT_USER_PAD_12_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad12file";
	private static final String KIT_USER_PAD_13_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad13file";
	private static final String KIT_USER_PAD_14_FILE = "br.com.samplestudio.dubstepbeatz.kituserpad14file";

	/**
	 * The user kit's number; getKitPadFile and setKitPadFile route it to the user-pad fields.
	 */
	public static final int KIT_USER = 7;
	
	/**
	 * Store handed in by initPreferences and used by every setter. It stays null until
	 * initPreferences runs, so a setter called earlier throws NullPointerException on edit().
	 */
	private static SharedPreferences sharedPreferences;
	
	/**
	 * In-memory copies of the stored values, returned by the getters without touching
	 * SharedPreferences. Before initPreferences they hold Java defaults (false, 0, null) rather
	 * than the defaults initPreferences supplies.
	 */
	private static boolean rkadl;
	private static boolean vibrate;
	private static int lastRecordTab;
	private static int groupAFundo;
	private static int groupBFundo;
	private static int groupCFundo;
	private static boolean repeat;
	private static boolean examplesCopied;
	private static boolean immersiveMode;
	private static boolean verifyImmersiveMode;
	private static boolean deviceRotate;
	private static int groupAKit;
	private static int groupBKit;
	private static int groupCKit;
	private static boolean notifications;
	/**
	 * File names for kits 1 to 6, pads 4, 9 and 14. initPreferences loads them with an
	 * empty-string default, so a slot never set reads back as "".
	 */
	private static String kit1pad4file;	
	private static String kit1pad9file;	
	private static String kit1pad14file;	
	private static String kit2pad4file;	
	private static String kit2pad9file;	
	private static String kit2pad14file;	
	private static String kit3pad4file;	
	private static String kit3pad9file;	
	private static String kit3pad14file;	
	private static String kit4pad4file;	
	private static String kit4pad9file;	
	private static String kit4pad14file;	
	private static String kit5pad4file;	
	private static String kit5pad9file;	
	private static String kit5pad14file;	
	private static String kit6pad4file;	
	private static String kit6pad9file;	
	private static String kit6pad14file;	
	/**
	 * User-kit file names for pads 0 to 14. Unlike the kit 1 to 6 slots, they default to non-empty
	 * names beginning with "K", and getKitPadFile treats such names as unset.
	 */
	private static String kitUserPad0File;	
	private static String kitUserPad1File;	
	private static String kitUserPad2File;	
	private static String kitUserPad3File;	
	private static String kitUserPad4File;	
	private static String kitUserPad5File;
	private static String kitUserPad6File;
	private static String kitUserPad7File;
	private static String kitUserPad8File;
	private static String kitUserPad9File;
	private static String kitUserPad10File;
	private static String kitUserPad11File;
	private static String kitUserPad12File;
	private static String kitUserPad13File;
	private static String kitUserPad14File;
	
	/**
	 * Loads every setting into the static cache. Call it before any getter or setter, passing the
	 * app's SharedPreferences. Calling it again repoints the class at the given store and reloads
	 * all fields from it.
	 */
	public static void initPreferences(SharedPreferences sharedPreferences) {
		// The store must be saved before the reads below, because they go through this static
		// field rather than the parameter.
		Preferences.sharedPreferences = sharedPreferences;
		
		// Each read supplies the value used when the key was never saved. rkadl, vibrate,
		// examplesCopied and verifyImmersiveMode start false, while repeat, immersiveMode,
		// deviceRotate and notifications start true.
		Preferences.rkadl = Preferences.sharedPreferences.getBoolean(RKADL, false);
		Preferences.vibrate = Preferences.sharedPreferences.getBoolean(VIBRATE_PREF, false);
		// lastRecordTab starts at 0 when nothing has been saved.
		Preferences.lastRecordTab = Preferences.sharedPreferences.getInt(LAST_RECORD_TAB_PREF, 0);
		Preferences.groupAFundo = Preferences.sharedPreferences.getInt(GROUP_A_FUNDO_PREF, 0);
		// The fundo defaults differ per group: A gets 0, B gets 9 and C gets 10.
		Preferences.groupBFundo = Preferences.sharedPreferences.getInt(GROUP_B_FUNDO_PREF, 9);
		Preferences.groupCFundo = Preferences.sharedPreferences.getInt(GROUP_C_FUNDO_PREF, 10);
		Preferences.examplesCopied = Preferences.sharedPreferences.getBoolean(EXAMPLES_COPIED, false);
		Preferences.repeat = Preferences.sharedPreferences.getBoolean(REPEAT_PREF, true);
		Preferences.immersiveMode = Preferences.sharedPreferences.getBoolean(IMMERSIVE_MODE_PREF, true);
		Preferences.verifyImmersiveMode = Preferences.sharedPreferences.getBoolean(VERIFY_IMMERSIVE_MODE_PREF, false);
		Preferences.deviceRotate = Preferences.sharedPreferences.getBoolean(DEVICE_ROTATE, true);
		// Group kits default to 1, 2 and 3, all inside the range 1 to 6 that getKitPadFile
		// handles.
		Preferences.groupAKit = Preferences.sharedPreferences.getInt(GROUP_A_KIT_PREF, 1);
		Preferences.groupBKit = Preferences.sharedPreferences.getInt(GROUP_B_KIT_PREF, 2);
		Preferences.groupCKit = Preferences.sharedPreferences.getInt(GROUP_C_KIT_PREF, 3);
		Preferences.notifications = Preferences.sharedPreferences.getBoolean(NOTIFICATIONS, true);
		Preferences.kit1pad4file = Preferences.sharedPreferences.getString(KIT_1_PAD_4_FILE, "");
		Preferences.kit1pad9file = Preferences.sharedPreferences.getString(KIT_1_PAD_9_FILE, "");
		Preferences.kit1pad14file = Preferences.sharedPreferences.getString(KIT_1_PAD_14_FILE, "");
		Preferences.kit2pad4file = Preferences.sharedPreferences.getString(KIT_2_PAD_4_FILE, "");
		Preferences.kit2pad9file = Preferences.sharedPreferences.getString(KIT_2_PAD_9_FILE, "");
		Preferences.kit2pad14file = Preferences.sharedPreferences.getString(KIT_2_PAD_14_FILE, "");
		Preferences.kit3pad4file = Preferences.sharedPreferences.getString(KIT_3_PAD_4_FILE, "");
		Preferences.kit3pad9file = Preferences.sharedPreferences.getString(KIT_3_PAD_9_FILE, "");
		Preferences.kit3pad14file = Preferences.sharedPreferences.getString(KIT_3_PAD_14_FILE, "");
		Preferences.kit4pad4file = Preferences.sharedPreferences.getString(KIT_4_PAD_4_FILE, "");
		Preferences.kit4pad9file = Preferences.sharedPreferences.getString(KIT_4_PAD_9_FILE, "");
		Preferences.kit4pad14file = Preferences.sharedPreferences.getString(KIT_4_PAD_14_FILE, "");
		Preferences.kit5pad4file = Preferences.sharedPreferences.getString(KIT_5_PAD_4_FILE, "");
		Preferences.kit5pad9file = Preferences.sharedPreferences.getString(KIT_5_PAD_9_FILE, "");
		Preferences.kit5pad14file = Preferences.sharedPreferences.getString(KIT_5_PAD_14_FILE, "");
		Preferences.kit6pad4file = Preferences.sharedPreferences.getString(KIT_6_PAD_4_FILE, "");
		Preferences.kit6pad9file = Preferences.sharedPreferences.getString(KIT_6_PAD_9_FILE, "");
		Preferences.kit6pad14file = Preferences.sharedPreferences.getString(KIT_6_PAD_14_FILE, "");
		// With these defaults, getKitPadFile(KIT_USER, 4) returns "" because "K614.ogg" starts
		// with "K". getKitUserPadFile(4) returns "K614.ogg" itself.
		Preferences.kitUserPad0File = Preferences.sharedPreferences.getString(KIT_USER_PAD_0_FILE, "K610.ogg");
		Preferences.kitUserPad1File = Preferences.sharedPreferences.getString(KIT_USER_PAD_1_FILE, "K611.ogg");
		Preferences.kitUserPad2File = Preferences.sharedPreferences.getString(KIT_USER_PAD_2_FILE, "K612.ogg");
		Preferences.kitUserPad3File = Preferences.sharedPreferences.getString(KIT_USER_PAD_3_FILE, "K613.ogg");
		Preferences.kitUserPad4File = Preferences.sharedPreferences.getString(KIT_USER_PAD_4_FILE, "K614.ogg");
		Preferences.kitUserPad5File = Preferences.sharedPreferences.getString(KIT_USER_PAD_5_FILE, "K55.ogg");
		Preferences.kitUserPad6File = Preferences.sharedPreferences.getString(KIT_USER_PAD_6_FILE, "K56.ogg");
		Preferences.kitUserPad7File = Preferences.sharedPreferences.getString(KIT_USER_PAD_7_FILE, "K57.ogg");
		Preferences.kitUserPad8File = Preferences.sharedPreferences.getString(KIT_USER_PAD_8_FILE, "K58.ogg");
		Preferences.kitUserPad9File = Preferences.sharedPreferences.getString(KIT_USER_PAD_9_FILE, "K59.ogg");
		Preferences.kitUserPad10File = Preferences.sharedPreferences.getString(KIT_USER_PAD_10_FILE, "K40.ogg");
		Preferences.kitUserPad11File = Preferences.sharedPreferences.getString(KIT_USER_PAD_11_FILE, "K41.ogg");
		Preferences.kitUserPad12File = Preferences.sharedPreferences.getString(KIT_USER_PAD_12_FILE, "K42.ogg");
		Preferences.kitUserPad13File = Preferences.sharedPreferences.getString(KIT_USER_PAD_13_FILE, "K43.ogg");
		Preferences.kitUserPad14File = Preferences.sharedPreferences.getString(KIT_USER_PAD_14_FILE, "K44.ogg");
	}
	
	/**
	 * Getters return only the cached field and never reread SharedPreferences. A value written to
	 * the store by other means is not seen until initPreferences runs again.
	 */
	public static boolean isRkadl() {
		return rkadl;
	}
		
	public static void setRkadl(boolean rkadl) {
		Preferences.rkadl = rkadl;
		// commit() writes synchronously on the calling thread, so this call blocks until the write
		// finishes. The cached field is set first, so getters return the new value whatever the
		// write's outcome.
		Preferences.sharedPreferences.edit().putBoolean(RKADL, rkadl).commit();
	}
	
	public static boolean isVibrate() {
		return vibrate;
	}
	
	public static void setVibrate(boolean vibrate) {
		Preferences.vibrate = vibrate;
		Preferences.sharedPreferences.edit().putBoolean(VIBRATE_PREF, vibrate).commit();
	}
	
	public static int getGroupAFundo() {
		return groupAFundo;
	}
	
	/**
	 * No range check is made here; any int is cached and saved as given.
	 */
	public static void setGroupAFundo(int groupAFundo) {
		Preferences.groupAFundo = groupAFundo;
		Preferences.sharedPreferences.edit().putInt(GROUP_A_FUNDO_PREF, groupAFundo).commit();
	}
	
	public static int getGroupBFundo() {
		return groupBFundo;
	}

	public static void setGroupBFundo(int groupBFundo) {
		Preferences.groupBFundo = groupBFundo;
		Preferences.sharedPreferences.edit().putInt(GROUP_B_FUNDO_PREF, groupBFundo).commit();
	}
	
	public static int getGroupCFundo() {
		return groupCFundo;
	}

	public static void setGroupCFundo(int groupCFundo) {
		Preferences.groupCFundo = groupCFundo;
		Preferences.sharedPreferences.edit().putInt(GROUP_C_FUNDO_PREF, groupCFundo).commit();
	}
	
	public static boolean isRepeat() {
		return repeat;
	}
	
	public static void setRepeat(boolean repeat) {
		Preferences.repeat = repeat;
		Preferences.sharedPreferences.edit().putBoolean(REPEAT_PREF, repeat).commit();
	}
	
	public static boolean isExamplesCopied() {
		return examplesCopied;
	}
	
	/**
	 * initPreferences reads this flag back at each start, so once stored as true it stays true
	 * across restarts until set to false.
	 */
	public static void setExamplesCopied(boolean examplesCopied) {
		Preferences.examplesCopied = examplesCopied;
		Preferences.sharedPreferences.edit().putBoolean(EXAMPLES_COPIED, examplesCopied).commit();
	}
	
	public static boolean isImmersiveMode() {
		return immersiveMode;
	}
	
	public static void setImmersiveMode(boolean immersiveMode) {
		Preferences.immersiveMode = immersiveMode;
		Preferences.sharedPreferences.edit().putBoolean(IMMERSIVE_MODE_PREF, immersiveMode).commit();
	}
	
	public static boolean isVerifyImmersiveMode() {
		return verifyImmersiveMode;
	}
	
	public static void setVerifyImmersiveMode(boolean verifyImmersiveMode) {
		Preferences.verifyImmersiveMode = verifyImmersiveMode;
		Preferences.sharedPreferences.edit().putBoolean(VERIFY_IMMERSIVE_MODE_PREF, verifyImmersiveMode).commit();
	}
	
	public static int getLastRecordTab() {
		return lastRecordTab;
	}
	
	public static void setLastRecordTab(int lastRecordTab) {
		Preferences.lastRecordTab = lastRecordTab;
		Preferences.sharedPreferences.edit().putInt(LAST_RECORD_TAB_PREF, lastRecordTab).commit();
	}
	
	public static boolean isDeviceRotate() {
		return deviceRotate;
	}

	public static void setDeviceRotate(boolean deviceRotate) {
		Preferences.deviceRotate = deviceRotate;
		Preferences.sharedPreferences.edit().putBoolean(DEVICE_ROTATE, deviceRotate).commit();
	}
	
	public static int getGroupAKit() {
		return groupAKit;
	}
	
	/**
	 * The kit number is stored unchecked, while getKitPadFile recognises only kits 1 to 6 and
	 * KIT_USER.
	 */
	public static void setGroupAKit(int groupAKit) {
		Preferences.groupAKit = groupAKit;
		Preferences.sharedPreferences.edit().putInt(GROUP_A_KIT_PREF, groupAKit).commit();
	}
	
	public static int getGroupBKit() {
		return groupBKit;
	}
	
	public static void setGroupBKit(int groupBKit) {
		Preferences.groupBKit = groupBKit;
		Preferences.sharedPreferences.edit().putInt(GROUP_B_KIT_PREF, groupBKit).commit();
	}
	
	public static int getGroupCKit() {
		return groupCKit;
	}
	
	public static void setGroupCKit(int groupCKit) {
		Preferences.groupCKit = groupCKit;
		Preferences.sharedPreferences.edit().putInt(GROUP_C_KIT_PREF, groupCKit).commit();
	}
	
	public static boolean isNotifications() {
		return notifications;
	}
	
	public static void setNotifications(boolean notifications) {
		Preferences.notifications = notifications;
		Preferences.sharedPreferences.edit().putBoolean(NOTIFICATIONS, notifications).commit();
	}
	
	/**
	 * Returns the sample file for a kit and pad, or "" when no slot applies. Only pads 4, 9 and 14
	 * are recognised, for kits 1 to 6 and KIT_USER. For example, getKitPadFile(3, 9) returns
	 * kit3pad9file, which is "" unless it has been set. getKitPadFile(3, 5) and getKitPadFile(8,
	 * 4) fall through both switches and return "".
	 */
	public static String getKitPadFile(int kit, int pad) {
		// Returned unchanged whenever no case assigns a value.
		String result = "";
	
		switch (kit) {
			case 1:
				switch (pad) {
					case 4:
						result = Preferences.kit1pad4file;
						break;
					case 9:
						result = Preferences.kit1pad9file;
						break;
					case 14:
						result = Preferences.kit1pad14file;
						break;
				}
				// This break leaves the kit switch; the breaks inside only leave the pad switch.
				// Without it, kit 1 would fall into kit 2's cases and overwrite result.
				break;
			case 2:
				switch (pad) {
					case 4:
						result = Preferences.kit2pad4file;
						break;
					case 9:
						result = Preferences.kit2pad9file;
						break;
					case 14:
						result = Preferences.kit2pad14file;
						break;
				}
				break;
			case 3:
				switch (pad) {
					case 4:
						result = Preferences.kit3pad4file;
						break;
					case 9:
						result = Preferences.kit3pad9file;
						break;
					case 14:
						result = Preferences.kit3pad14file;
						break;
				}
				break;
			case 4:
				switch (pad) {
					case 4:
						result = Preferences.kit4pad4file;
						break;
					case 9:
						result = Preferences.kit4pad9file;
						break;
					case 14:
						result = Preferences.kit4pad14file;
						break;
				}
				break;
			case 5:
				switch (pad) {
					case 4:
						result = Preferences.kit5pad4file;
						break;
					case 9:
						result = Preferences.kit5pad9file;
						break;
					case 14:
						result = Preferences.kit5pad14file;
						break;
				}
				break;
			case 6:
				switch (pad) {
					case 4:
						result = Preferences.kit6pad4file;
						break;
					case 9:
						result = Preferences.kit6pad9file;
						break;
					case 14:
						result = Preferences.kit6pad14file;
						break;
				}
				break;
			// These are the same fields getKitUserPadFile reads, but only pads 4, 9 and 14 are
			// reachable here. The user kit's other pads return "".
			case KIT_USER:
				// Values starting with "K" are the built-in default samples, not user files
				switch (pad) {
					case 4:
						// startsWith runs on the cached field directly, so that field must not be
						// null; a call before initPreferences throws NullPointerException here.
						// For example, "K614.ogg" fails the test and result stays "", while
						// "mybeat.ogg" would be returned.
						if(!kitUserPad4File.startsWith("K")) {
							result = Preferences.kitUserPad4File;
						}
						break;
					case 9:
						if(!kitUserPad9File.startsWith("K")) {
							result = Preferences.kitUserPad9File;
						}
						break;
					case 14:
						if(!kitUserPad14File.startsWith("K")) {
							result = Preferences.kitUserPad14File;
						}
						break;
				}
				break;
		}
		
		return result;
	}
	
	/**
	 * Stores the file for a kit and pad in both the cache and SharedPreferences. Kits 1 to 6
	 * accept only pads 4, 9 and 14, and any other kit or pad is ignored without error, with
	 * nothing saved. KIT_USER goes to setKitUserPadFile, which accepts pads 0 to 14. So
	 * setKitPadFile(KIT_USER, 2, f) stores a value that getKitPadFile(KIT_USER, 2) still reports
	 * as "".
	 */
	public static void setKitPadFile(int kit, int pad, String file) {		
		// The nesting matches getKitPadFile, so each kit and pad pair written here is read back by
		// the same case there.
		switch (kit) {
			case 1:
				switch (pad) {
					case 4:
						Preferences.kit1pad4file = file;
						// Only this one key is committed; the other slots in the store are
						// untouched.
						Preferences.sharedPreferences.edit().putString(KIT_1_PAD_4_FILE, file).commit();
						break;
					case 9:
						Preferences.kit1pad9file = file;
						Preferences.sharedPreferences.edit().putString(KIT_1_PAD_9_FILE, file).commit();
						break;
					case 14:
						Preferences.kit1pad14file = file;
						Preferences.sharedPreferences.edit().putString(KIT_1_PAD_14_FILE, file).commit();
						break;
				}
				break;
			case 2:
				switch (pad) {
					case 4:
						Preferences.kit2pad4file = file;
						Preferences.sharedPreferences.edit().putString(KIT_2_PAD_4_FILE, file).commit();
						break;
					case 9:
						Preferences.kit2pad9file = file;
						Preferences.sharedPreferences.edit().putString(KIT_2_PAD_9_FILE, file).commit();
						break;
					case 14:
						Preferences.kit2pad14file = file;
						Preferences.sharedPreferences.edit().putString(KIT_2_PAD_14_FILE, file).commit();
						break;
				}
				break;
			case 3:
				switch (pad) {
					case 4:
						Preferences.kit3pad4file = file;
						Preferences.sharedPreferences.edit().putString(KIT_3_PAD_4_FILE, file).commit();
						break;
					case 9:
						Preferences.kit3pad9file = file;
						Preferences.sharedPreferences.edit().putString(KIT_3_PAD_9_FILE, file).commit();
						break;
					case 14:
						Preferences.kit3pad14file = file;
						Preferences.sharedPreferences.edit().putString(KIT_3_PAD_14_FILE, file).commit();
						break;
				}
				break;
			case 4:
				switch (pad) {
					case 4:
						Preferences.kit4pad4file = file;
						Preferences.sharedPreferences.edit().putString(KIT_4_PAD_4_FILE, file).commit();
						break;
					case 9:
						Preferences.kit4pad9file = file;
						Preferences.sharedPreferences.edit().putString(KIT_4_PAD_9_FILE, file).commit();
						break;
					case 14:
						Preferences.kit4pad14file = file;
						Preferences.sharedPreferences.edit().putString(KIT_4_PAD_14_FILE, file).commit();
						break;
				}
				break;
			case 5:
				switch (pad) {
					case 4:
						Preferences.kit5pad4file = file;
						Preferences.sharedPreferences.edit().putString(KIT_5_PAD_4_FILE, file).commit();
						break;
					case 9:
						Preferences.kit5pad9file = file;
						Preferences.sharedPreferences.edit().putString(KIT_5_PAD_9_FILE, file).commit();
						break;
					case 14:
						Preferences.kit5pad14file = file;
						Preferences.sharedPreferences.edit().putString(KIT_5_PAD_14_FILE, file).commit();
						break;
				}
				break;
			case 6:
				switch (pad) {
					case 4:
						Preferences.kit6pad4file = file;
						Preferences.sharedPreferences.edit().putString(KIT_6_PAD_4_FILE, file).commit();
						break;
					case 9:
						Preferences.kit6pad9file = file;
						Preferences.sharedPreferences.edit().putString(KIT_6_PAD_9_FILE, file).commit();
						break;
					case 14:
						Preferences.kit6pad14file = file;
						Preferences.sharedPreferences.edit().putString(KIT_6_PAD_14_FILE, file).commit();
						break;
				}
				break;
			case KIT_USER:
				// The user kit keeps no separate kit-and-pad fields, so its writes share
				// setKitUserPadFile's path.
				setKitUserPadFile(pad, file);
				break;
		}
	}
	
	/**
	 * Returns the stored name for user pad 0 to 14, including the "K" defaults that getKitPadFile
	 * hides. Any other pad number returns "".
	 */
	public static String getKitUserPadFile(int pad) {
		String result = "";
		
		switch (pad) {
			case 0:
				result = Preferences.kitUserPad0File;
				break;
			case 1:
				result = Preferences.kitUserPad1File;
				break;
			case 2:
				result = Preferences.kitUserPad2File;
				break;
			case 3:
				result = Preferences.kitUserPad3File;
				break;
			case 4:
				result = Preferences.kitUserPad4File;
				break;
			case 5:
				result = Preferences.kitUserPad5File;
				break;
			case 6:
				result = Preferences.kitUserPad6File;
				break;
			case 7:
				result = Preferences.kitUserPad7File;
				break;
			case 8:
				result = Preferences.kitUserPad8File;
				break;
			case 9:
				result = Preferences.kitUserPad9File;
				break;
			case 10:
				result = Preferences.kitUserPad10File;
				break;
			case 11:
				result = Preferences.kitUserPad11File;
				break;
			case 12:
				result = Preferences.kitUserPad12File;
				break;
			case 13:
				result = Preferences.kitUserPad13File;
				break;
			case 14:
				result = Preferences.kitUserPad14File;
				break;
		}
		
		return result;
	}
	
	/**
	 * Sets user pad 0 to 14 in the cache and the store; other pad numbers are ignored. Writing a
	 * name that starts with "K" makes getKitPadFile treat pads 4, 9 and 14 as unset again. Because
	 * getKitPadFile calls startsWith on those pads, file must not be null for them.
	 */
	public static void setKitUserPadFile(int pad, String file) {
		switch (pad) {
			case 0:
				Preferences.kitUserPad0File = file;
				// Each case commits only its own key, so one call triggers one synchronous write.
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_0_FILE, file).commit();
				break;
			case 1:
				Preferences.kitUserPad1File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_1_FILE, file).commit();
				break;
			case 2:
				Preferences.kitUserPad2File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_2_FILE, file).commit();
				break;
			case 3:
				Preferences.kitUserPad3File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_3_FILE, file).commit();
				break;
			case 4:
				Preferences.kitUserPad4File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_4_FILE, file).commit();
				break;
			case 5:
				Preferences.kitUserPad5File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_5_FILE, file).commit();
				break;
			case 6:
				Preferences.kitUserPad6File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_6_FILE, file).commit();
				break;
			case 7:
				Preferences.kitUserPad7File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_7_FILE, file).commit();
				break;
			case 8:
				Preferences.kitUserPad8File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_8_FILE, file).commit();
				break;
			case 9:
				Preferences.kitUserPad9File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_9_FILE, file).commit();
				break;
			case 10:
				Preferences.kitUserPad10File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_10_FILE, file).commit();
				break;
			case 11:
				Preferences.kitUserPad11File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_11_FILE, file).commit();
				break;
			case 12:
				Preferences.kitUserPad12File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_12_FILE, file).commit();
				break;
			case 13:
				Preferences.kitUserPad13File = file;
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_13_FILE, file).commit();
				break;
			case 14:
				Preferences.kitUserPad14File = file;
				// After this, getKitPadFile(KIT_USER, 14) returns file unless it begins with "K".
				Preferences.sharedPreferences.edit().putString(KIT_USER_PAD_14_FILE, file).commit();
				break;
		}
	}
}
