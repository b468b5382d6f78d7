/*
 * An ImageView that overlays a colored mask shaped by a bitmap, drawn in a translucent layer over
 * the view's own image. The shape comes from a Bitmap or an asset path. Each draw paints it into a
 * 1080-pixel square, then floods the square with the shape color using XOR or SRC_IN depending on
 * the reverse flag, so the color shows either around the shape or inside it. The color, reverse
 * and opacity setters update fields and schedule a redraw.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordetix.fontphoto.util.AssetBitmapUtils;
import com.nordetix.fontphoto.util.ScreenUtils;

public class ShapeView extends ImageView {

	private int size;
	private Paint paint;
	private Paint layerPaint;
	private int shapeColor = Color.WHITE;
	private boolean needRedraw = true;
	private Bitmap shapeBitmap;
	private RectF shapeRect;
	private Shader shader;
	private PorterDuffXfermode xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
	private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	/**
	 * Opacity of the whole layer; it holds 255 minus the value given to setAlpha, so the default
	 * 229 matches a setAlpha of 26.
	 */
	private int alpha = 229;
	private boolean reverse = false;
	private String shapeUrl;
	
	private Context context;
	
	public ShapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		size = ScreenUtils.getScreenWidth(getContext());
		// The size is forced to 1080, so the layer, the shape rectangle and the color fill all
		// cover a fixed 1080-pixel square.
		size = 1080;
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		layerPaint = new Paint();
		alpha = 229;
		shapeRect = new RectF(0, 0, size, size);
		setWillNotDraw(false);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		layerPaint.setAlpha(alpha);
		// The layer is composited back through layerPaint, so the shape and the color fade
		// together at one opacity.
		int mark = canvas.saveLayer(0, 0, size, size, layerPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		if (shapeBitmap != null) {
			canvas.drawBitmap(shapeBitmap, null, shapeRect, paint);
			paint.setColor(shapeColor);
			// With XOR the color fills only where the shape bitmap is transparent and cancels
			// where it is opaque, leaving a hole in the shape's form; with SRC_IN the color
			// appears only where the shape has pixels.
			if (reverse)
				paint.setXfermode(srcInMode);
			else 
				paint.setXfermode(xorMode);
			canvas.drawRect(0, 0, size, size, paint);
			// The shader and mode are cleared so the shared paint draws the shape bitmap plainly
			// on the next pass.
			paint.setShader(null);
			paint.setXfermode(null);
			canvas.restoreToCount(mark);
		}
	}
	
	public void setBackground(int color){
		shapeColor = color;
		paint.setColor(color);
		shader = null;
		postInvalidate();
		needRedraw = true;
	}
	
	public void setShape(Bitmap bitmap){
		if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
			shapeBitmap = null;
		}
		shapeBitmap = bitmap;
		postInvalidate();
		needRedraw = true;
	}
	
	public void setShape(String shapeUrl){
		// The URL is kept for getShapeUrl before the asset is loaded and shown.
		this.shapeUrl = shapeUrl;
		setShape(AssetBitmapUtils.loadBitmap(context, shapeUrl));
	}

	public String getShapeUrl() {
		return shapeUrl;
	}

	public int getShapeColor() {
		return shapeColor;
	}


	@Override
	public void setAlpha(int alpha) {
		// Stored inverted: setAlpha(0) gives a fully opaque layer, and getShapeAlpha returns the
		// value originally passed.
		this.alpha = 255 - alpha;
		needRedraw = true;
		postInvalidate();
	}
	
	public int getShapeAlpha() {
		return 255 - alpha;
	}
	
	public void setChange(boolean change){
		needRedraw = change;
	}
	
	public void toggleReverse(){
		reverse = !reverse;
		needRedraw = true;
		postInvalidate();
	}
	
	public boolean isReverse(){
		return reverse;
	}
	
	public void setReverse(boolean toReverse){
		reverse = toReverse;
		needRedraw = true;
		postInvalidate();
	}

	public Bitmap getShapeBitmap() {
		return shapeBitmap;
	}
	
	public void clearShape(){
		if (shapeBitmap != null) {
			shapeBitmap = null;
		}
		// This also clears the ImageView's own image; onDraw then skips the shape pass.
		setImageBitmap(null);
	}
	
}
