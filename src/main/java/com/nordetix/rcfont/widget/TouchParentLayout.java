/*
 * Hosts watermark wrapper views and turns touches on the selected one into drag, rotate and scale
 * edits. onTouch, set on each wrapper and its control children, decides on ACTION_DOWN which
 * wrapper is the touched target and which mode applies: whole body, rotate handle, delete or edit.
 * onClick handles selection, delete and edit taps. dispatchTouchEvent feeds events to the scale,
 * rotate and plain gesture detectors only while the touched target is also the selected one, after
 * mapping them through this layout's matrix with its translation removed. The touched target and
 * mode are cleared on ACTION_UP or ACTION_CANCEL, while the selection stays until another wrapper
 * is picked or clearAllSelect runs.
 */
package com.nordetix.rcfont.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordetix.photopiplib.gesture.RotateGestureDetector;
import com.nordetix.rcfont.widget.watermark.TextWatermarkWrapperInterface;
import com.nordetix.rcfont.widget.watermark.WatermarkWrapperGenerator;
import com.nordetix.rcfont.widget.watermark.WatermarkWrapperInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the click and the touch listener for the wrappers it hosts; selection state lives
 * in selectedTarget, and per-gesture state lives in touchedTarget and touchWhich.
 */
@SuppressLint("NewApi") public class TouchParentLayout extends RelativeLayout implements OnClickListener, OnTouchListener
{
	/**
	 * Upper bound on the enlarge path for text watermarks, below the general cap of 15 used for
	 * other wrappers.
	 */
	private static final float MAX_TEXT_SCALE = 4f;
	/**
	 * Values of touchWhich, chosen on ACTION_DOWN in onTouch: TOUCH_ALL drags the whole wrapper,
	 * TOUCH_ROTATE turns a rotate-handle drag into rotation and scale around the wrapper centre,
	 * and TOUCH_DELETE and TOUCH_EDIT mark which control was pressed.
	 */
	static final int TOUCH_NONE = -1;
	static final int TOUCH_ALL = 1;
	static final int TOUCH_ROTATE = 2;
	static final int TOUCH_DELETE = 3;
	static final int TOUCH_EDIT = 4;

	/**
	 * onTap fires on a body double tap or an edit-control click, onRemove on a delete-control
	 * click, and onDown on a body press inside its line bound, with clear true when a selection
	 * exists and that wrapper's decoration is showing, false when the press selects it.
	 */
	public interface WatermakEventListener
	{
		public void onTap(WatermarkWrapperInterface handleView);

		void onRemove(WatermarkWrapperInterface handleView);
		
		void onDown(WatermarkWrapperInterface watermarkBase,boolean clear);
		
		void onAddSelected(WatermarkWrapperInterface watermarkBase);

		void onClearAllSelected();

		void onSwap(int srcpos, WatermarkWrapperInterface srcView, int dstpos, WatermarkWrapperInterface dstView);
	}

	/**
	 * Set through setTargetTapListener; onTouch and onClick call it without a null check, so it
	 * must be set before wrappers receive touches.
	 */
	private WatermakEventListener eventListener;

	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private GestureDetector mGestureDetector;
	/**
	 * Wrapper acted on by the current gesture, set on ACTION_DOWN in onTouch or in onClick and
	 * cleared by clearTouchState; the target getters and setters below dereference it and assume
	 * it is non-null.
	 */
	private WatermarkWrapperInterface touchedTarget;
	/**
	 * Finger offset from the wrapper centre, and its length, at the previous rotate-handle event;
	 * handleRotate measures the angle and scale change against them.
	 */
	private float mPrevFingerDiffX;
	private float mPrevFingerDiffY;
	private float mPrevDistance;
	/**
	 * These callbacks see events only after dispatchTouchEvent has confirmed the touched target is
	 * selected and has mapped the event through the layout matrix.
	 */
	private SimpleOnGestureListener mSimpleOnGestureListener = new SimpleOnGestureListener()
	{
		@Override public boolean onDown(MotionEvent e)
		{
			WatermarkWrapperInterface handleView = getTouchedTarget();
			if (handleView != null)
			{
				if (isTouchRotate())
				{
					handleRotateDown(e);
				}
			}
			return true;
		}

		@SuppressLint("NewApi") @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			WatermarkWrapperInterface handleView = getTouchedTarget();
			if (handleView != null)
			{

				if (isTouchAll())
				{
					// The detector sees coordinates multiplied by this layout's matrix, so
					// dividing by scaleX undoes that scale; e.g. a 20 px move at layout scale 2
					// shifts the wrapper 10. Subtracting the distance follows the finger, because
					// GestureDetector reports previous minus current position.
					float scaleX = getScaleX();
					View target = handleView.getWrapperView();
					float oldx = target.getTranslationX();
					float oldy = target.getTranslationY();
					float newX = oldx - distanceX / scaleX;
					float newY = oldy - distanceY / scaleX;
					setTargetTranslation(newX, newY);
				}
				else if (isTouchRotate())
				{
					handleRotate(e2);
				}

			}

			return true;
		}

