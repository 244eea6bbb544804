package app.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.prefs.ShowKeyboardTask;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceUtils {
	public static Handler mainHandler;
	public static ExecutorService executor;


	public static String resolveActivityForAction(String ACTION) {
		Intent queryIntent = new Intent(ACTION);
		PackageManager pm = AppContext.context.getPackageManager();
		ResolveInfo defaultResolve = pm.resolveActivity(queryIntent, 0);
		if (defaultResolve == null || defaultResolve.activityInfo == null) {
			return null;
		}
		return defaultResolve.activityInfo.packageName + '/' + defaultResolve.activityInfo.name;
	}

	public static ObjectAnimator createPulseAnimator(final View view, float min,
	                                                 float max) {
		final Keyframe grow30 = Keyframe.ofFloat(0.000f, 1f);
		Keyframe grow77 = Keyframe.ofFloat(0.275f, min);
		Keyframe grow103 = Keyframe.ofFloat(0.690f, max);
		Keyframe grow100 = Keyframe.ofFloat(1.000f, 1f);


		PropertyValuesHolder scaleX = PropertyValuesHolder
				.ofKeyframe("scaleX", grow30, grow77, grow103, grow100);
		PropertyValuesHolder scaleY = PropertyValuesHolder
				.ofKeyframe("scaleY", grow30, grow77, grow103, grow100);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				view, scaleX, scaleY);
		animator.setDuration(330 + 214);
		return animator;
	}

	public static int getScreenWidth() {
		return AppContext.context.getResources().getDisplayMetrics().widthPixels;
	}

	public static final int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = AppContext.context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusBarHeight;
	}

	public static String getConfigString(String key) {
		return AppContext.context.getSharedPreferences("config", 0).getString(key, null);
	}

	public static String getConfigStringWithDefault(String key, String defaultValue) {
		return AppContext.context.getSharedPreferences("config", 0).getString(key, defaultValue);
	}

	// 获取真实屏幕高度
	public static int getRealScreenHeight() {
		int realHeight = -1;
		try {
			Object windowManager = AppContext.context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				Display display = ((WindowManager) windowManager).getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealMetrics(metrics);
					realHeight = metrics.heightPixels;
				} else {
					try {
						Class<?> cl = Class.forName("android.view.Display");
						Class[] args = new Class[1];
						args[0] = DisplayMetrics.class;
						Method method = cl.getMethod("getRealMetrics", args);
						method.invoke(display, metrics);
						realHeight = metrics.heightPixels;
					} catch (Exception e) {
						realHeight = AppContext.context.getResources().getDisplayMetrics().heightPixels;
					}
				}
			} else {
				realHeight = AppContext.context.getResources().getDisplayMetrics().heightPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return realHeight;
	}

	// 获取真实屏幕宽度
	public static int getRealScreenWidth() {
		try {
			Object windowManager = AppContext.context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				Display display = ((WindowManager) windowManager).getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealMetrics(metrics);
					return metrics.widthPixels;
				} else {
					try {
						Class<?> cl = Class.forName("android.view.Display");
						Class[] args = new Class[1];
						args[0] = DisplayMetrics.class;
						Method method = cl.getMethod("getRealMetrics", args);
						method.invoke(display, metrics);
						return metrics.widthPixels;
					} catch (Exception e) {
						return AppContext.context.getResources().getDisplayMetrics().widthPixels;
					}
				}
			} else {
				return AppContext.context.getResources().getDisplayMetrics().widthPixels;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public static final long parseDate(String datetime, String format) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.parse(datetime).getTime();
	}

	public static void openMarket(String packageName) {
		try {
			Intent goMarket = new Intent(Intent.ACTION_VIEW);
			goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse("market://details?id=" + packageName);
			goMarket.setData(uri);
			AppContext.context.startActivity(goMarket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isNetworkAvailable(final Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isAvailable()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void putObjectConfig(String key, Object obj) throws Exception {
		if (obj == null) {
			return;
		}
		// 创建字节输出流
		ByteArrayOutputStream baos;
		baos = new ByteArrayOutputStream();
		// 创建对象输出流，并封装字节流
		ObjectOutputStream oos = null;
		oos = new ObjectOutputStream(baos);

		// 将对象写入字节流
		oos.writeObject(obj);
		// 将字节流编码成base64的字符窜
		String objectVal;
		objectVal = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));
		baos.close();
		oos.close();

		putConfigString(key, objectVal);
	}

	public static void putConfigBoolean(String key, boolean b) {
		AppContext.context.getSharedPreferences("config", 0).edit().putBoolean(key, b).apply();
	}

	public static void putConfigInt(String key, int i) {
		AppContext.context.getSharedPreferences("config", 0).edit().putInt(key, i).apply();
	}

	public static void putConfigLong(String key, long l) {
		AppContext.context.getSharedPreferences("config", 0).edit().putLong(key, l).apply();
	}

	public static void putConfigString(String key, String s) {
		AppContext.context.getSharedPreferences("config", 0).edit().putString(key, s).apply();
	}

	public final static void registerPermissionReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		AppContext.context.registerReceiver(receiver, filter,
				AppContext.context.getPackageName()
						+ ".permission", null);
	}

	public static void removeConfig(String key) {
		AppContext.context.getSharedPreferences("config", 0).edit().remove(key).apply();
	}

	public static void saveBitmapAsPng(Bitmap bitmap, File file) {
		if (file.exists()) {
			file.delete();
		} else {
			File folder = file.getParentFile();
			folder.mkdirs();
		}
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final static void sendPermissionBroadcast(Intent broadcast) {
		AppContext.context.sendOrderedBroadcast(
				broadcast, AppContext.context.getPackageName() + ".permission");
	}

	public static void setStatusBarDarkMode(Activity activity, boolean darkmode) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams
					.FLAG_TRANSLUCENT_STATUS);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Meizu: dark status bar icons
			WindowManager.LayoutParams lp = null;
			Window window = activity.getWindow();
			if (window != null) {
				try {
					lp = window.getAttributes();
					Field darkFlag = WindowManager.LayoutParams.class
							.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
					Field meizuFlags = WindowManager.LayoutParams.class
							.getDeclaredField("meizuFlags");
					darkFlag.setAccessible(true);
					meizuFlags.setAccessible(true);
					int bit = darkFlag.getInt(null);
					int value = meizuFlags.getInt(lp);
					if (darkmode) {
						value |= bit;
					} else {
						value &= ~bit;
					}
					meizuFlags.setInt(lp, value);
					window.setAttributes(lp);
				} catch (Exception e) {
				}
			}
			// MIUI: dark status bar mode
			Class<?> clazz = activity.getWindow().getClass();
			try {
				int darkModeFlag = 0;
				Class<?> layoutParams = Class
						.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags",
						int.class, int.class);
				extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
			} catch (Exception e) {
			}

		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0);
			window.setNavigationBarColor(0);


			try {
				View decorView = activity.getWindow()
						.getDecorView();
				if (!darkmode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean startAppByPackage(String className) {
		try {
			Intent intent = getLaunchIntent(className);
			AppContext.context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.context, e);
			return false;
		}
	}

	@SuppressLint("NewApi")
	public static void announceAccessibility(View view, CharSequence msg) {
		if (view == null || msg == null) {
			return;
		}
		view.announceForAccessibility(msg);
	}

	public static void showKeyboardFor(View view) {
		InputMethodManager imm = (InputMethodManager) AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		view.setFocusable(true);
		view.requestFocus();
		view.setFocusableInTouchMode(true);
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(imm), 500);
	}

	public static void checkArgument(boolean b) {
		if (!b) {
			throw new IllegalArgumentException();
		}
	}

	public static void collapseStatusBar() {
		Object service = AppContext.context.getSystemService("statusbar");
		if (service == null) {
			return;
		}
		try {
			Class statusbarManager = Class.forName("android.app.StatusBarManager");
			Method collapse = null;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusbarManager.getMethod("collapse");
			} else {
				collapse = statusbarManager.getMethod("collapsePanels");
			}
			collapse.setAccessible(true);
			collapse.invoke(service);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static byte[] compressToJpegBytes(Bitmap bitmap, double maxSize, boolean recycle) {
		Bitmap tempSampBitmap = null;
		if (bitmap == null) return null;
		/**
		 * 图片的压缩：图片长宽在原来基础之上减少的比例 根据最大字节数与原图总字节数的比，可以得出压缩的长宽比例
		 */
		// 2.1获取图片的宽度和高度
		int Wbit = bitmap.getWidth();
		int Hbit = bitmap.getHeight();

		double bitSize = (Wbit * Hbit);
		double scaleX = Wbit;
		double scaleY = Hbit;
		double temp = Math.sqrt(maxSize / bitSize);

		{

			// 2.2通过匹比例的关系，求出图片的缩放比例，然后指定图片的宽度和高度
			tempSampBitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.floor(scaleX * temp),
					(int) Math.floor(scaleY * temp), true);
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		tempSampBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

		if (outputStream.toByteArray().length > maxSize) {
			double tempNum = outputStream.toByteArray().length;
			int quality = (int) Math.ceil(maxSize / tempNum * 100.0);
			outputStream.reset();
			tempSampBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			while (outputStream.toByteArray().length > maxSize) {
				outputStream.reset();
				quality = (int) (quality - 1.5);
				tempSampBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
						outputStream);
			}
			if (tempSampBitmap != null && !tempSampBitmap.isRecycled()) {
				tempSampBitmap.recycle();
			}
			if (recycle) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}


		byte[] data = outputStream.toByteArray();
		try {
			outputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return data;
	}

	public static String decrypt(String sourceText) throws Exception {
		return decryptWithKey(sourceText, "DESEDE_KEY_PLACEHOLDER");
	}

	public static String decryptWithKey(String sourceText, String secretKey)
			throws Exception {
		byte[] key = secretKey.getBytes("UTF-8");
		key = (byte[]) Arrays.copyOf(key, 24);

		SecretKeySpec deskey = new SecretKeySpec(key, "DESede");

		byte[] iv = "01234567".getBytes();
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		// 解密
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, deskey, ivSpec);
		byte[] encryptText = cipher.doFinal(Base64.decode(sourceText,
				Base64.DEFAULT));

		return new String(encryptText);
	}

	public static int dpToPx(float dp) {
		return (int) (dp * AppContext.context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPixels(float dp) {
		return (int) (dp * AppContext.context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String encrypt(String sourceText) throws Exception {
		byte[] key = "DESEDE_KEY_PLACEHOLDER".getBytes("UTF-8");
		key = (byte[]) Arrays.copyOf(key, 24);
		SecretKeySpec deskey = new SecretKeySpec(key, "DESede");
		// 加密
		byte[] iv = "01234567".getBytes();
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, deskey, ivSpec);

		byte[] result = cipher.doFinal(sourceText.getBytes("UTF-8"));

		String entryStr = Base64.encodeToString(result, Base64.DEFAULT);
		return entryStr;
	}

	public static final String formatDate(long msec, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(new Date(msec));
	}

	public static final long parseDateMillis(String format, String datetime) {
		long timeInMillis = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			timeInMillis = simpleDateFormat.parse(datetime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeInMillis;
	}

	public static Object getObjectConfig(String key)
			throws Exception {
		String productBase64 = getConfigString(key);
		if (TextUtils.isEmpty(productBase64)) {
			return null;
		}
		// 读取字节
		byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis;
		bis = new ObjectInputStream(bais);
		// 读取对象
		Object obj = bis.readObject();
		bais.close();
		bis.close();
		return obj;

	}

	// 通过setPackage来获得启动信息
	public static Intent getLaunchIntent(String pkgname)
			throws PackageManager.NameNotFoundException {
		Context context = AppContext.context;
		PackageInfo packageinfo = null;
		packageinfo = context.getPackageManager().getPackageInfo(
				pkgname, 0);
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		List<ResolveInfo> resolveinfoList = context.getPackageManager()
				.queryIntentActivities(resolveIntent, 0);

		ResolveInfo resolveinfo = null;
		if (resolveinfoList != null && !resolveinfoList.isEmpty()) {
			resolveinfo = resolveinfoList.get(0);
		}

		if (resolveinfo != null) {
			// packagename = 参数packname
			String packagename = pkgname;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式:packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;

			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cn = new ComponentName(packagename, className);

			launchIntent.setComponent(cn);
			return launchIntent;
		}
		return null;

	}

	public static boolean getConfigBoolean(String key, boolean b) {
		return AppContext.context.getSharedPreferences("config", 0).getBoolean(key, b);
	}

	public static Context getAppContext() {
		Context context = AppContext.context;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.isAccessibilityEnabled()) {
			context = PermissionUtil.accessibilityService;
		}
		return context;
	}

	public static String getMetaDataString(String key) {
		ApplicationInfo info;
		try {
			info = AppContext.context.getPackageManager()
					.getApplicationInfo(AppContext.context.getPackageName(),
							PackageManager.GET_META_DATA);
			String data = info.metaData.getString(key);
			return data;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getDaysInMonth(int i, int year) {
		switch (i) {
			case Calendar.JANUARY:
			case Calendar.MARCH:
			case Calendar.MAY:
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.OCTOBER:
			case Calendar.DECEMBER:
				return 31;
			case Calendar.APRIL:
			case Calendar.JUNE:
			case Calendar.SEPTEMBER:
			case Calendar.NOVEMBER:
				return 30;
			case Calendar.FEBRUARY:
				if (year % 4 == 0) {
					return 29;
				} else {
					return 28;
				}
			default:
				throw new IllegalArgumentException("Invalid Month");
		}
	}

	public static String getCameraPackage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager pm = AppContext.context.getPackageManager();
		ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			return resolveInfo.activityInfo.packageName;
		}
		return null;
	}

	public static String getDialerPackage() {
		Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
		PackageManager pm = AppContext.context.getPackageManager();
		ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			return resolveInfo.activityInfo.packageName;
		}
		return null;
	}

	public static float getDensity() {
		return AppContext.context.getResources().getDisplayMetrics().density;
	}

	public static LayoutParams createOverlayLayoutParams(boolean fullScreen) {
		LayoutParams params = new LayoutParams();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP &&
				PermissionUtil.isAccessibilityEnabled()) {
			params.type = LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = LayoutParams.TYPE_PHONE;
		}

		if (fullScreen) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				params.flags = LayoutParams.FLAG_FULLSCREEN
						| LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_TRANSLUCENT_STATUS
						| LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			} else {
				params.flags = LayoutParams.FLAG_FULLSCREEN
						| LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| LayoutParams.FLAG_NOT_FOCUSABLE;

			}
		} else {
			params.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| LayoutParams.FLAG_NOT_TOUCHABLE
					| LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			params.layoutInDisplayCutoutMode =
					LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		return params;
	}

	public static String getAndroidId() {
		return Settings.System.getString(AppContext.context
						.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int getConfigInt(String key, int i) {
		return AppContext.context.getSharedPreferences("config", 0).getInt(key, i);
	}

	public static String getHomePackage() {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = AppContext.context.getPackageManager();
		ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, 0);
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			if ("android".equals(resolveInfo.activityInfo.packageName)) {
				return null;
			}
			return resolveInfo.activityInfo.packageName;
		}
		return null;
	}

	public static long getConfigLong(String key, Long i) {
		return AppContext.context.getSharedPreferences("config", 0).getLong(key, i);
	}

	public static int getNavigationBarHeight() {
		try {
			Resources resources = AppContext.context.getApplicationContext().getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height",
					"dimen", "android");
			int height = resources.getDimensionPixelSize(resourceId);
			return height;
		} catch (Exception e) {
		}
		return 0;
	}
}
