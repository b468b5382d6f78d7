/*
 * An on/off switch drawn from four drawable bitmaps: wide on and off images slide behind a fixed
 * frame, and a mask trims the result. onDraw turns the checked state and the drag offset into a
 * source window over the wide images. onTouchEvent tracks horizontal drags and snaps back or
 * toggles on release, while taps that reach the View's click handling toggle through onClick. Both
 * toggle paths notify the OnSwitchChangeListener.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.finnalwin.bestfont.R;

public class SwitchButton extends View implements View.OnClickListener {

	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap frameBitmap;
	private Bitmap maskBitmap;
	private float currentX = 0;
	private boolean checked = false;
	private float downX = 0;
	private Rect frameRect = null;//背景矩形框
	private Rect slideRect = null;//与背景框同样大小的原始背景图的矩形框（原始背景图尺寸比较大）
	/**
	 * Extra width of the on bitmap over the frame, the farthest the sliding image can move; a
	 * 100-pixel on image in a 60-pixel frame gives 40.
	 */
	private int maxSlide;
	/**
	 * Current drag distance in pixels; it only goes negative while unchecked and positive while
	 * checked, and returns to 0 after each toggle.
	 */
	private int offset = 0;
	private Paint paint = null;
	private OnSwitchChangeListener listener = null;
	private boolean moved = false;
	
	public SwitchButton(final Context context) {
		this(context, null);
	}
	
	public SwitchButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SwitchButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initBitmaps();
	}

	public void initBitmaps() {
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off);
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch);
		maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
		
		setOnClickListener(this);
		setOnTouchListener(new SwitchTouchListener(this));
		
		maxSlide = onBitmap.getWidth() - frameBitmap.getWidth();
		frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
		slideRect = new Rect();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(255);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}
		

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The view always takes the frame bitmap's size and ignores the parent's constraints.
		setMeasuredDimension(frameBitmap.getWidth(), frameBitmap.getHeight());
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Picks the source window inside the wide bitmaps. With maxSlide 40 and a 60-pixel frame,
		// checked at rest uses x 40..100, unchecked at rest uses 0..60, unchecked dragged by -25
		// uses 25..85, and checked dragged by +25 uses 15..75.
		if (this.offset > 0 || this.offset == 0 && this.checked) {
			if (this.slideRect != null)
				this.slideRect.set(this.maxSlide - this.offset, 0, this.onBitmap.getWidth() - this.offset, this.frameBitmap.getHeight());
		} else if (this.offset < 0 || this.offset == 0 && !this.checked) {
			if (this.slideRect != null)
				this.slideRect.set(-this.offset, 0,
						this.frameBitmap.getWidth() - this.offset, this.frameBitmap.getHeight());
		}

		// The offscreen layer is bounded to the frame so the DST_IN mask below trims only these
		// pixels.
		final int sc = canvas.saveLayer(new RectF(this.frameRect), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		canvas.drawBitmap(this.onBitmap, this.slideRect, this.frameRect, null);
		canvas.drawBitmap(this.offBitmap, this.slideRect, this.frameRect, null);
		canvas.drawBitmap(this.frameBitmap, 0.0F, 0.0F, null);
		
		// DST_IN keeps layer pixels only where the mask is opaque, cutting knob, track and frame
		// to the mask's shape.
		canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.paint);

		canvas.restoreToCount(sc);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean handled = true;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With no break, the down event falls into the default branch, so it also redraws
				// and reaches the View's own touch handling.
				this.downX = event.getX();
				
			default:
				invalidate();

				handled = super.onTouchEvent(event);

				break;

			case MotionEvent.ACTION_MOVE:
				this.currentX = event.getX();
				this.offset = (int) (this.currentX - this.downX);

				// A drag toward the side already selected is cancelled to 0 and flagged as moved,
				// so the matching up event is swallowed and produces no click.
				if (this.checked && this.offset < 0 || !this.checked && this.offset > 0) {
					this.moved = true;
					offset = 0;
				}
				
				if (Math.abs(this.offset) > this.maxSlide)
					this.offset = this.offset > 0 ? this.maxSlide : -this.maxSlide;

				invalidate();

				break;

			case MotionEvent.ACTION_UP:
				// A release under half of maxSlide snaps back, and one beyond half flips the state
				// and notifies. With maxSlide 40, a drag of -15 snaps back and a drag of -25
				// toggles.
				if (Math.abs(this.offset) > 0 && Math.abs(this.offset) < this.maxSlide / 2) {
					this.offset = 0;

					invalidate();
				} else if (Math.abs(this.offset) > this.maxSlide / 2 && Math.abs(this.offset) <= this.maxSlide) {
					this.offset = this.offset > 0 ? this.maxSlide : -this.maxSlide;
					this.checked = !this.checked;
					
					if (this.listener != null)
						this.listener.onSwitchChanged(this, this.checked);

					invalidate();

					// invalidate only schedules the draw, and offset is zeroed first, so the
					// redraw shows the new state at rest.
					this.offset = 0;
				}else if (offset == 0 && moved) {
					offset = 0;
					moved = false;
				}else {
					// Remaining cases, such as a tap with no drag, go to View handling, which can
					// deliver onClick.
					handled = super.onTouchEvent(event);
				}
				
				break;
		}

		return handled;
	}

	public void setOnChangeListener(final OnSwitchChangeListener onSwitchChangeListener) {
		this.listener = onSwitchChangeListener;
	}

	@Override
	public void onClick(final View v) {
		// This value is replaced by 0 below before any draw runs, so the redraw shows the new
		// state at rest.
		this.offset = this.checked ? this.maxSlide : -this.maxSlide;
		this.checked = !this.checked;
		if (this.listener != null)
			this.listener.onSwitchChanged(this, this.checked);

		invalidate();

		this.offset = 0;
	}

	/**
	 * Changes the state without notifying the listener.
	 */
	public void setChecked(final boolean checked) {
		this.checked = checked;
		
		invalidate();
	}
}