		@Override public void onLongPress(MotionEvent e)
		{

		}

		@Override public boolean onDoubleTap(MotionEvent e)
		{
			WatermarkWrapperInterface handleView = getTouchedTarget();
			// Only a double tap on the wrapper body, in TOUCH_ALL mode, is reported as onTap.
			if (touchWhich == TOUCH_ALL && handleView != null)
			{
				if (eventListener != null)
				{
					eventListener.onTap(handleView);
				}

			}

			if (touchWhich == TOUCH_DELETE && handleView != null)
			{

			}

			return true;
		}

		@Override public boolean onSingleTapUp(MotionEvent e)
		{
			return true;
		}

		@Override public boolean onSingleTapConfirmed(MotionEvent e)
		{


			return true;
		}
	};

	/**
	 * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
	 */
	public TouchParentLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		setGestureDetector();
		setWillNotDraw(false);

	}

	
	private void init()
	{
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.RED);
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 10, 7, 10, 7 }, 1);
		paint.setPathEffect(dashPathEffect);
	}

	public void setTargetTapListener(WatermakEventListener l)
	{
		this.eventListener = l;
	}

	/**
	 * RotateListener acts only when a touched target exists.
	 */
	private boolean isCoundRotate(WatermarkWrapperInterface handleView)
	{
		return handleView != null;
	}

	
	
	@SuppressLint("NewApi") private void setGestureDetector()
	{
		Context context = getContext();
		// All three detectors receive each event in dispatchTouchEvent, so a two-finger gesture
		// can scale and rotate together while one finger drags the body or turns the handle.
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mRotateDetector = new RotateGestureDetector(context, new RotateListener());
		mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
	}

	/**
	 * Ends the current gesture but leaves selectedTarget alone, so the selection survives lifting
	 * the finger.
	 */
	void clearTouchState()
	{
		if(touchWhich == TOUCH_ROTATE){
		}

		touchedTarget = null;
		touchWhich = TOUCH_NONE;
	}

	/**
	 * Converts a pointer's local x to screen x by adding the offset between the primary pointer's
	 * raw and local x, and returns 0 for an index beyond the pointer count; e.g. raw 300 and local
	 * 100 give an offset of 200, so pointer 1 at local 150 yields 350.
	 */
	protected static float getRawX(MotionEvent event, int pointerIndex)
	{
		float offset = event.getRawX() - event.getX();
		if (pointerIndex < event.getPointerCount())
		{
			return offset + event.getX(pointerIndex);
		}
		return 0f;
	}
	
	/**
	 * Built lazily in dispatchTouchEvent and kept afterwards; invertedMatrix holds its inverse, or
	 * the same instance when it is the identity.
	 */
	Matrix transformedMatrix = null;
	Matrix invertedMatrix = null;
	
	// Copies this layout's matrix without its translation part
	private void transformGesture()
	{
		Matrix m = new Matrix(getMatrix());
		float[] ptrs = new float[9];
		m.getValues(ptrs);
		ptrs[Matrix.MTRANS_X] = 0;
		ptrs[Matrix.MTRANS_Y] = 0;
		Matrix a = new Matrix();
		a.setValues(ptrs);
		transformedMatrix = a;
	}

	/**
	 * Builds transformedMatrix first if needed; the identity case reuses that instance instead of
	 * inverting it.
	 */
	private void transformResult()
	{
		if(transformedMatrix == null)
			transformGesture();
		
		if (transformedMatrix.isIdentity())
		{
			invertedMatrix = transformedMatrix;
		}
		else
		{
			invertedMatrix = new Matrix();
			transformedMatrix.invert(invertedMatrix);
		}
	}
	
	
	/**
	 * Children handle the event first, and their result is returned unless the detectors take it.
	 */
	@SuppressLint("NewApi") @Override public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean superret = super.dispatchTouchEvent(ev);
		
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// A down that no child takes landed on empty space, so the selection is dropped.
		if (action == MotionEvent.ACTION_DOWN && !superret)
		{
			clearAllSelect();
		}

		

		// Because super.dispatchTouchEvent runs the children's onTouch first, the down that
		// selects a wrapper and makes it the touched target already reaches the detectors here.
		if (selectedTarget != null && selectedTarget == touchedTarget)
		{
			boolean consumed = false;
			
			if(transformedMatrix == null || invertedMatrix == null)
			{
				transformGesture();
				transformResult();
			}
			
			if (transformedMatrix != null)
			{
				// The event is changed in place only after the children have had it, so they see
				// local coordinates while the detectors see them scaled and rotated by this
				// layout.
				ev.transform(transformedMatrix);

				mScaleDetector.onTouchEvent(ev);
				mRotateDetector.onTouchEvent(ev);
				mGestureDetector.onTouchEvent(ev);
				consumed=true;
			}
			
			
			if (consumed)
			{
				superret=true;
			}
		}
		// Up and cancel clear the gesture only after the detectors have seen the final event, so
		// their end callbacks still find the touched target.
		switch (action)
		{
			case MotionEvent.ACTION_UP:
				clearTouchState();
				break;

			case MotionEvent.ACTION_CANCEL:
				clearTouchState();
				break;

			default:
				break;
		}

		// Redraws whenever anything handled the event, so moved wrappers and changed decorations
		// refresh.
		if (superret)
		{
			invalidate();
		}

		return superret;
	}

	@Override public void addView(View child)
	{
		super.addView(child);

	}

	@Override public void addView(View child, ViewGroup.LayoutParams params)
	{
		super.addView(child, params);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean b = super.onInterceptTouchEvent(ev);
		return b;
	}

	@Override protected void onFinishInflate()
	{
		super.onFinishInflate();

	}

	@Override protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4)
	{
		super.onLayout(arg0, arg1, arg2, arg3, arg4);
	}

	@SuppressLint("NewApi") @Override public void setRotation(float rotation)
	{
		super.setRotation(rotation);
		
	}

	Paint paint ;

	@SuppressLint("NewApi") @Override protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(drawAdjustHorizontal || !drawAdjustVertical){
		}
	}

	private boolean drawAdjustHorizontal = false;
	private boolean drawAdjustVertical = false;

	private int touchWhich = TOUCH_NONE;
	/**
	 * Wrapper whose decoration is shown; each path that sets it hides the previous one first, so
	 * at most one decoration is visible.
	 */
	private WatermarkWrapperInterface selectedTarget = null;

	private WatermarkWrapperInterface getTouchedTarget()
	{
		return touchedTarget;
	}


	/**
	 * Records the finger's offset from the wrapper centre; the centre is multiplied by this
	 * layout's scaleX to match the event, which has already been mapped through the layout matrix.
	 */
	private void handleRotateDown(MotionEvent e)
	{
		float toucheX = e.getX();
		float toucheY = e.getY();

		float d = getScaleX();

		mPrevFingerDiffX = toucheX - getTargetViewGroupCenterX() * d;
		mPrevFingerDiffY = toucheY - getTargetViewGroupCenterY() * d;
		mPrevDistance = (float) getDistance(mPrevFingerDiffX, mPrevFingerDiffY);
	}

	/**
	 * Turns a move of the rotate handle into an absolute rotation and scale from the change since
	 * the previous event, then snaps the angle.
	 */
	private void handleRotate(MotionEvent e)
	{
		float d1 = getTargetViewGroupAngle();

		float d2 = getTargetViewGroupScale();
		float toucheX = e.getX();
		float toucheY = e.getY();

		float d = getScaleX();

		float finalX, finalY;
		finalX = toucheX - getTargetViewGroupCenterX() * d;
		finalY = toucheY - getTargetViewGroupCenterY() * d;

		// e.g. a previous offset of (100,0) and a current one of (0,100) give atan2 values of 0
		// and π/2, a delta of −90 degrees, so a rotation of 10 becomes 100.
		double degreeDetla = Math.atan2(mPrevFingerDiffY, mPrevFingerDiffX) - Math.atan2(finalY, finalX);
		float degree = (float) (180 * degreeDetla / Math.PI);
		degree = d1 - degree;

		float distance = (float) getDistance(finalX, finalY);
		int threshold = 10;

		// Adding 10 to both distances damps changes near the centre and keeps the ratio finite
		// when the previous distance is 0; e.g. at scale 1, moving from distance 50 to 100 gives
		// 110/60 ≈ 1.83.
		float scale = d2 * ((distance + (threshold)) / (threshold + mPrevDistance));

		degree = checkRotateAngel(angelTranslate(degree));
		setTargetRotation(degree);

		setTargetScale(scale);

		// The current offset becomes the reference for the next move, so each event applies only
		// its own increment.
		mPrevFingerDiffX = finalX;
		mPrevFingerDiffY = finalY;
		mPrevDistance = distance;

	}

	private double getDistance(float x, float y)
	{
		return Math.sqrt(x * x + y * y);
	}
	

	@SuppressLint("NewApi") private float getTargetViewGroupAngle()
	{
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View target = handleView.getWrapperView();
		return target.getRotation();
	}

	@SuppressLint("NewApi") private float getTargetViewGroupScale()
	{
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View target = handleView.getWrapperView();
		return target.getScaleX();
	}

	/**
	 * Scale from the previous setTargetScale call, used to reset the controls when the scale
	 * crosses 1 in either direction.
	 */
	private float mLastScale=1f;
	/**
	 * Above 1 the wrapper is clamped and enlarged while its controls get the inverse scale with no
	 * offset; below 1 computeScale enforces a floor and shifts the controls; exactly 1 resets
	 * everything.
	 */
	private void setTargetScale(float scale)
	{
		
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View view = handleView.getWrapperView();

		View rotate = handleView.getRotateView();
		View delete = handleView.getDeleteView();
		View edit = handleView.getEditView();
		Log.e("scaled", "scale size is "+scale);
		if(scale>1f)
		{
				
			// Coming from the shrink path, the controls still carry translations from
			// computeScale, and this path sets none, so they are reset first.
			if(mLastScale<1f)
			{
				resetView(view, rotate, delete, edit);	
			}
			// The counter-scale for the controls comes from the clamped scale, so the controls
			// keep their normal visible size.
			scale =Math.min(Math.max(scale, 0.3f), 15f);
			// e.g. a text wrapper asked for 6 is held at 4, so its controls get a scale of 0.25.
			if( view instanceof TextWatermarkWrapperInterface && scale>MAX_TEXT_SCALE)
			{
				scale = MAX_TEXT_SCALE;
			}
			float factor = 1/scale;
			view.setScaleX(scale);
			view.setScaleY(scale);
			if (rotate != null)
			{
				rotate.setScaleX(factor);
				rotate.setScaleY(factor);
			}
			if (delete != null)
			{

				delete.setScaleX(factor);
				delete.setScaleY(factor);
				
			}
			if (edit != null)
			{

				edit.setScaleX(factor);
				edit.setScaleY(factor);

			}
			
			
			
		}
		else if(scale<1f)
		{
			if(mLastScale>1f)
			{
				resetView(view, rotate, delete, edit);
			}
			computeScale(scale);
		}
		else
		{
			resetView(view, rotate, delete, edit);
		}
		
		// Holds the clamped value on the enlarge path but the requested value on the shrink path,
		// because computeScale clamps only its own copy.
		mLastScale = scale;
		
	}
	/**
	 * Restores unit scale on the wrapper, and unit scale with zero translation on each control
	 * that exists.
	 */
	private void resetView(View view, View rotate, View delete, View edit)
	{
		view.setScaleX(1f);
		view.setScaleY(1f);
		if (rotate != null)
		{
			rotate.setScaleX(1f);
			rotate.setScaleY(1f);
			rotate.setTranslationX(0);
			rotate.setTranslationY(0);
		}
		if (delete != null)
		{

			delete.setScaleX(1f);
			delete.setScaleY(1f);
			delete.setTranslationX(0);
			delete.setTranslationY(0);
		}
		if (edit != null)
		{

			edit.setScaleX(1f);
			edit.setScaleY(1f);
			edit.setTranslationX(0);
			edit.setTranslationY(0);
		}
	}
	
	//避免变得太小
	private void computeScale(float scale){

		// The floor is the controls' combined size over the wrapper size; e.g. edit, delete and
		// rotate each 40 wide on a 200-wide wrapper give (40 + 40) / 200 = 0.4 horizontally, and
		// the larger of the two axis ratios wins.
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View view = handleView.getWrapperView();

		View rotate = handleView.getRotateView();
		View delete = handleView.getDeleteView();
		View edit = handleView.getEditView();

		int rotateWidth = rotate == null ? 0 : rotate.getWidth();
		int rotateHeight = rotate == null ? 0 : rotate.getHeight();
		int editWidth = edit == null ? 0 : edit.getWidth();
		int editHeight =edit == null ? 0 : edit.getHeight();
		int deleteWidth = delete == null ? 0 : delete.getWidth();
		int deleteHeight = delete ==null ? 0: delete.getHeight();

		// Edit and delete share a width slot and edit and rotate share a height slot, so each axis
		// takes the larger of the pair plus the remaining control.
		int horWidth = Math.max(editWidth,deleteWidth);
		int sideHeight = Math.max(editHeight,rotateHeight);
		int width = horWidth+rotateWidth;
		int height = deleteHeight+sideHeight;
		
		float minFactorHor =   (float)width / view.getWidth();
		float minFactorVer =   (float)height / view.getHeight();
		
		float minFactor = Math.max(minFactorHor,minFactorVer);
		if(scale<minFactor)
		{
			scale=minFactor;
		}
		float  factor = 1/scale;
		
		view.setScaleX(scale);
		view.setScaleY(scale);
		if (rotate != null)
		{
			rotate.setScaleX(factor);
			rotate.setScaleY(factor);
			// With the default centre pivot, a control scaled by 1/scale grows by width·(s−1)/2 on
			// each side, and shifting it by that amount keeps the edge opposite the shift in
			// place; e.g. a 40 px control at factor 2 grows 20 per side and moves 20. Rotate
			// shifts left and up, delete right and down, edit left and down.
			float rotateTranslationX = -(rotate.getWidth()*(rotate.getScaleX()-1f)/2);
			float rotateTranslationY = -(rotate.getHeight()*(rotate.getScaleY()-1f)/2);
			rotate.setTranslationX(rotateTranslationX);
			rotate.setTranslationY(rotateTranslationY);
			
		}
		if (delete != null)
		{

			delete.setScaleX(factor);
			delete.setScaleY(factor);
			
			float rotateTranslationX = (delete.getWidth()*(delete.getScaleX()-1f)/2);
			float rotateTranslationY = (delete.getHeight()*(delete.getScaleY()-1f)/2);
			delete.setTranslationX(rotateTranslationX);
			delete.setTranslationY(rotateTranslationY);
		}
		
		if (edit != null)
		{
			
			edit.setScaleY(factor);
			edit.setScaleX(factor);
			
			float rotateTranslationX = -(edit.getWidth()*(edit.getScaleX()-1f)/2);
			float rotateTranslationY = (edit.getHeight()*(edit.getScaleY()-1f)/2);
			
			edit.setTranslationX(rotateTranslationX);
			edit.setTranslationY(rotateTranslationY);

		}
		
	}

	private void setTargetRotation(float degree)
	{
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View target = handleView.getWrapperView();
		target.setRotation(degree);
	}

	@SuppressLint("NewApi") private void setTargetTranslation(float toucheX, float toucheY)
	{
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View target = handleView.getWrapperView();
		target.setTranslationX(toucheX);
		target.setTranslationY(toucheY);
	}

	/**
	 * getX includes translation, so the centre follows drags; the integer division drops half a
	 * pixel, e.g. width 101 gives 50.
	 */
	@SuppressLint("NewApi") private float getTargetViewGroupCenterX()
	{
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View target = handleView.getWrapperView();
		float x = target.getX();
		return x + target.getWidth() / 2;
	}

	@SuppressLint("NewApi") private float getTargetViewGroupCenterY()
	{
		WatermarkWrapperInterface handleView = getTouchedTarget();
		View target = handleView.getWrapperView();
		float y = target.getY();
		return y + target.getHeight() / 2;
	}

	private boolean isTouchAll()
	{
		return touchWhich == TOUCH_ALL;
	}

	private boolean isTouchRotate()
	{
		return touchWhich == TOUCH_ROTATE;
	}

	/**
	 * Only ACTION_DOWN is inspected, to pick the touched target and mode; returning false for a
	 * press outside a wrapper's line bound lets the event pass to views beneath.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		
		
		boolean retValue = true;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:

				// Applies when a selection exists and v is either a control or a wrapper with its
				// decoration showing; controls are children of their wrapper, so getParent yields
				// the wrapper.
				if (selectedTarget != null && (!(v instanceof WatermarkWrapperInterface) || ((WatermarkWrapperInterface)v).isDecorViewVisible()))
				{
					// 第一次down选择选中的框

					if (v.getId() == WatermarkWrapperGenerator.getCtrlRotateId())
					{
						touchedTarget = (WatermarkWrapperInterface) v.getParent();
						touchWhich = TOUCH_ROTATE;
					}
					else if(v.getId() == WatermarkWrapperGenerator.getCtrlDeleteId())
					{
						touchedTarget = (WatermarkWrapperInterface) v.getParent();
						touchWhich = TOUCH_DELETE;
					}
					else if(v.getId() == WatermarkWrapperGenerator.getCtrlEditId())
					{
						touchedTarget = (WatermarkWrapperInterface) v.getParent();
						touchWhich = TOUCH_EDIT;
					}
					else
					{
						
						WatermarkWrapperInterface wrapper = (WatermarkWrapperInterface)v;
						
						Rect lineBound = wrapper.getLineBound();
						
						// A press outside the line bound misses the watermark, and v is also made
						// non-clickable and non-long-clickable.
						if (lineBound.contains((int) event.getX(), (int) event.getY()))
						{
							touchedTarget = wrapper;

							touchWhich = TOUCH_ALL;
							eventListener.onDown(wrapper,true);
							
						}
						else
						{
							retValue=false;
							touchedTarget = null;
							touchWhich = TOUCH_NONE;
							v.setClickable(false);
							v.setLongClickable(false);
							
						}
					}

				}
				else
				{
					
					//第一次或者第二次选中文字的话
					// 第二次选中中间

					if (v.getId() != WatermarkWrapperGenerator.getCtrlRotateId())
					{
						
						WatermarkWrapperInterface wrapper = (WatermarkWrapperInterface)v;
						Rect lineBound = wrapper.getLineBound();
						if(lineBound.contains((int) event.getX(), (int) event.getY()))
						{
							// onWatermarkBeTouchedDown sets this listener on the new selection
							// again, so the wrapper ends with this listener and its decoration
							// shown.
							v.setOnTouchListener(null);
							onWatermarkBeTouchedDown(v);
							eventListener.onDown(wrapper,false);
							
						}
						else
						{
							retValue=false;
						}
						
					}
				}

				break;

			default:

				break;

		}

		return retValue;
		
	}
	
	

	@Override public void removeView(View view)
	{
		super.removeView(view);
		
	}

	/**
	 * A click on this layout clears the selection, a click on a delete or edit control reports
	 * onRemove or onTap for its parent wrapper, and a click on anything else makes it the
	 * selection.
	 */
	@Override public void onClick(View v)
	{

		if (v == this)
		{
			clearAllSelect();
		}
		else if (v.getId() == WatermarkWrapperGenerator.getCtrlDeleteId())
		{
			touchedTarget = (WatermarkWrapperInterface) v.getParent();
			eventListener.onRemove(touchedTarget);
		}
		else if(v.getId() == WatermarkWrapperGenerator.getCtrlEditId())
		{
			touchedTarget = (WatermarkWrapperInterface) v.getParent();
			eventListener.onTap(touchedTarget);
		}
		else
		{
			// Both the previous and the new selection lose their click listener and keep this as
			// touch listener, so later presses go through onTouch.
			WatermarkWrapperInterface prevtarget = selectedTarget;
			selectedTarget = (WatermarkWrapperInterface) v;
			if (prevtarget != null)
			{
				prevtarget.setDecorViewVisible(false);
				prevtarget.getWrapperView().setOnClickListener(null);
				prevtarget.getWrapperView().setOnTouchListener(this);
			}
			selectedTarget.setDecorViewVisible(true);
			selectedTarget.getWrapperView().setOnClickListener(null);
			selectedTarget.getWrapperView().setOnTouchListener(this);
		}
	}

	/**
	 * Same selection switch as onClick, but it also makes the wrapper the touched target in
	 * TOUCH_ALL mode, so the same down starts a drag.
	 */
	private void onWatermarkBeTouchedDown(View target)
	{
		WatermarkWrapperInterface prevtarget = selectedTarget;
		selectedTarget = (WatermarkWrapperInterface) target;
		
		if (prevtarget != null)
		{
			prevtarget.setDecorViewVisible(false);
			prevtarget.getWrapperView().setOnClickListener(null);
			prevtarget.getWrapperView().setOnTouchListener(this);
		}
		selectedTarget.setDecorViewVisible(true);
		selectedTarget.getWrapperView().setOnClickListener(null);
		selectedTarget.getWrapperView().setOnTouchListener(this);
		touchedTarget = selectedTarget;
		touchWhich = TOUCH_ALL;	
	}

	/**
	 * Debug string listing each child's index and hashCode, e.g. "i:0=123 , i:1=456 , ".
	 */
	public static String printChild(ViewGroup viewGroup)
	{
		StringBuffer sb = new StringBuffer();
		int childCount = viewGroup.getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			sb.append("i:").append(i).append("=").append(viewGroup.getChildAt(i).hashCode()).append(" , ");
		}

		return sb.toString();

	}

	public WatermarkWrapperInterface getCurrentSelect()
	{
		return selectedTarget;
	}
	

	/**
	 * A null target is ignored; onAddSelected fires only for text watermarks, after the previous
	 * selection is hidden and before the new decoration is shown.
	 */
	public void setCurrentSelect(WatermarkWrapperInterface target)
	{
		if(target!=null)
		{
			WatermarkWrapperInterface prevTarget = selectedTarget;
			selectedTarget = target;
			
			if (prevTarget != null)
			{
				prevTarget.setDecorViewVisible(false);
				prevTarget.getWrapperView().setOnClickListener(null);
				prevTarget.getWrapperView().setOnTouchListener(this);
			}
			if(selectedTarget instanceof TextWatermarkWrapperInterface)
			{
				if(eventListener!=null)
				{
					eventListener.onAddSelected(target);
				}
			}
			selectedTarget.setDecorViewVisible(true);
			selectedTarget.getWrapperView().setOnClickListener(null);
			selectedTarget.getWrapperView().setOnTouchListener(this);
		}
	}
	

	/**
	 * Hides the current selection and returns it, or returns null; onClearAllSelected fires even
	 * when nothing was selected.
	 */
	public WatermarkWrapperInterface clearAllSelect()
	{
		WatermarkWrapperInterface ret = null;

		if (selectedTarget != null)
		{
			final WatermarkWrapperInterface prev = selectedTarget;
			ret = selectedTarget;
			selectedTarget = null;
			

			prev.setDecorViewVisible(false);
			prev.getWrapperView().setOnClickListener(null);
			prev.getWrapperView().setOnTouchListener(this);
			
		}

		if (eventListener != null)
		{
			eventListener.onClearAllSelected();
		}

		return ret;
	}

	/**
	 * Two-finger rotation: lastAngel starts from the wrapper's rotation when the gesture begins,
	 * and each delta is subtracted from it.
	 */
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener
	{
		private float lastAngel;
		@Override
		public boolean onRotate(RotateGestureDetector detector) {

			WatermarkWrapperInterface handleView = getTouchedTarget();
			if (isCoundRotate(handleView))
			{
				View temp = handleView.getWrapperView();
				// lastAngel keeps the unsnapped angle, so a wrapper snapped to 90 moves on once
				// the fingers turn past the 3-degree window.
				float yRotation = lastAngel-detector.getRotationDegreesDelta();
				yRotation = angelTranslate(yRotation);
				temp.setRotation(checkRotateAngel(yRotation));
				lastAngel = yRotation;
				
				Log.e("rotation", lastAngel+"........ is current rotation angel");
			}
			return true;
		}
		
		
		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
			super.onRotateEnd(detector);
			
		}


		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			WatermarkWrapperInterface handleView = getTouchedTarget();
			if (isCoundRotate(handleView))
			{
				View temp = handleView.getWrapperView();
				 lastAngel = temp.getRotation();
			}
			
			return super.onRotateBegin(detector);
		}
	}
	
	// Snaps the angle to 0/90/180/270 (keeping its sign) when it lies within 3 degrees of one
	private float checkRotateAngel(float a) {
		float angel=a;
		float value = Math.abs(angel);
		int needCheckAngel = 3;
		Float initA = null;
		for (int i = 0; i < HOR_ANGEL.size(); i++) {
			int numberA = HOR_ANGEL.get(i);
			// The bounds are strict, so 92.5 snaps to 90 but 93 does not, and −88 snaps to −90.
			if (value<numberA+needCheckAngel&&value>numberA-needCheckAngel) {
				initA = angel>0?numberA*1f:numberA*(-1F);
				break;
			}
		}
		
		return initA!=null?initA:angel;
	}
	
	
	/**
	 * Folds at most one full turn: 370 becomes 10 and −400 becomes −40, but 730 becomes 370;
	 * angles between −360 and 360 are returned unchanged.
	 */
	private float angelTranslate(float angel){
		float finalAngel=angel;
		if (finalAngel>=360) {
			finalAngel = finalAngel-360;
		}else if (finalAngel<=-360f) {
			finalAngel = finalAngel+360;
		}
		return finalAngel;
	}
	/**
	 * Snap targets for checkRotateAngel, compared against the absolute angle.
	 */
	private static final List<Integer> HOR_ANGEL = new ArrayList<Integer>();
	static
	{
		HOR_ANGEL.add(0);
		HOR_ANGEL.add(90);
		HOR_ANGEL.add(180);
		HOR_ANGEL.add(270);
	}
	private static final int ROTATE_MIN_ANGEL = 3;


	@SuppressLint("NewApi") private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{

		/**
		 * Multiplies the wrapper's current scaleX by this event's pinch factor, so repeated events
		 * compound; e.g. 1.5 × 1.1 gives 1.65 before setTargetScale clamps it.
		 */
		@SuppressLint("NewApi") @Override public boolean onScale(ScaleGestureDetector detector)
		{
			WatermarkWrapperInterface handleView = getTouchedTarget();
			if (handleView != null)
			{
				View target = handleView.getWrapperView();
				float scale = target.getScaleX() * detector.getScaleFactor();
				setTargetScale(scale);
			}
			return true;
		}

		@Override public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			return super.onScaleBegin(detector);
		}

		@Override public void onScaleEnd(ScaleGestureDetector detector)
		{
			super.onScaleEnd(detector);
		}

	}
}
