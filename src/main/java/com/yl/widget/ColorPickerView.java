/*
 * Lets the user pick a colour from a gradient strip by dragging a round thumb along it, either
 * horizontally or vertically. onLayout sizes the strip and thumb from the content area, rebuilds
 * the LinearGradient for the new bounds and allocates fresh bitmaps. onDraw renders the gradient
 * and thumb into those bitmaps only when they are marked dirty, then draws the bitmaps.
 * pickColorAtThumb reads the picked colour back as the gradient bitmap's pixel under the thumb and
 * also updates progress. Touches move the thumb and push the colour through the listener, and
 * SavedState carries the thumb position and bitmaps across recreation.
 */
package com.yl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.meditation.prompt.ColorPickerHolder;
import app.picker.ColorPickerUpdater;
import app.privacy.ThemeStyleIds;

/**
 * 颜色选择器
 */
public class ColorPickerView extends View {

	public interface OnColorPickerChangeListener {
	}

	public enum Orientation {
		HORIZONTAL, VERTICAL
	};

	public final Rect bounds = new Rect(); // 颜色条位置
	public final Rect thumbBounds = new Rect(); // 容纳摸索快的最小矩形大小
	public boolean gradientDirty = true; // 蒙板脏区
	public boolean thumbDirty = true; // 摸索快脏区
	public int[] colors = null; // 颜色渐变数组
	public int thumbX; // 摸索快在原点X中心的X坐标
	public int thumbY; // 摸索快在原点Y中心的Y坐标
	public int progress; // 摸索块进度
	public int max = 100; // 摸索快最大进度
	public Bitmap gradientBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // 蒙板图片
	public Bitmap thumbBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // 摸索快图片
	public final Paint bitmapPaint; // 组件画笔
	public final Paint thumbPaint; // 摸索快画笔
	public LinearGradient gradient; // 渐变效果
	public boolean showThumb; // 显示摸索快
	public Orientation orientation; // 方向
	public int currentColor; // 当前颜色
	public int indicatorColor; //　摸索块颜色
	public OnColorPickerChangeListener listener; //　颜色选择监听
	public int contentRight; // 内容右坐标
	public int contentBottom; // 内容底坐标
	public int paddingLeft; // 内容左坐标
	public int paddingTop; // 内容上坐标
	public int thumbRadius; // 摸索快半径

	public ColorPickerView(Context context, AttributeSet set) {
		super(context, set, 0);
		// A software layer lets the shadow layer set on the thumb paint show on the circle, which
		// hardware acceleration does not draw for shapes on older platform versions.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		// MAX_VALUE marks the thumb as not yet placed, so the first onLayout centres it.
		thumbX = thumbY = Integer.MAX_VALUE;
		// Attribute indices follow the order of ThemeStyleIds.ids: 0 is the thumb colour (white by
		// default), 1 is whether the thumb shows (true by default), and 2 is the orientation,
		// where 0 means horizontal.
		TypedArray array = context.getTheme().obtainStyledAttributes(set, ThemeStyleIds.ids, 0, 0);
		indicatorColor = array.getColor(0, Color.WHITE);
		orientation = array.getInteger(2, 0) == 0 ? Orientation.HORIZONTAL
				: Orientation.VERTICAL;
		showThumb = array.getBoolean(1, true);
		array.recycle();
	}

	/**
	 * Maps the thumb position to a pixel inside gradientBitmap, clamping positions past either
	 * end, then stores that pixel as currentColor and sets progress to the offset's share of max.
	 * For example, a 300 px strip, a thumb 150 px from its start and max 100 give progress 50. A
	 * zero-length strip returns 0 and leaves progress unchanged.
	 */
	public final int pickColorAtThumb() {
		int x = 1;
		int y = 1;
		int length;
		if (orientation == Orientation.HORIZONTAL) {
			length = bounds.right - bounds.left;
			y = (bounds.bottom - bounds.top) / 2;
			if (thumbX >= bounds.left) {
				if (thumbX > bounds.right) {
					x = gradientBitmap.getWidth() - 1;
				} else {
					x = thumbX - bounds.left;
				}
			}
		} else {
			length = bounds.bottom - bounds.top;
			x = (bounds.right - bounds.left) / 2;
			if (thumbY < bounds.top) {
				y = 1;
			} else if (thumbY > bounds.bottom) {
				y = gradientBitmap.getHeight() - 1;
			} else {
				y = thumbY - bounds.top;
			}
		}
		int pixel = gradientBitmap.getPixel(x, y);
		int color = Color.argb(Color.alpha(pixel), Color.red(pixel), Color.green(pixel),
				Color.blue(pixel));
		currentColor = color;
		if (length == 0) {
			return 0;
		} else {
			progress = x * max / length;
		}
		return color;
	}

