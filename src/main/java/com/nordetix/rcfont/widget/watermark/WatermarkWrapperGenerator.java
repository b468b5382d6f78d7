/*
 * Builds the Android views used as text and image watermarks and wraps them in wrapper objects
 * that carry the category, watermark id, start position and editability. A text sticker starts
 * from a TextEditActivity.TextStickerInfo. createTextWatermark builds the view, wrapTextView wraps
 * it and applies width, font size, gravity, colours and typeface, and resetTextWatermark later
 * reapplies these to the first text view of an existing wrapper. Text views are inflated from the
 * same fontlib layout, so their defaults come from that layout. extractText reads the text back by
 * joining the wrapped ViewGroup's children with newlines.
 */
package com.nordetix.rcfont.widget.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.Util.RcFontUtil;
import com.nordetix.rcfont.activity.TextEditActivity;
import com.nordetix.rcfont.widget.EditAbleImageView;
import com.nordetix.rcfont.widget.MagicTextView;

public final class WatermarkWrapperGenerator {
	public static final float MAX_SCALE = 15.0f;
	public static final float MIN_SCALE = 0.3f;
	/**
	 * The delete and rotate control ids reuse their drawable resource ids, while the edit id is a
	 * fixed constant.
	 */
	public static final int ID_WM_CTRL_DELETE = R.drawable.com_nordetix_ic_ctrl_delete;
	public static final int ID_WM_CTRL_EDIT = 0x66;
	public static final int ID_WM_CTRL_ROTATE = R.drawable.com_nordetix_ic_ctrl_rotation;

	public static int getCtrlDeleteId() {
		return ID_WM_CTRL_DELETE;
	}

	public static int getCtrlEditId() {
		return ID_WM_CTRL_EDIT;
	}

	public static int getCtrlRotateId() {
		return ID_WM_CTRL_ROTATE;
	}

	/**
	 * Returns a text wrapper that starts non-editable with its decor hidden; the first entry of
	 * getTextViews() must be a MagicTextView, because it is cast and then styled.
	 */
	public static WatermarkWrapperInterface wrapTextView(Context context, View watermarkView, Category categoryId,
			int watermarkId, final TextEditActivity.TextStickerInfo info) {

		ViewGroupTextWatermarkWrapper wrapper = new ViewGroupTextWatermarkWrapper(context);
		wrapper.addWatermarkView(watermarkView);
		wrapper.setEditable(false);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(categoryId);
		wrapper.setWatermarkId(watermarkId);
		wrapper.setText(info.text);
		wrapper.setInitX(info.initX);
		wrapper.setInitY(info.initY);
		MagicTextView textview = (MagicTextView) wrapper.getTextViews()[0];
		textview.setSingleLine(false);
		if (info.textW > 0) {
			textview.setTextW(info.textW);
			// Scales the stored width so that 170 dp maps to the full screen width; e.g. if dp2px
			// gives 255 for 85 and 510 for 170, a 1080 px screen yields 255*1080/510 = 540 px,
			// half the screen.
			textview.setWidth(DensityUtil.dp2px(textview.getContext(), info.textW) * DensityUtil.getScreenWidth(textview.getContext()) / DensityUtil.dp2px(textview.getContext(), 170));
		}
		// The ratio of the dp2px result to the raw size picks a multiplier; e.g. if dp2px maps 10
		// to 20 (ratio 2.0), the fourth branch gives 40, while a ratio between 2.2 and 3.2 keeps
		// the converted value. A size of 0 falls back to 45.
		float fontSize = (float) info.fontSize;
		if (fontSize != 0) {
			fontSize = DensityUtil.dp2px(textview.getContext(), fontSize);
			if (fontSize < info.fontSize * 0.9) {
				fontSize = (float) (info.fontSize * 10.0);
			} else if (fontSize < info.fontSize * 1.2) {
				fontSize = (float) (info.fontSize * 8.0);
			} else if (fontSize < info.fontSize * 2.0) {
				fontSize = (float) (info.fontSize * 6.0);
			} else if (fontSize <= info.fontSize * 2.2) {
				fontSize = (float) (info.fontSize * 4.0);
			} else if (fontSize >= info.fontSize * 3.2) {
				fontSize = (float) (info.fontSize * 2.5);
			}
		} else {
			fontSize = 45;
		}
		if (info.gravity != 0) {
			textview.setGravity(info.gravity);
		}
		// setFontSize stores the value on the MagicTextView so resetTextWatermark can read it
		// back. The one-argument setTextSize applies it in sp.
		textview.setFontSize(fontSize);
		textview.setTextSize(fontSize);

		applyTextInfo(textview, info);

		return wrapper;
	}

