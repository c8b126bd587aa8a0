/*
 * Static helpers for an Android app: bitmap resizing and effects (rounded corners, watermark,
 * reflection, size-based downscaling and sample-size choice), regex checks on user input, an
 * hour-based cache check stored through Config, pinyin initials for Chinese text, and keyboard and
 * memory calls. zoomDrawable relies on drawableToBitmap, and imageZoom relies on zoomImage.
 * createWatermarkBitmap and imageZoom can recycle the bitmap passed in, so callers should keep
 * only the returned one.
 */
package com.lin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leo.fc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AppUtils {
	/**
	 * isEnglish looks for this text in the localized refresh string; the field is public and
	 * non-final, so changing it changes that check.
	 */
	public static String English_CODE = "Refresh";

	/**
	 * Returns the drawable itself when it is already w by h; otherwise it is rasterized and its
	 * pixels scaled, e.g. 50x50 to 100x100 gives sx = sy = 2.0.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width != w || height != h) {
			Bitmap oldbmp = drawableToBitmap(drawable);
			Matrix matrix = new Matrix();
			float sx = ((float) w / width);
			float sy = ((float) h / height);
			matrix.postScale(sx, sy);
			Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
					matrix, true);
			drawable = new BitmapDrawable(newbmp);
		}
		return drawable;
	}

	/**
	 * Uses RGB_565, with 2 bytes per pixel and no alpha, only when the drawable reports itself
	 * opaque. setBounds changes the bounds of the drawable passed in.
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * The * quantifier lets an empty string match; otherwise only ASCII letters, digits and
	 * hyphens pass.
	 */
	public static boolean checkLoginName(String loginname) {
		Pattern p = Pattern.compile("[0-9a-zA-Z-]*");
		return p.matcher(loginname).matches();
	}

	/**
	 * Needs at least one character, each an ASCII letter, digit, underscore or a CJK ideograph
	 * from 4E00 to 9FA5.
	 */
	public static boolean checkNiceName(String nicename) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$");
		return p.matcher(nicename).matches();
	}

	/**
	 * matches() tests the whole string, so any text around the address, even a space, makes it
	 * fail.
	 */
	public static boolean checkEmail(String email) {
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		return p.matcher(email).matches();
	}

	public static boolean checkPasswordlength(String password) {
		return password.length() >= 6;
	}

	public static void hideSoft(Context context, View parent) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
	}

	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * Rounds the corners of the largest centred square while keeping the input's size; pixels
	 * outside that square end up transparent. E.g. 100x160 gives y = 30 and the square
	 * (0,30)-(100,130). Null comes back as null, and the input is not recycled.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		if (bitmap != null) {
			Bitmap output = null;
			int y = 0;
			int x = 0;
			if (bitmap.getWidth() < bitmap.getHeight()) {
				y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
				output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
				output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(output);

			final int color = 0xffff0000;
			final Paint paint = new Paint();
			Rect rect;
			if (bitmap.getWidth() < bitmap.getHeight())
				rect = new Rect(0, y, bitmap.getWidth(),
						bitmap.getWidth() + y);
			else
				rect = new Rect(x, 0, bitmap.getHeight() + x,
						bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps the photo only where the red rounded rectangle left alpha; because the
			// source and target rects are equal, no scaling happens.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			bitmap = output;
		}
		return bitmap;
	}

	/**
	 * Returns true while the entry named wap is fresh; once more than getCTime() hours have passed
	 * since its stored time, it returns false and restarts the period at now. An entry never
	 * stored reads as 0, so its first check returns false. The default 24 hours gives 86,400,000
	 * ms.
	 */
	public static boolean isCache(Context context, String wap) {
		Config config = Config.getInstance(context);
		boolean issec = true;
		Long cacheTime = config.getCTime();
		Long cur = System.currentTimeMillis();
		Long curtime = config.getCacheTime(wap);
		if (cur - curtime > 1000 * 60 * 60 * cacheTime) {
			issec = false;
			config.setCacheTime(wap, cur);
		}
		return issec;
	}

	/**
	 * Logs and returns this process's total PSS in KB, tagged with key and the current time so
	 * successive calls can be compared.
	 */
	public static int showPidMemoryInfo(String key, Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] a = mActivityManager.getProcessMemoryInfo(new int[] { pid });
		Debug.MemoryInfo m = a[0];
		Log.e("lin", "MemoryInfo:" + key + " = " + m.getTotalPss() + "K"
				+ " time:" + System.currentTimeMillis());
		return m.getTotalPss();
	}

	// 将photoBit跟waterBit合成一张图片
	public static Bitmap createWatermarkBitmap(Bitmap photoBitmap,
			Bitmap waterBitmap) {
		// The watermark starts 5 px past the point that would align it with the bottom-right
		// corner, so its last 5 columns and rows fall outside the canvas. photoBitmap is recycled
		// afterwards; waterBitmap is not. A null photo gives null.
		Bitmap newBitmap = null;
		if (photoBitmap != null) {
			int photoW = photoBitmap.getWidth();
			int photoH = photoBitmap.getHeight();

			int waterW = waterBitmap.getWidth();
			int waterH = waterBitmap.getHeight();

			newBitmap = Bitmap.createBitmap(photoW, photoH, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newBitmap);

			// start with the original photo...
			cv.drawBitmap(photoBitmap, 0, 0, null);

			// ... and paint the watermark on top in the lower right corner.
			cv.drawBitmap(waterBitmap, photoW - waterW + 5, photoH - waterH + 5,
					null);

			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			cv.restore();// 存储
			if (!photoBitmap.isRecycled()) {
				photoBitmap.recycle();
			}
		}
		return newBitmap;
	}

	/**
	 * The output is 1.5 times the source height: the source, then its lower half flipped and
	 * placed 4 px below, so the reflection's last 4 px are clipped. drawable must be a
	 * BitmapDrawable or the cast throws. Width 800 gives the view 200x300.
	 */
	public static void getShadeImage(Drawable drawable, ImageView iv, int width) {
		// 原始图片
		Bitmap sourceImg = ((BitmapDrawable) drawable).getBitmap();
		int sourceImgWidth = sourceImg.getWidth();
		int sourceImgHeight = sourceImg.getHeight();
		Matrix matrix = new Matrix();
		// 创造一个1.0*-1.0的矩阵，用于倒影
		matrix.preScale(1, -1);
		// 镜像下半部分，reflectImg是倒影图片
		Bitmap reflectImg = Bitmap.createBitmap(sourceImg, 0,
				sourceImgHeight / 2, sourceImgWidth, sourceImgHeight / 2,
				matrix, false);

		// 创建一个原来图片+倒影高度的位图bitmap3，
		Bitmap bitmap3 = Bitmap.createBitmap(sourceImgWidth,sourceImgHeight / 2 + sourceImgHeight, Bitmap.Config.ARGB_8888);

		// 创建一个画布
		Canvas canvas = new Canvas(bitmap3);

		// 在画布上画原始图片(sourceImg)
		canvas.drawBitmap(sourceImg, 0, 0, null);

		// 创建画笔
		Paint defaultPaint = new Paint();
		defaultPaint.setAntiAlias(false);

		// 在画布上画原始图片的倒影(reflectImg),原始图片高度+4个像素的间隙，
		canvas.drawBitmap(reflectImg, 0, sourceImgHeight + 4, null);

		Paint paint = new Paint();
		paint.setAntiAlias(false);
		// Alpha fades from 0x70 to 0 down the reflection; DST_IN multiplies the reflection's alpha
		// by it without adding the gradient's white.
		paint.setShader(new LinearGradient(0, sourceImg.getHeight(), 0,
				bitmap3.getHeight() + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, sourceImgHeight, sourceImgWidth, bitmap3.getHeight()
				+ 4, paint);
		// 将bitmap3设置成ImageView的图片
		iv.setImageBitmap(bitmap3);
		iv.setLayoutParams(new RelativeLayout.LayoutParams(width / 4,
				width * 3 / 8));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * options needs outWidth and outHeight already set, e.g. by an inJustDecodeBounds decode. pix
	 * estimates the decoded size in thousands of bytes, at 4 bytes per pixel for ARGB_8888 and 2
	 * otherwise. Bands up to 800, 2999, 6999 and 11999 give 1, 2, 3 and 4, and anything above
	 * gives 8. E.g. 1000x1000 ARGB_8888 is 4000, so inSampleSize is 3. Returns pix, not the scale.
	 */
	public static int getBitmapScale(BitmapFactory.Options options, int size) {
		int pix = options.outWidth * options.outHeight
				* (options.inPreferredConfig == Bitmap.Config.ARGB_8888 ? 4 : 2)
				/ 1000;
		int scale = 1;
		if (pix <= 800) {
			scale = 1;
		} else if (pix >= 3000) {
			if (pix < 7000) {
				scale = 3;
			} else if (pix < 12000) {
				scale = 4;
			} else {
				scale = 8;
			}
		} else {
			scale = 2;
		}
		options.inSampleSize = scale;
		return pix;
	}

	/**
	 * pix enters as bytes per pixel and becomes the estimate in thousands of bytes; bands up to
	 * 1000, 3999, 7999 and 15999 give 1, 2, 3 and 4, and anything above gives 8. E.g. 1280x960 at
	 * 4 bytes is 4915, giving 3.
	 */
	public static int getPublishScale(int height, int width, int pix) {
		int scale = 1;
		pix = height * width * pix / 1000;
		if (pix <= 1000) {
			scale = 1;
		} else if (pix >= 8000) {
			if (pix < 16000) {
				scale = 4;
			} else {
				scale = 8;
			}
		} else if (pix >= 4000) {
			scale = 3;
		} else {
			scale = 2;
		}
		return scale;
	}
	

	/**
	 * Same estimate as getBitmapScale, with bands up to 1500, 5999, 11999 and 19999 giving 1 to 4
	 * and anything above giving 8; options is left unchanged.
	 */
	public static int getBitmapScaleBig(BitmapFactory.Options options) {
		int pix = options.outWidth * options.outHeight
				* (options.inPreferredConfig == Bitmap.Config.ARGB_8888 ? 4 : 2)
				/ 1000;
		int scale = 1;
		if (pix <= 1500) {
			scale = 1;
		} else if (pix >= 6000) {
			if (pix < 12000) {
				scale = 3;
			} else if (pix < 20000) {
				scale = 4;
			} else {
				scale = 8;
			}
		} else {
			scale = 2;
		}
		return scale;
	}

	/**
	 * Above 260 KB as a quality-95 JPEG, both sides shrink by the square root of the excess so the
	 * area drops by that factor: 1040 KB gives i = 4 and halves each side. Otherwise the same
	 * bitmap is returned.
	 */
	public static Bitmap imageZoom(Bitmap bitMap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 260.00;
		// 将bitmap放至数组中，意在bitmap的大小（压缩前）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double mid = b.length / 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
					bitMap.getHeight() / Math.sqrt(i));
		}
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitMap;
	}

	public static boolean isEnglish(Context context) {
		return context.getResources().getString(R.string.refresh).contains(English_CODE);
	}

	/***
	 * 图片的缩放方法
	 *
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	private static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// createBitmap may hand back the source itself when nothing changes, hence the equals
		// check before recycling the source.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		if (!bitmap.equals(bgimage) && !bgimage.isRecycled()) {
			bgimage.recycle();
		}
		return bitmap;
	}

	/**
	 * 中文转换成第一个拼音字母
	 *
	 * @param str
	 * @return
	 */
	public static String cn2FirstSpell(String str) {
		// ASCII characters are kept; each other character becomes the upper-case first letter of
		// its first pinyin reading, or is dropped when it has none. replaceAll then removes
		// everything except letters, digits and underscore, e.g. 中国 A-1 gives ZGA1.
		StringBuffer pybf = new StringBuffer();
		char[] arr = str.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							arr[i], defaultFormat);
					if (temp != null) {
						pybf.append(temp[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pybf.append(arr[i]);
			}
		}
		return pybf.toString().replaceAll("\\W", "").trim();
	}
}