	public int getColor() {
		return pickColorAtThumb();
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	/**
	 * 获取进度最大值
	 * @return max
	 */
	public int getMax() {
		return max;
	}

	/**
	 * 获取进度
	 * @return progress
	 */
	public int getProgress() {
		return progress;
	}

	@Override
	public void onDraw(android.graphics.Canvas canvas) {
		// The gradient is painted over a black pill of the same shape, with a corner radius of
		// half the strip thickness, so any transparency in the colours reads as darkened pixels
		// when sampled.
		if (gradientDirty) {
			Canvas c = new Canvas(gradientBitmap);
			RectF rr = new RectF(0, 0, gradientBitmap.getWidth(),
					gradientBitmap.getHeight());
			int radius = orientation == Orientation.HORIZONTAL ? (gradientBitmap
					.getHeight() / 2) : (gradientBitmap.getWidth() / 2);
			bitmapPaint.setColor(Color.BLACK);
			c.drawRoundRect(rr, radius, radius, bitmapPaint);
			bitmapPaint.setShader(gradient);
			c.drawRoundRect(rr, radius, radius, bitmapPaint);
			// Clearing the shader keeps the black base plain on the next rebuild.
			bitmapPaint.setShader(null);
			gradientDirty = false;
		}
		if (!gradientBitmap.isRecycled()) {
			canvas.drawBitmap(gradientBitmap, null, this.bounds, bitmapPaint);
		}
		if (showThumb) {
			// The circle radius is thumbRadius minus 3 px so the 3 px grey shadow fits inside a
			// thumb bitmap that is 2 × thumbRadius wide.
			if (thumbDirty) {
				thumbPaint.setColor(indicatorColor);
				thumbPaint.setShadowLayer(3, 0, 0, Color.GRAY); // 绘制阴影
				Canvas c = new Canvas(thumbBitmap);
				c.drawCircle(thumbRadius, thumbRadius, thumbRadius - 3,
						thumbPaint);
				thumbDirty = false;
			}
			thumbBounds.set(thumbX - thumbRadius, thumbY - thumbRadius, thumbX
					+ thumbRadius, thumbY + thumbRadius);
			if (!thumbBitmap.isRecycled()) {
				canvas.drawBitmap(thumbBitmap, null, this.thumbBounds,
						bitmapPaint);
			}
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		paddingTop = getPaddingTop();
		paddingLeft = getPaddingLeft();
		contentBottom = getMeasuredHeight() - getPaddingBottom();
		contentRight = getMeasuredWidth() - getPaddingRight();
		// Centres the thumb on first layout, which the MAX_VALUE mark from the constructor
		// detects.
		if (thumbX == thumbY || thumbY == Integer.MAX_VALUE) {
			thumbX = getWidth() / 2;
			thumbY = getHeight() / 2;
		}
		int w = contentRight - paddingLeft;
		int h = contentBottom - paddingTop;
		// Sizes scale with the short side, which is first divided by 6 when the strip runs along
		// it. The result is cut into ninths: the thumb radius is 3.5 units and the strip
		// half-thickness 1.5. For example, horizontal 600 × 90 gives units of 10, a thumb radius
		// of 35 and a 30 px strip inset 35 px from each end, so the thumb centre can reach both
		// ends.
		int minSize = Math.min(w, h);
		if (orientation == Orientation.HORIZONTAL) {
			if (w <= h) {
				minSize /= 6;
			}
		} else {
			if (w >= h) {
				minSize /= 6;
			}
		}
		minSize /= 9;
		thumbRadius = minSize * 7 / 2;
		int rr = minSize * 3 / 2;
		int l, t, r, b;
		if (orientation == Orientation.HORIZONTAL) {
			l = paddingLeft + thumbRadius;
			r = contentRight - thumbRadius;
			t = getHeight() / 2 - rr;
			b = getHeight() / 2 + rr;
		} else {
			t = paddingTop + thumbRadius;
			b = contentBottom - thumbRadius;
			l = getWidth() / 2 - rr;
			r = getWidth() / 2 + rr;
		}
		bounds.set(l, t, r, b);
		// Rebuilds the gradient for the new bounds; without stored colours it uses red, yellow,
		// green, cyan, blue, magenta and back to red.
		if (colors == null) {
			setColors(Color.rgb(255, 0, 0), Color.rgb(255, 255, 0),
					Color.rgb(0, 255, 0), Color.rgb(0, 255, 255),
					Color.rgb(0, 0, 255), Color.rgb(255, 0, 255),
					Color.rgb(255, 0, 0));
		} else {
			setColors(colors);
		}
		int bh = bounds.height();
		int bw = bounds.width();
		int thumbDiameter = thumbRadius * 2;
		// The old bitmaps are recycled and replaced at the new strip and thumb sizes. The fresh
		// gradient bitmap stays blank until onDraw sees gradientDirty, which setColors has just
		// set.
		if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
			gradientBitmap.recycle();
			gradientBitmap = null;
		}
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		gradientBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		thumbBitmap = Bitmap.createBitmap(thumbDiameter, thumbDiameter,
				Bitmap.Config.ARGB_8888);
		if (showThumb) {
			thumbDirty = true;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Any mode other than EXACTLY falls back to the suggested minimum plus padding. The result
		// is never below 420 × 70 px horizontally or 70 × 420 px vertically.
		if (widthMode != MeasureSpec.EXACTLY) {
			int desired = getSuggestedMinimumWidth() + getPaddingLeft()
					+ getPaddingRight();
			widthSize = desired;
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			int desired = getSuggestedMinimumHeight() + getPaddingTop()
					+ getPaddingBottom();
			heightSize = desired;
		}
		setMeasuredDimension(
				Math.max(widthSize, orientation == Orientation.HORIZONTAL ? 420
						: 70),
				Math.max(heightSize, orientation == Orientation.HORIZONTAL ? 70
						: 420));
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only a SavedState carries this view's fields; any other state goes straight to the
		// superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		thumbX = ss.thumbX;
		thumbY = ss.thumbY;
		// Clearing colors makes the next onLayout reinstall the default spectrum, and both dirty
		// flags force the bitmaps to be repainted.
		colors = null;
		gradientBitmap = ss.gradientBitmap;
		if (showThumb) {
			thumbBitmap = ss.thumbBitmap;
			thumbDirty = true;
		}
		gradientDirty = true;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.thumbX = thumbX;
		ss.thumbY = thumbY;
		ss.gradientBitmap = gradientBitmap;
		// The thumb bitmap is stored only while the thumb is shown, matching the restore path.
		if (showThumb) {
			ss.thumbBitmap = thumbBitmap;
		}
		return ss;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean inBounds;
		if (orientation == Orientation.HORIZONTAL) {
			inBounds = (x > paddingLeft + thumbRadius)
					&& (x < contentRight - thumbRadius);
		} else {
			inBounds = (y > paddingTop + thumbRadius)
					&& (y < contentBottom - thumbRadius);
		}
		// Positions past either end of the strip, inset by the thumb radius, are consumed but
		// leave the thumb and colour unchanged.
		if (!inBounds) {
			return true;
		}
		// The thumb follows the touch along the strip and stays centred across it.
		if (orientation == Orientation.HORIZONTAL) {
			thumbX = x;
			thumbY = getHeight() / 2;
		} else {
			thumbX = getWidth() / 2;
			thumbY = y;
		}
		// Down, up and every other action do the same thing. When a listener is set, it is cast to
		// ColorPickerHolder, so any other implementation throws ClassCastException here, and
		// holder.view's background is set from holder.colorPicker's getColor.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN
				&& listener != null) {
			pickColorAtThumb();
			ColorPickerHolder holder = (ColorPickerHolder) listener;
			holder.view.setBackgroundColor(holder.colorPicker.getColor());
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& listener != null) {
			pickColorAtThumb();
			ColorPickerHolder holder = (ColorPickerHolder) listener;
			holder.view.setBackgroundColor(holder.colorPicker.getColor());
		} else {
			if (listener != null) {
				pickColorAtThumb();
				ColorPickerHolder holder = (ColorPickerHolder) listener;
				holder.view.setBackgroundColor(holder.colorPicker.getColor());
			}
		}
		invalidate();
		return true;
	}

	/**
	 * 设置颜色渐变数组
	 * @param colors 颜色数组
	 */
	public void setColors(int... colors) {
		// The array is kept by reference and spread evenly along the strip because positions are
		// null, and CLAMP repeats the end colours beyond it. The gradient uses the current bounds,
		// which is why onLayout calls this again after resizing.
		this.gradient = null;
		this.colors = colors;
		if (this.orientation == Orientation.HORIZONTAL) {
			this.gradient = new LinearGradient(bounds.left, bounds.top,
					bounds.right, bounds.top, this.colors, null, Shader.TileMode.CLAMP);
		} else {
			this.gradient = new LinearGradient(bounds.left, bounds.top,
					bounds.left, bounds.bottom, this.colors, null,
					Shader.TileMode.CLAMP);
		}
		gradientDirty = true;
		invalidate();
	}

	/**
	 * 设置摸索快颜色
	 * @param color 颜色
	 */
	public void setIndicatorColor(int color) {
		// The thumb is repainted in the new colour on the next onDraw.
		this.indicatorColor = color;
		thumbDirty = true;
		invalidate();
	}

	/**
	 * 设置进度最大值
	 * @param max 最大值
	 */
	public void setMax(int max) {
		// progress is not rescaled here; it follows the new max at the next pickColorAtThumb.
		this.max = max;
	}

	/**
	 * 设置颜色改变监听
	 * @param listener 颜色改变监听
	 */
	public void setOnColorPickerChangeListener(
			OnColorPickerChangeListener listener) {
		this.listener = listener;
	}
	
	public void setOrientation(Orientation orientation) {
		// requestLayout leads to onLayout, which recomputes the bounds, the gradient direction and
		// the bitmap sizes for the new axis.
		this.orientation = orientation;
		thumbDirty = true;
		gradientDirty = true;
		requestLayout();
	}

	/**
	 * 设置进度
	 * @param progress 进度
	 */
	public void setProgress(int progress) {
		// The update runs later on the UI thread through post, not inside this call.
		post(new ColorPickerUpdater(this, progress));
	}

	public static class SavedState extends BaseSavedState {
		public int thumbX;
		public int thumbY;
		public Bitmap thumbBitmap = null;
		public Bitmap gradientBitmap;

		public SavedState(Parcelable parcel) {
			super(parcel);
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them: thumbX, thumbY, the
		 * gradient bitmap, then the thumb bitmap.
		 */
		private SavedState(Parcel in) {
			super(in);
			thumbX = in.readInt();
			thumbY = in.readInt();
			gradientBitmap = in.readParcelable(Bitmap.class.getClassLoader());
			thumbBitmap = in.readParcelable(Bitmap.class.getClassLoader());
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel parcel, int flag) {
			super.writeToParcel(parcel, flag);
			parcel.writeInt(thumbX);
			parcel.writeInt(thumbY);
			// A null or recycled bitmap is written as null, so the restored field is null too.
			parcel.writeParcelable(gradientBitmap != null && !gradientBitmap.isRecycled()
					? gradientBitmap : null, flag);
			parcel.writeParcelable(thumbBitmap != null && !thumbBitmap.isRecycled()
					? thumbBitmap : null, flag);
		}
	}
}