	public static WatermarkWrapperInterface wrapView(Context context, View watermarkView, Category categoryId,
			int watermarkId, boolean editable, int initX, int initY , boolean hasCategory) {

		ViewGroupWatermarkWrapper wrapper = new ViewGroupWatermarkWrapper(context);
		wrapper.addWatermarkView(watermarkView);
		// An initX of -1 leaves the wrapper's default position, and initY is ignored too.
		if(initX != -1){
			wrapper.setInitX(initX);
			wrapper.setInitY(initY);
		}
		wrapper.setEditable(editable);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(categoryId);
		wrapper.setHasCategory(hasCategory);
		wrapper.setWatermarkId(watermarkId);

		return wrapper;
	}


	/**
	 * Every child of the watermark ViewGroup must be a TextView; "a" and "b" children give "a\nb".
	 */
	public static String extractText(WatermarkWrapperInterface wrapper) {
		ViewGroup vg = (ViewGroup) wrapper.getWatermarkView();
		int childCount = vg.getChildCount();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < childCount; i++) {
			TextView tx = (TextView) vg.getChildAt(i);
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(tx.getText().toString());
		}

		return sb.toString();
	}

	/**
	 * Returns the live paint of the first child, not a copy, so changes to it restyle that view.
	 */
	private static TextPaint extractPaint(WatermarkWrapperInterface wrapper) {
		TextPaint paint;

		ViewGroup vg = (ViewGroup) wrapper.getWatermarkView();
		TextView view = (TextView) vg.getChildAt(0);
		paint = view.getPaint();

		return paint;
	}

	/**
	 * Inflates a throwaway view with no parent only to obtain the layout's default paint.
	 */
	private static TextPaint getDefaultPaint(final Context context) {
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout_fontlib,
				null);
		TextPaint paint = textView.getPaint();

		return paint;
	}

	/**
	 * Each of the three constants is local, uses -1 for the image and text-colour resources and
	 * app_name as its text, and differs only in the int returned by getCategoryInt.
	 */
	public enum Category {
		EDIT(true, 11, -1, -1, R.string.app_name), STICKER(true, 12, -1, -1, R.string.app_name), TEXT(true, 13, -1, -1, R.string.app_name);

		private boolean isLocal = false;
		private int textRes;
		private int imageRes;
		private int textColorRes;
		private int categoryInt;

		Category(int type, int drawbleId, int textcolorId, int textId) {
			init(false, type, drawbleId, textcolorId, textId);
		}

		Category(boolean isLocal, int type, int drawbleId, int textcolorId, int textId) {
			init(isLocal, type, drawbleId, textcolorId, textId);
		}

		/**
		 * Public and mutating: calling it changes the shared enum constant for every user.
		 */
		public void init(boolean isLocal, int type, int drawbleId, int textcolorId, int textId) {
			this.isLocal = isLocal;
			categoryInt = type;
			imageRes = drawbleId;
			textColorRes = textcolorId;
			textRes = textId;
		}

		public boolean isLocal() {
			return isLocal;
		}

		public int getCategoryInt() {
			return categoryInt;
		}

		public int getImageRes() {
			return imageRes;
		}

		public int getTextColorRes() {
			return textColorRes;
		}

		public int getTextRes() {
			return textRes;
		}
	}

	public interface LoadCallBack<T> {
		void onFinishLoad(boolean isSuccess, T result);
	}

	/**
	 * Builds a text view at 28 sp with the given text and gravity, outside any wrapper.
	 */
	public static View createView(Context context, String textString, int gravity) {
		MagicTextView views = ((MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout_fontlib,
				null));
		views.setGravity(gravity);
		views.setText(textString);
		views.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

		return views;
	}

	/**
	 * Width is the widest measured line plus twice marginPaddingx. Height is that of a
	 * StaticLayout holding only lines[0], so lines must hold at least one element.
	 */
	private static int[] computeLineSize(String[] lines, TextPaint paint, int marginPaddingx, int marginPaddingy) {
		float maxLineWidth = 0;
		for (String textLine : lines) { // 找到最长的
			float lineWidth = paint.measureText(textLine);
			if (lineWidth > maxLineWidth) {
				maxLineWidth = lineWidth; // 这就是要的宽度
			}
		}

		StaticLayout staticLayout = new StaticLayout(lines[0], paint, (int) Math.ceil(maxLineWidth), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		int lineHeight = staticLayout.getHeight();

		float lineHeight2 = paint.getFontSpacing();
		Paint.FontMetrics fm = paint.getFontMetrics();
		int h2 = (int) Math.ceil(fm.bottom - fm.top);

		int textHeight = (int) (lineHeight2 * lines.length + marginPaddingy * 2);
		return new int[] { (int) (maxLineWidth + marginPaddingx * 2), lineHeight };
	}

	/**
	 * The stroke colour is set fully transparent, and the view sizes to its content.
	 */
	private static TextView createSingleLineText(Context context, String text, int gravity, int[] size) {
		MagicTextView view = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout_fontlib, null);
		view.setStrokeColor(0x00000000);
		view.setText(text);

		view.setSingleLine();

		view.setGravity(gravity);
		view.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * Stacks one single-line text view per line vertically, so each line keeps its own view.
	 */
	private static LinearLayout createCompundText(Context context, String[] lineTexts, int gravity, int[] size) {
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		for (String text : lineTexts) {
			TextView textview = createSingleLineText(context, text, gravity, size);
			linear.addView(textview);
		}

		if (lineTexts.length > 1) {
		}
		linear.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		return linear;
	}

	/**
	 * Splitting and then rejoining drops trailing empty lines: "a\nb\n\n" splits to ["a","b"] and
	 * rejoins as "a\nb".
	 */
	private static LinearLayout createMultilineTextWrapper(Context context, TextEditActivity.TextStickerInfo info) {
		String textStr = info.text;
		String[] lineTexts = textStr.split("\n");
		int[] sizes = new int[] { ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT };
		LinearLayout ret = createMultilineText(context, lineTexts, info.gravity, sizes);
		return ret;
	}

	/**
	 * Puts all lines in one text view whose line count is fixed to the number of lines, inside a
	 * vertical LinearLayout.
	 */
	private static LinearLayout createMultilineText(Context context, String[] lineTexts, int gravity, int[] sizes) {
		LinearLayout linearWrapper = new LinearLayout(context);
		linearWrapper.setOrientation(LinearLayout.VERTICAL);
		final int lineCount = lineTexts.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lineCount; i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(lineTexts[i]);
		}
		TextView tx = createSingleLineText(context, sb.toString(), gravity, sizes);
		tx.setSingleLine(false);
		tx.setMaxLines(lineTexts.length);
		tx.setLines(lineTexts.length);
		linearWrapper.addView(tx);
		linearWrapper.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		return linearWrapper;
	}

	private static void updateMultilineText(final TextView textView, TextEditActivity.TextStickerInfo info) {
		String textStr = info.text;
		String[] childText = textStr.split("\n");
		final int count = childText.length;
		// Passing 2 always takes the multi-line branch, so the vertical gravity becomes centred
		// even for one line.
		int newGravity = computeTextviewGravity(2, info.gravity);

		textView.setText(info.text);
		// A positive text width comes from the setTextW call in wrapTextView. Single-line mode is
		// used only for one line without a fixed width, so fixed-width text can wrap.
		boolean fixedWidth = ((MagicTextView) textView).getTextW() > 0;
		if (childText.length == 1 && !fixedWidth) {
			textView.setSingleLine(true);
		}else{
			textView.setSingleLine(false);
		}
		// Min, max and exact line counts are all set so the view height is fixed to exactly count
		// lines. With a fixed width, long lines may wrap, so only the minimum is set.
		textView.setMinLines(count);
		if (fixedWidth) {
			textView.setMaxLines(Integer.MAX_VALUE);
		} else {
			textView.setMaxLines(count);
			textView.setLines(count);
		}
		textView.setGravity(newGravity);
	}

	public static View createTextWatermark(Context context, TextEditActivity.TextStickerInfo info) {
		return createMultilineTextWrapper(context, info);
	}

	/**
	 * Sets each child's minimum width from computeLineSize and then forces a relayout.
	 */
	private static void updateTextViewFontParent(TextWatermarkWrapperInterface wm, TextPaint paint) {

		String textStr = wm.getText(); // 展示的文字
		String[] childText = textStr.split("\n");

		int[] sizes;
		if (childText.length == 1) {
			int len = childText[0].length();
			// Short single lines get extra horizontal padding: "abc" (length 3) gets (5-3)*10 = 20
			// on each side, length 5 gets 0, and any length above 5 gets 10.
			int extraX = len > 5 ? 10 : (5 - len) * 10;
			sizes = computeLineSize(childText, paint, extraX, 10);
		} else {
			sizes = computeLineSize(childText, paint, 10, 2);
		}

		ViewGroup linear = (ViewGroup) wm.getWatermarkView();
		final int count = linear.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = linear.getChildAt(i);
			ViewGroup.LayoutParams params = childView.getLayoutParams();
			childView.setMinimumWidth(sizes[0]);
		}

		linear.forceLayout(); // 此时强制重新布局
	}

	/**
	 * One line gives CENTER. More lines keep the horizontal bits and replace the vertical bits,
	 * e.g. LEFT|TOP (0x33) becomes LEFT|CENTER_VERTICAL (0x13). A count of zero or less returns
	 * the gravity unchanged.
	 */
	private static int computeTextviewGravity(final int lines, int oldGravity) {
		int newGravity = oldGravity;
		if (lines == 1) {
			newGravity = Gravity.CENTER;
		} else if (lines > 1) {
			newGravity = oldGravity;
			int mask = Gravity.TOP | Gravity.BOTTOM;
			newGravity &= ~mask; // 先把上下限制位清了
			newGravity |= Gravity.CENTER_VERTICAL; // 再加上垂直居中
		}
		return newGravity;
	}

	/**
	 * Restores a wrapper from the values stored on its MagicTextView, in this order: width from
	 * getTextW, size from getFontSize (45 if 0, without storing it back), then text, lines and
	 * gravity, then colours and typeface.
	 */
	public static void resetTextWatermark(TextWatermarkWrapperInterface wm, TextEditActivity.TextStickerInfo info) {
		TextView textview = wm.getTextViews()[0];
		textview.setSingleLine(false);
		int textW = ((MagicTextView)textview).getTextW();
		if (textW > 0) {
			textview.setWidth(DensityUtil.dp2px(textview.getContext(), textW) * DensityUtil.getScreenWidth(textview.getContext()) / DensityUtil.dp2px(textview.getContext(), 170));
		}
		float fontSize = ((MagicTextView)textview).getFontSize();
		if (fontSize == 0) {
			fontSize = 45;
		}
		textview.setTextSize(fontSize);
		updateMultilineText(textview, info);
		applyTextInfo(((MagicTextView)textview), info);
	}

	/**
	 * Colour and background are applied as given; the typeface loaded by RcFontUtil goes to
	 * MagicTextView's three-argument setTypeface together with its name and path.
	 */
	private static void applyTextInfo(MagicTextView textview, TextEditActivity.TextStickerInfo info) {
		textview.setTextColor(info.textColor);
		textview.setBackgroundColor(info.background);
		textview.setTypeface(RcFontUtil.loadTypeFaceByName(textview.getContext(), info.fontName, info.fontPath),info.fontName, info.fontPath);
	}

	/**
	 * Changes only the typeface of the first text view, leaving its size, gravity and text
	 * unchanged.
	 */
	public static void resetTextWatermark2(TextWatermarkWrapperInterface wm, Typeface typeFace) {
		TextView textview = wm.getTextViews()[0];
		textview.setTypeface(typeFace);
	}

	/**
	 * Creates an image view at an explicit pixel size.
	 */
	public static View createView(Context context, Bitmap bitmap, int width, int height) {

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	/**
	 * Same as the sized image view, but uses EditAbleImageView for the background image.
	 */
	public static View createBgView(Context context, Bitmap bitmap, int width, int height) {
		EditAbleImageView imageView = new EditAbleImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	/**
	 * Creates an image view that sizes itself to the bitmap.
	 */
	public static View createView(Context context, Bitmap bitmap) {
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(bitmap);
		iv.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		return iv;
	}
}
