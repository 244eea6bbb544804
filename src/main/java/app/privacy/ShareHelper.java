/*
 * Static helpers used across screens: a timed full-screen popup, bitmap scaling and JPEG
 * compression, capturing a scroll view, saving bitmaps to files or the gallery, and sharing an
 * image through a chooser. Theme layouts are built as DingUiConfigModel objects, serialized with
 * Gson and kept in shared preferences under the key "theme" or "habit_theme:" plus an id, and read
 * back by the same keys. A reflection-based mapper fills plain objects from org.json values field
 * by field, recursing into nested objects and lists. Device checks read Build.MANUFACTURER or
 * system properties fetched by running getprop. shareImage depends on insertImageToGallery
 * returning a content URL string, and every content lookup in getFilePathFromUri goes through
 * getDataColumn.
 */
package app.privacy;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import app.meditation.prompt.DismissPopupRunnable;
import app.meditation.prompt.SaveBitmapRunnable;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.galtedex.meditationmode.R;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.DingAnimalConfigModel;
import com.yl.model.DingCircleProgressConfigModel;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Final class with only static members; the state it touches lives in the app preferences and the
 * main-thread handler.
 */
public final class ShareHelper {

	/**
	 * Shows a full-screen, focusable popup over a translucent black background, optionally playing
	 * the Lottie animation named by animationName, and schedules DismissPopupRunnable on the main
	 * handler after delay milliseconds. Any failure, including a null delay failing on unboxing,
	 * is printed and reported to the analytics SDK instead of being thrown.
	 */
	public static void showAnimatedPopup(
			Activity activity,
			String animationName,
			Long delay,
			View.OnClickListener listener){

		try {

			View root = View.inflate(activity, R.layout.popup_common, null);
			PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setOutsideTouchable(true);

			// With a null or empty name the animation view is left as inflated.
			if (!TextUtils.isEmpty(animationName)) {
				LottieAnimationView lottieAnimationView = root.findViewById(R.id.anima);
				lottieAnimationView.setAnimation(animationName);
			}

			View decorView = activity.getWindow().getDecorView();
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
			// Posted before showAtLocation, so the delay is counted from this call rather than
			// from when the popup appears.
			DeviceUtils.mainHandler.postDelayed(new DismissPopupRunnable(popupWindow, listener, activity), delay);
			popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);

		}catch (Exception e){
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.context, e);
		}

	}

	/**
	 * Shows the popup for 1.4 seconds with no animation and no listener.
	 */
	public static void showPopupDefault(Activity activity){
		showAnimatedPopup(activity, null, 1400L, null);
	}

	/**
	 * Same 1.4 second popup, with listener handed on to the dismiss runnable.
	 */
	public static void showPopupWithListener(Activity activity, View.OnClickListener listener){
		showAnimatedPopup(activity, null, 1400L, listener);
	}

	/**
	 * Scales bm so its pixel count is about maxKb, then re-encodes it as JPEG, lowering quality
	 * until the byte length is at most maxKb, and decodes those bytes into a new Bitmap. For
	 * example, 2000 by 1000 with maxKb 500000 gives scale 0.5 and a 1000 by 500 bitmap; if quality
	 * 100 yields 800000 bytes, the next try uses ceil(0.625 * 100) = 63.
	 */
	public static Bitmap compressBitmap(Bitmap bm, final double maxKb, boolean doRecycleSource) {
		if (bm == null) {
			return null;
		}
		int ratioWidth = bm.getWidth();
		int ratioHeight = bm.getHeight();
		// The square root spreads the area ratio evenly over both sides, so the aspect ratio is
		// kept.
		double scale = Math.sqrt(maxKb / (ratioWidth * ratioHeight));
		int desWidth = (int) Math.floor(ratioWidth * scale);
		int desHeight = (int) Math.floor(ratioHeight * scale);
		Bitmap result = Bitmap.createScaledBitmap(bm, desWidth, desHeight, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int percent = 100;
		if (baos.toByteArray().length > maxKb) {
			double ratio = maxKb / (double) baos.toByteArray().length;
			percent = (int) Math.ceil(ratio * 100);
			// set new quality percent
			baos.reset();
			result.compress(Bitmap.CompressFormat.JPEG, percent, baos);
			// percent is an int, so subtracting 1.5 truncates and each pass drops two points, e.g.
			// 63 to 61; the loop ends when the output fits or percent reaches 0.
			while (baos.toByteArray().length > maxKb && percent > 0) {
				baos.reset();
				percent -= 1.5;
				result.compress(Bitmap.CompressFormat.JPEG, percent, baos);
			}
			// Recycling happens only on this branch; when the first encode already fits, neither
			// the scaled bitmap nor the source is recycled.
			if (!result.isRecycled())
				result.recycle();
			if (doRecycleSource && !bm.isRecycled())
				bm.recycle();
		}
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bytes != null) {
			// The caller receives a new bitmap decoded from the JPEG bytes, not result itself.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			return null;
		}
	}

	public static boolean isQikuDevice() {
		// Case-sensitive test: a substring match or an exact match on the manufacturer string.
		return Build.MANUFACTURER.contains("QiKU")
				|| Build.MANUFACTURER.equals("360");
	}

	public static boolean isFlymeOs() {
		// Read through getSystemProperty; a null or empty reply, including a failed getprop, means
		// false.
		String displayId = getSystemProperty("ro.build.display.id");
		if (TextUtils.isEmpty(displayId)) {
			return false;
		}
		// The lowercase test already covers the first one, so any capitalisation matches.
		return (displayId.contains("flyme") || displayId.toLowerCase().contains("flyme"))
				? true : false;
	}

	public static boolean isMiuiOs() {
		// Either a manufacturer match or a non-empty UI version property is enough.
		return Build.MANUFACTURER.toLowerCase().contains("xiaomi")
				|| !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
	}

	public static boolean isVivoDevice() {
		final String man = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
		return man.contains("vivo");
	}

	/**
	 * Draws the whole scroll content, not only the visible part, into a new ARGB_8888 bitmap as
	 * wide as the view and as tall as the summed child heights. Call it after layout: a zero width
	 * or height makes createBitmap throw.
	 */
	public static Bitmap captureScrollView(ScrollView scrollView) {
		int h = 0;
		Bitmap bitmap;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * Queries uri for the _data column and returns the first row's value; a null or empty cursor,
	 * a missing column or any exception, such as a null uri, gives null. The cursor is closed on
	 * every path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
									   String[] selectionArgs) {

		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} catch (Exception e) {
			// query failed; fall through and return null
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Builds the default theme: countdown, system-time and tagline texts placed by relX and relY
	 * values between 0 and 1, plus a 260 by 260 animation from time.json at the same position as
	 * the countdown. The background is scaled with FIT_XY.
	 */
	public static DingUiConfigModel createDefaultThemeModel(){
		DingUiConfigModel uiConfig = new DingUiConfigModel();
		DingTextConfigModel time = new DingTextConfigModel("倒计时", 25, Color.WHITE, true, "", false);
		uiConfig.time = time;
		time.relX = 0.49907407f;
		time.relY = 0.40f;
		time.content = "01:00";

		DingTextConfigModel systemTime = new DingTextConfigModel("系统时间", 11, Color.WHITE, true, "", false);
		uiConfig.systemTime = systemTime;
		systemTime.relX = 0.111111111f;
		systemTime.relY = 0.026829269f;

		DingTextConfigModel declare = new DingTextConfigModel("文案", 13, Color.WHITE, true, "暂别手机   享受生活", true);
		uiConfig.declare = declare;
		declare.relX = 0.49907407f;
		declare.relY = 0.7531707f;

		DingAnimalConfigModel animal = new DingAnimalConfigModel("动效", 260, 260, true, "time.json");
		uiConfig.animal = animal;
		animal.relX = 0.49939394f;
		animal.relY = 0.40f;

		uiConfig.name = "自定义皮肤";
		uiConfig.bgScaleType = ImageView.ScaleType.FIT_XY;
		return uiConfig;
	}

	/**
	 * Same texts and positions as createDefaultThemeModel, but the animation is hidden and a 200
	 * by 200 circle progress with width 5 sits at the countdown's position. Its background color
	 * is white at alpha 0x22 and its front color white at alpha 0xcc.
	 */
	public static DingUiConfigModel createCircleProgressThemeModel(){
		DingUiConfigModel uiConfig = new DingUiConfigModel();
		DingTextConfigModel time = new DingTextConfigModel("倒计时", 25, Color.WHITE, true, "", false);
		uiConfig.time = time;
		time.relX = 0.49907407f;
		time.relY = 0.40f;
		time.content = "01:00";

		DingTextConfigModel systemTime = new DingTextConfigModel("系统时间", 11, Color.WHITE, true, "", false);
		uiConfig.systemTime = systemTime;
		systemTime.relX = 0.111111111f;
		systemTime.relY = 0.026829269f;

		DingTextConfigModel declare = new DingTextConfigModel("文案", 13, Color.WHITE, true, "暂别手机   享受生活", true);
		uiConfig.declare = declare;
		declare.relX = 0.49907407f;
		declare.relY = 0.7531707f;

		DingAnimalConfigModel animal = new DingAnimalConfigModel("动效", 260, 260, true, "time.json");
		uiConfig.animal = animal;
		animal.visible = false;

		DingCircleProgressConfigModel model = new DingCircleProgressConfigModel();
		uiConfig.circleProgress = model;
		model.visible = true;
		model.width = 200;
		model.height = 200;
		model.relX = 0.49907407f;
		model.relY = 0.40f;
		model.progressWidth = 5;
		model.backgroundColor = Color.parseColor("#22ffffff");
		// uiConfig.circleProgress is the same object as model, so this sets model's front color.
		uiConfig.circleProgress.frontColor = Color.parseColor("#ccffffff");
		uiConfig.bgScaleType = ImageView.ScaleType.FIT_XY;
		return uiConfig;
	}

	/**
	 * Parses the string stored by saveThemeForId with Gson; a missing entry, an empty string or
	 * malformed JSON yields null.
	 */
	public static DingUiConfigModel loadThemeById(Long id){
		String json = getThemeJson(id);
		if (!TextUtils.isEmpty(json)) {
			try {
				return new Gson().fromJson(json, DingUiConfigModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getThemeJson(Long id){
		// The key is "habit_theme:" plus the id; a null id gives "habit_theme:null".
		return AppContext.getPreferences().getString("habit_theme:" + id, null);
	}

	/**
	 * Resolves a content or file URI to a filesystem path, or null when no branch finds one.
	 * Document URIs from the media, downloads and external storage providers are mapped through
	 * their document id; other content URIs query _data directly; file URIs return their path, and
	 * any other scheme returns null.
	 */
	public static String getFilePathFromUri(Context context, Uri uri){
		String filePath = null;
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (DocumentsContract.isDocumentUri(context, uri)) {
					final String documentId = DocumentsContract.getDocumentId(uri);
					if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
						// A media document id has the form type:rowId, e.g. "image:42" selects row
						// 42 of the images table; an id without a colon makes split(":")[1] throw.
						// An unknown type leaves contentUri null, and getDataColumn then returns
						// null.
						final String id = documentId.split(":")[0];
						final String selection = "_id=?";
						final String[] selectionArgs = {documentId.split(":")[1]};
						Uri contentUri = null;
						if ("image".equals(id)) {
							contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						} else if ("video".equals(id)) {
							contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						} else if ("audio".equals(id)) {
							contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						}
						filePath = getDataColumn(context, contentUri, selection, selectionArgs);
					} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
						// The download document id must parse as a long, otherwise Long.valueOf
						// throws NumberFormatException out of this method.
						final Uri contentUri = ContentUris.withAppendedId(
								Uri.parse("content://downloads/public_downloads"),
								Long.valueOf(documentId));
						filePath = getDataColumn(context, contentUri, null, null);
					} else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
						final String[] id = DocumentsContract.getDocumentId(uri).split(":");
						// Only the primary volume is mapped, to the external storage root plus the
						// part after the colon; other volumes leave null.
						if ("primary".equalsIgnoreCase(id[0])) {
							filePath = Environment.getExternalStorageDirectory() + "/" + id[1];
						}
					}
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					filePath = getDataColumn(context, uri, null, null);
				} else if ("file".equals(uri.getScheme())) {
					filePath = uri.getPath();
				}
			} else {
				// Before KitKat there are no document URIs, so every content URI is queried
				// directly.
				filePath = getDataColumn(context, uri, null, null);
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		return filePath;
	}

	/**
	 * Converts each array element according to classzz: String and the primitive or boxed numeric
	 * and boolean types use the matching opt accessor, and anything else goes through
	 * jsonObjectToBean. Missing or unconvertible elements become the opt defaults (0, false, NaN)
	 * or null objects; a null array returns null and an empty one an empty list.
	 */
	public static <R> ArrayList<R> jsonArrayToList(Class<R> classzz, JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		int length = jsonArray.length();
		// A raw list accepts the boxed values from every branch; only classzz decides the element
		// type.
		ArrayList list = new ArrayList();
		boolean isString = String.class == classzz;
		int i;
		if (isString) {
			i = 0;
			while (i < length) {
				list.add(jsonArray.optString(i));
				i++;
			}
		} else if (int.class == classzz || Integer.class == classzz) {
			i = 0;
			while (i < length) {
				list.add(jsonArray.optInt(i));
				i++;
			}
		} else if (boolean.class == classzz || Boolean.class == classzz) {
			i = 0;
			while (i < length) {
				list.add(jsonArray.optBoolean(i));
				i++;
			}
		} else if (double.class == classzz || Double.class == classzz) {
			i = 0;
			while (i < length) {
				list.add(jsonArray.optDouble(i));
				i++;
			}
		} else if (long.class == classzz || Long.class == classzz) {
			i = 0;
			while (i < length) {
				list.add(jsonArray.optLong(i));
				i++;
			}
		} else if (float.class == classzz || Float.class == classzz) {
			i = 0;
			while (i < length) {
				// Float elements are read as double and narrowed.
				list.add((float) jsonArray.optDouble(i));
				i++;
			}
		} else {
			i = 0;
			while (i < length) {
				list.add(jsonObjectToBean(classzz, jsonArray.optJSONObject(i)));
				i++;
			}
		}
		return list;
	}

	/**
	 * Creates an instance with the no-argument constructor, then walks the class and each
	 * superclass up to Object, setting every declared field from the JSON key with the same name.
	 * Nested object fields recurse, and ArrayList, List and LinkedList fields use their generic
	 * argument with jsonArrayToList. Any reflection failure makes the whole result null.
	 */
	public static <T> T jsonObjectToBean(Class<? extends T> classz, JSONObject jsonObject){
		if (jsonObject == null) {
			return null;
		}
		try {
			T t = classz.newInstance();
			while (classz != Object.class) {
				Field[] fields = classz.getDeclaredFields();
				int length = fields.length;
				for (int i = 0; i < length; i++) {
					String key = fields[i].getName();
					// The previous accessibility is saved here and restored after the write.
					boolean access = fields[i].isAccessible();
					fields[i].setAccessible(true);
					Class fcs = fields[i].getType();
					// Absent keys still write the opt default, so each matched field is
					// overwritten, e.g. a missing int key sets 0.
					if (String.class == fcs) {
						fields[i].set(t, jsonObject.optString(key));
					} else if (int.class == fcs || Integer.class == fcs) {
						fields[i].set(t, jsonObject.optInt(key));
					} else if (boolean.class == fcs || Boolean.class == fcs) {
						fields[i].set(t, jsonObject.optBoolean(key));
					} else if (double.class == fcs || Double.class == fcs) {
						fields[i].set(t, jsonObject.optDouble(key));
					} else if (long.class == fcs || Long.class == fcs) {
						fields[i].set(t, jsonObject.optLong(key));
					} else if (float.class == fcs || Float.class == fcs) {
						//noinspection NumericCastThatLosesPrecision
						fields[i].set(t, (float) jsonObject.optDouble(key));
					} else if (ArrayList.class == fcs || List.class == fcs || LinkedList.class == fcs) {
						// A list field declared without a type argument fails this cast, and the
						// whole object comes back null.
						ParameterizedType type = (ParameterizedType) fields[i].getGenericType();
						if (type.getActualTypeArguments().length > 0) {
							fields[i].set(t, jsonArrayToList((Class) type.getActualTypeArguments()[0], jsonObject.optJSONArray(key)));
						}
					} else {
						// Any other type is treated as a nested object; a missing key sets the
						// field to null.
						fields[i].set(t, jsonObjectToBean(fcs, jsonObject.optJSONObject(key)));
					}
					fields[i].setAccessible(access);
				}
				// Moving to the superclass fills inherited fields on the same instance t.
				classz = (Class) classz.getSuperclass();
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getSavedTheme(){
		// Returns the JSON stored by saveThemeModel or saveThemeJson, or null if neither has run.
		return AppContext.getPreferences().getString("theme", null);
	}

	public static void removeTheme(Long id) {
		// Removes one per-id theme; the global "theme" key is untouched.
		AppContext.getPreferences().edit().remove("habit_theme:" + id).apply();
	}

	public static void clearTheme(){
		// Clears only the global theme; per-id entries stay.
		AppContext.getPreferences().edit().remove("theme").apply();
	}

	public static void saveThemeForId(Long id, String move){
		// Stored as given; loadThemeById expects it to be Gson JSON of DingUiConfigModel.
		AppContext.getPreferences().edit().putString("habit_theme:" + id, move).apply();
	}

	public static void saveBitmapAsync(Bitmap bitmap, BaseActivity activity,
			String successFlag, boolean canStartNewActivity) {

		// Hands the bitmap and flags to SaveBitmapRunnable on a new background thread and returns
		// at once.
		new Thread(new SaveBitmapRunnable(successFlag, bitmap, canStartNewActivity, activity))
				.start();
	}

	public static void saveThemeModel(DingUiConfigModel model){
		// Same key that saveThemeJson writes, so the last call of either wins.
		AppContext.getPreferences().edit().putString("theme", new Gson().toJson(model)).apply();
	}

	/**
	 * Deletes any existing file and writes a PNG; the quality value 90 has no effect on PNG, which
	 * is lossless. Errors are only printed, so the caller cannot tell whether the write succeeded.
	 */
	public static void saveBitmapAsPng(Bitmap bitmap, File file){

		if (file.exists()){
			file.delete();
		}

		// try-with-resources closes the stream even when compress throws.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes a JPEG named by the current time in milliseconds into the public DCIM directory, then
	 * broadcasts a media scan so gallery apps list it. Nothing happens when storage is not mounted
	 * or bitmap is null, and a write error returns before the broadcast.
	 */
	public static void saveBitmapToGallery(Bitmap bitmap){

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (bitmap != null) {
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				path = path.getAbsoluteFile();
				if (!path.exists()) {
					path.mkdir();
				}

				String fileName = System.currentTimeMillis() + ".jpg";
				File file = new File(path, fileName);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// ask the media scanner to pick up the saved file
				AppContext.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
			}
		}
	}

	/**
	 * The progress dialog is dismissed whether or not the share starts. If the insert returns
	 * null, Uri.parse throws and no share is shown.
	 */
	public static void shareImage(Activity activity, String path){
		try {
			// The content URL returned by the MediaStore insert is what gets shared as the stream.
			String url = insertImageToGallery(activity, path);
			Uri imageUri = Uri.parse(url);
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, imageUri);
			share.setType("image/*");
			activity.startActivity(Intent.createChooser(share, "分享到"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).dismissProgressDialog();
			}
		}
	}

	/**
	 * Makes sure DCIM/Camera exists under external storage, then asks MediaStore to insert the
	 * image file at url with a timestamped title. Returns the new content URL, an empty string
	 * when the file is not found, or null if the insert fails.
	 */
	public static String insertImageToGallery(final Context context, String url) {
		String imageUrl = "";
		try {
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				file = new File(file, "DCIM/Camera");
				if (!file.exists()) {
					file.mkdirs();
				}
			}

			imageUrl = MediaStore.Images.Media.insertImage(
					context.getContentResolver(),
					url, "share_" + System.currentTimeMillis(), "分享图片");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * Runs the getprop command for key and returns the first line of its output; an IOException or
	 * output that ends before any line gives null.
	 */
	public static String getSystemProperty(String key) {
		String line;
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + key);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return line;
	}

	public static void saveThemeJson(String json){
		// Stores already serialized JSON under the global theme key, replacing what saveThemeModel
		// wrote.
		AppContext.getPreferences().edit().putString("theme", json).apply();
	}

}
