/*
 * Wraps a single watermark view in a ViewGroup that adds delete, edit and rotate buttons, lays the
 * watermark out with the buttons centred on its corners, and strokes a yellow border just outside
 * it. addWatermarkView stores the watermark, strips clickability from its whole tree, and adds it
 * as child 0 followed by the three buttons. onMeasure and onLayout tell children apart only by id,
 * treating any child whose id matches no button id as the watermark. onLayout stores the border
 * rectangle, which onDraw paints and onTouchEvent uses to ignore outside touches. Decor visibility
 * survives state saving through MySavedState.
 */
package com.nordetix.rcfont.widget.watermark;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.bean.Size;

public class ViewGroupWatermarkWrapper extends ViewGroup implements WatermarkWrapperInterface {
	private Rect bound;
	private Paint borderPaint;
	private View watermarkView;
	private View rotateView;
	private View deleteView;
	private View editView;
	private int editImageId;
	private int rotateImageId;
	private int deleteImageId;
	private float BOARDER_WIDTH = 2;
	private Size rotateImageSize;
	private Size deleteImageSize;
	private Size editImageSize;
	private int deleteImageRes = 0;
	private int rotateImageRes = 0;
	private int editImageRes = 0;
	private float mInitX = -1;
	private float mInitY = -1;
	private PathEffect mCornerPathEffect = new CornerPathEffect(0);
	private boolean decorViewVisible = true;
	private boolean editable = false;
	/**
	 * Buttons are sized at 100/1440 of a display width; with the fixed 1080 width used in init
	 * that is (int) 75 pixels.
	 */
	private static final float OPERATION_BUTTON_RATIO = 100f / 1440f;
	public boolean isHasBound() {
		return hasBound;
	}

	public void setHasBound(boolean hasBound) {
		this.hasBound = hasBound;
	}

	/**
	 * Extra switch for painting the border, checked in onDraw besides decorViewVisible; it does
	 * not change bound or touch handling.
	 */
	private boolean hasBound=true;
	public ViewGroupWatermarkWrapper(Context context) {
		super(context);
		init();
	}

	public ViewGroupWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bound = new Rect();
		// Sizes come from this fixed 1080x1080 size, not the real screen: buttons are 75 pixels
		// square and the border width is 1080 * 2 / 720 = 3 pixels.
		Size displaySize = new Size(1080, 1080);
		int operation_button_default_size = (int) (displaySize.getWidth() * OPERATION_BUTTON_RATIO);
		BOARDER_WIDTH = displaySize.getWidth() * (2f / 720);
		deleteImageRes = R.drawable.com_nordetix_ic_ctrl_delete;
		rotateImageRes = R.drawable.com_nordetix_ic_ctrl_rotation;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		deleteImageSize = new Size(operation_button_default_size, operation_button_default_size);
		rotateImageSize = new Size(operation_button_default_size, operation_button_default_size);
		editImageSize = new Size(operation_button_default_size, operation_button_default_size);
		deleteImageId = R.drawable.com_nordetix_ic_ctrl_delete;
		rotateImageId = R.drawable.com_nordetix_ic_ctrl_rotation;
		// These ids are how onMeasure, onLayout and findChild recognise each button, so the
		// watermark view must not carry any of these values as its id.
		editImageId = 0x66;

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BOARDER_WIDTH);
		borderPaint.setPathEffect(mCornerPathEffect);
		borderPaint.setColor(Color.parseColor("#fed900"));
		setWillNotDraw(false);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		MySavedState state = new MySavedState(p);
		state.decorViewVisible = decorViewVisible;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable sstate) {
		if (!(sstate instanceof MySavedState)) {
			super.onRestoreInstanceState(sstate);
			return;
		}
		MySavedState ss = (MySavedState) sstate;
		super.onRestoreInstanceState(ss.getSuperState());
		decorViewVisible = ss.decorViewVisible;
		// Reapplies the flag to the button views as well as the field, so restored buttons match
		// it.
		setDecorViewVisible(decorViewVisible);
	}

	public void addWatermarkView(View watermarkView) {
		setWatermarkView(watermarkView);
		createWrapperWithControlView();
	}

	public void replaceWatermarkView(View watermarkView) {
		// Removes the current watermark and inserts the new one at index 0 without re-adding
		// buttons, keeping the watermark first for onLayout.
		removeView(getWatermarkView());
		setWatermarkView(watermarkView);
		createWrapper();
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each button is measured at exactly its configured size and the watermark at its own
		// size; the measured size then sums the widths and heights of the watermark, delete and
		// rotate children. Example: a 300x200 watermark with 75-pixel buttons measures 450x350,
		// the edit button adding 0 because it is no larger than the rotate button.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		int measureWidth = 0;
		int measureHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int id = child.getId();
			if (id == deleteImageId) {
				measureDeleteView(child);
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				measureWidth += width;
				measureHeight += height;
			} else if (id == rotateImageId) {
				measureRotateView(child);
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				measureWidth += width;
				measureHeight += height;
			} else if (id == editImageId) {
				measureEditView(child);
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				// An edit button larger than the rotate button adds half the excess, e.g. 95
				// against 75 adds 10 to each dimension.
				if (width > rotateImageSize.getWidth() || height > rotateImageSize.getHeight()) {
					measureWidth += (width - rotateImageSize.getWidth()) / 2;
					measureHeight += (height - rotateImageSize.getHeight()) / 2;
				}
			} else {
				measureWatermarkView(child);
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				measureWidth += width;
				measureHeight += height;
			}
		}
		setMeasuredDimension(measureWidth, measureHeight);
	}

	private void measureDeleteView(View child) {
		int widthSpec = MeasureSpec.makeMeasureSpec(deleteImageSize.getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(deleteImageSize.getHeight(), MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
	}

	private void measureRotateView(View child) {
		int widthSpec = MeasureSpec.makeMeasureSpec(rotateImageSize.getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(rotateImageSize.getHeight(), MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
	}

	private void measureEditView(View child) {
		int widthSpec = MeasureSpec.makeMeasureSpec(editImageSize.getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(editImageSize.getHeight(), MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
	}

	protected void measureWatermarkView(View child) {
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutParams lp = child.getLayoutParams();
		if (lp != null) {
			width = lp.width;
			height = lp.height;
		}
		// UNSPECIFIED lets the watermark take its own desired size regardless of the wrapper's
		// constraints.
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Returns the first child with the given id, or null when none matches, so button lookups rely
	 * on these ids being unique among children.
	 */
	private View findChild(int id) {
		View res = null;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (id == child.getId()) {
				res = child;
				break;
			}
		}
		return res;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The watermark is offset by the delete button's width and height, plus half any
		// edit-over-rotate height difference, leaving room for buttons centred on its corners.
		// Trace with 75-pixel buttons and a 300x200 watermark: deleteX = 75 and deleteY = 0 + 75 =
		// 75, so the watermark occupies (75,75)-(375,275).
		View deleteChild = findChild(deleteImageId);
		int deleteX = 0;
		int deleteY = 0;
		if (deleteChild != null) {
			int deleteHeight = deleteChild.getMeasuredHeight();
			deleteX += deleteChild.getMeasuredWidth();
			deleteY += (editImageSize.getHeight() - rotateImageSize.getHeight()) / 2;
			deleteY += deleteHeight;
		}
		// Child 0 must be the watermark; addWatermarkView and replaceWatermarkView both place it
		// there, and at least one child must exist here.
		View child = getChildAt(0);
		int childW = child.getMeasuredWidth();
		int childH = child.getMeasuredHeight();
		int childR = deleteX + childW;
		int childB = deleteY + childH;
		child.layout(deleteX, deleteY, childR, childB);
		if (deleteChild != null) {
			int w = deleteChild.getMeasuredWidth();
			int h = deleteChild.getMeasuredHeight();
			// The delete button is centred on the watermark's top-left corner: (75,75) minus 37
			// gives (38,38)-(113,113).
			int dl = deleteX - w / 2;
			int dt = deleteY - h / 2;
			int dr = dl + w;
			int db = dt + h;
			if (deleteChild != null) {
				deleteChild.layout(dl, dt, dr, db);
			}
		}
		int bcR = deleteX + child.getMeasuredWidth();
		int bcB = deleteY + child.getMeasuredHeight();
		View editButton = findChild(editImageId);
		if (editButton != null) {
			// The edit button is centred on the top-right corner and the rotate button on the
			// bottom-right corner; in the trace their top-left points are (338,38) and (338,238),
			// and the rotate right edge of 413 fits inside the measured width of 450.
			int elt = childR;
			int elb = deleteY;
			int erl = elt - editButton.getMeasuredWidth() / 2;
			int ert = elb - editButton.getMeasuredHeight() / 2;
			editButton.layout(erl, ert, erl + editButton.getMeasuredWidth(), ert + editButton.getMeasuredHeight());
		}
		View rotateChild = findChild(rotateImageId);
		if (rotateChild != null) {
			int rl = childR;
			int rb = childB;
			int rr = rl - rotateChild.getMeasuredWidth() / 2;
			int rt = rb - rotateChild.getMeasuredHeight() / 2;
			rotateChild.layout(rr, rt, rr + rotateChild.getMeasuredWidth(), rt + rotateChild.getMeasuredHeight());
		}
		// The border lies BOARDER_WIDTH outside the watermark on every side, e.g. (72,72,378,278)
		// with a width of 3.
		int l1 = (int) (deleteX - BOARDER_WIDTH);
		int t1 = (int) (deleteY - BOARDER_WIDTH);
		int r1 = (int) (childR + BOARDER_WIDTH);
		int b1 = (int) (childB + BOARDER_WIDTH);
		bound.set(l1, t1, r1, b1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (decorViewVisible) {
			if(hasBound)
			{
				// Painted only when both the decor and hasBound are on; button visibility is
				// handled separately in setDecorViewVisible.
				canvas.drawRect(bound, borderPaint);
			}
		}

		int oldColor = borderPaint.getColor();

		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Paint.Style.FILL);

		borderPaint.setColor(oldColor);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	static class MySavedState extends BaseSavedState {
		boolean decorViewVisible;

		public MySavedState(Parcel source) {
			super(source);
			// Reads the flag after the superclass fields, matching the order in which
			// writeToParcel writes them.
			decorViewVisible = source.readInt() == 1;
		}

		public MySavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(decorViewVisible ? 1 : 0);
		}

		public static final Parcelable.Creator<MySavedState> CREATOR = new Parcelable.Creator<ViewGroupWatermarkWrapper.MySavedState>() {

			@Override
			public MySavedState createFromParcel(Parcel source) {
				return new MySavedState(source);
			}

			@Override
			public MySavedState[] newArray(int size) {
				return new MySavedState[size];
			}
		};
	}

	private void createWrapperWithControlView() {
		ImageView del = new ImageView(getContext());
		del.setImageResource(deleteImageRes);
		del.setId(deleteImageId);

		ImageView rt = new ImageView(getContext());
		rt.setImageResource(rotateImageRes);
		rt.setId(rotateImageId);

		ImageView ed = new ImageView(getContext());
		ed.setImageResource(editImageRes);
		ed.setId(editImageId);

		deleteView = del;
		rotateView = rt;
		editView = ed;
		// The watermark goes in first so onLayout finds it at index 0; the buttons follow and, as
		// later children, are drawn above it.
		addView(watermarkView);
		addView(del);
		addView(ed);
		addView(rt);
	}

	public void createWrapperWithControlView2() {
		ImageView del = new ImageView(getContext());
		del.setImageResource(deleteImageRes);
		del.setId(deleteImageId);

		ImageView rt = new ImageView(getContext());
		rt.setImageResource(rotateImageRes);
		rt.setId(rotateImageId);

		ImageView ed = new ImageView(getContext());
		ed.setImageResource(editImageRes);
		ed.setId(editImageId);

		deleteView = del;
		rotateView = rt;
		editView = ed;
		// Adds only the three buttons and replaces the stored button references; existing
		// children, including any watermark at index 0, stay in place.
		addView(del);
		addView(ed);
		addView(rt);
	}

	private void createWrapper() {
		addView(watermarkView, 0);
	}

	@Override
	public View getWrapperView() {
		return this;
	}

	@Override
	public View getRotateView() {
		return rotateView;
	}

	@Override
	public View getDeleteView() {
		return deleteView;
	}

	@Override
	public View getEditView() {
		return editView;
	}

	public void setEditView(View editView) {
		this.editView = editView;
	}

	public void setRotateView(View rotateView) {
		this.rotateView = rotateView;
	}

	public void setDeleteVie(View deleteVie) {
		this.deleteView = deleteVie;
	}

	public void setInitX(float initX) {
		this.mInitX = initX;
	}

	public void setInitY(float initY) {
		this.mInitY = initY;
	}

	@Override
	public float getInitX() {
		return mInitX;
	}

	@Override
	public float getInitY() {
		return mInitY;
	}

	private boolean hasCategory;

	@Override
	public boolean isHasCategory() {
		return hasCategory;
	}

	public void setHasCategory(boolean hasCategory) {
		this.hasCategory = hasCategory;
	}

	@Override
	public Rect getLineBound() {
		if (bound == null) {
			bound = new Rect(0, 0, getWidth(), getHeight());
		}
		return bound;
	}

	// 自定义添加的j定义属性
	private WatermarkWrapperGenerator.Category categoryId;
	private int watermarkId;

	@Override
	public WatermarkWrapperGenerator.Category getCategoryId() {
		return categoryId;
	}

	@Override
	public int getWatermarkId() {
		return watermarkId;
	}

	public void setWatermarkId(int watermarkId) {
		this.watermarkId = watermarkId;
	}

	public void setCategoryId(WatermarkWrapperGenerator.Category categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public View getWatermarkView() {
		return watermarkView;
	}

	protected void setWatermarkView(View watermarkView) {
		this.watermarkView = watermarkView;
		if (watermarkView != null) {
			// clearClick walks the whole view tree so no nested view consumes a touch, letting
			// touches reach the wrapper.
			clearClick(watermarkView);
		}
	}

	private void clearClick(View watermarkView) {
		watermarkView.setClickable(false);
		watermarkView.setLongClickable(false);
		if (watermarkView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) watermarkView;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				View c = group.getChildAt(i);
				if (c != null) {
					clearClick(c);
				}
			}
		}
	}

	@Override
	public void setDecorViewVisible(boolean visible) {
		decorViewVisible = visible;
		if (visible) {
			if (rotateView != null) {
				rotateView.setVisibility(View.VISIBLE);
			}
			if (deleteView != null) {
				deleteView.setVisibility(View.VISIBLE);
			}
			// Showing the decor reveals the edit button only when editable, while hiding it only
			// changes an edit button that is currently visible, so a GONE edit button stays GONE.
			if (editView != null && isEditable()) {
				editView.setVisibility(View.VISIBLE);
			}
		} else {
			if (rotateView != null) {
				rotateView.setVisibility(View.INVISIBLE);
			}
			if (deleteView != null) {
				deleteView.setVisibility(View.INVISIBLE);
			}
			if (editView != null && editView.getVisibility() == View.VISIBLE) {
				editView.setVisibility(View.INVISIBLE);
			}
		}
		invalidate();
	}

	@Override
	public boolean isDecorViewVisible() {
		return decorViewVisible;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// The edit button is looked up by id among the children; when no child has that id, only
		// the flag changes.
		View editView = findChild(editImageId);
		if (editView != null) {
			editView.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the border rectangle return false so this wrapper does not consume them;
		// bound, getX and getY all use this view's coordinates.
		if (!(getLineBound().contains((int) event.getX(), (int) event.getY()))) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
