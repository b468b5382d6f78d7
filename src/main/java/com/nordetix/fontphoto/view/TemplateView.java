/*
 * Pages through a list of asset images by alternating two full-size ImageViews inside a
 * FrameLayout. showNext and showPrevious pick whichever view is visible to hide, step a wrapping
 * index, start the in and out animations, and load the new image into the other view. Touches go
 * to a GestureDetector, and the starting index is restored from shared preferences written by
 * setCurrent. setAssetImageUrls must supply the list before either step method runs.
 */
package com.nordetix.fontphoto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.finnalwin.bestfont.R;
import com.nordetix.fontphoto.util.AssetBitmapUtils;
import com.nordetix.fontphoto.util.PrefsUtils;

import java.util.List;

public class TemplateView extends FrameLayout {

	private ImageView frontView;
	private ImageView backView;
	private Animation inAnim;
	private Animation outAnim;
	private Animation reverseInAnim;
	private Animation reverseOutAnim;
	private List<String> templateUrlList;
	TemplateListener listener;
	int currentIndex = 0;
	boolean animating = false;
	private final GestureDetector gestureDetector = new GestureDetector(new TemplateGestureListener(this));
	@SuppressLint("HandlerLeak")
	final Handler handler = new TemplateHandler(this);
	private Bitmap frontBitmap = null;
	private Bitmap backBitmap = null;

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	@Override
	public void addView(View child) {
		// Every child after the first starts GONE, so after initViews backView is hidden and
		// frontView shows.
		super.addView(child);
		if (getChildCount() > 1)
			child.setVisibility(GONE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, making the view a square as wide as its
		// width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	private void initViews() {
		frontView = new ImageView(getContext());
		backView = new ImageView(getContext());
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frontView.setLayoutParams(layoutParams);
		backView.setLayoutParams(layoutParams);
		addView(frontView);
		addView(backView);
		setInAnim(R.anim.in_animation);
		setOutAnim(R.anim.out_animation);
		setReverseIn(R.anim.reverse_in_animation);
		setReverseOut(R.anim.reverse_out_animation);
		
		// A new instance starts at the index last stored by setCurrent.
		currentIndex = PrefsUtils.getInt(getContext(), "prefs", "last_template", 0);
	}

	public void showNext() {
		if (getChildCount() < 2) {
			return;
		}
		ImageView toBeHide = null;
		// isShown also requires this view's ancestors to be visible and attached; when it is
		// false, backView is taken as the one to hide.
		if (frontView.isShown()) {
			toBeHide = frontView;
		} else {
			toBeHide = backView;
		}
		// Wraps forward; with five templates, index 4 goes to 0.
		currentIndex = (currentIndex + 1) % templateUrlList.size();
		ImageView toBeShow;
		if (frontView.isShown()) {
			toBeShow = backView;
		} else {
			toBeShow = frontView;
		}
		if (inAnim != null && outAnim != null) {
			toBeHide.startAnimation(outAnim);
			toBeShow.startAnimation(inAnim);
			// Visibility flips right after the animations start, so the two views trade roles on
			// every call.
			toBeHide.setVisibility(View.GONE);
			toBeShow.setVisibility(View.VISIBLE);
			Bitmap bitmap = AssetBitmapUtils.loadBitmap(getContext(), templateUrlList.get(Math.abs(currentIndex)));
			cacheBitmap(bitmap);
			((ImageView) toBeShow).setImageBitmap(bitmap);
		}
	}

	public void showPrevious() {
		if (getChildCount() < 2) {
			return;
		}
		ImageView toBeHide = null;
		if (frontView.isShown()) {
			toBeHide = frontView;
		} else {
			toBeHide = backView;
		}
		// Java's remainder keeps the sign, so from index 0 with five templates this gives -1,
		// which the check below turns into 4.
		currentIndex = (currentIndex - 1) % templateUrlList.size();
		ImageView toBeShow;
		if (frontView.isShown()) {
			toBeShow = backView;
		} else {
			toBeShow = frontView;
		}
		if (reverseInAnim != null && reverseOutAnim != null) {
			if (currentIndex < 0) {
				currentIndex = templateUrlList.size() - Math.abs(currentIndex);
			}
			
			final String url = templateUrlList.get(Math.abs(currentIndex));
			toBeHide.startAnimation(reverseOutAnim);
			toBeShow.startAnimation(reverseInAnim);
			toBeHide.setVisibility(View.GONE);
			toBeShow.setVisibility(View.VISIBLE);
			
			Bitmap bitmap = AssetBitmapUtils.loadBitmap(getContext(), url);
			cacheBitmap(bitmap);
			((ImageView) toBeShow).setImageBitmap(bitmap);
		}
	}
	
	// Even indices keep their bitmap in frontBitmap, odd ones in backBitmap
	private void cacheBitmap(Bitmap bitmap){
		// abs keeps negative indices under the same parity rule when choosing the slot.
		boolean even = Math.abs(currentIndex) % 2 == 0;
		if (even) {
			if (bitmap != frontBitmap) {
					frontBitmap = null;
				frontBitmap = bitmap;
			}
		}else {
			if (bitmap != backBitmap) {
					backBitmap = null;
				backBitmap = bitmap;
			}
		}
	}

	private void setInAnim(int inAnimId) {
		if (inAnimId > 0) {
			inAnim = AnimationUtils.loadAnimation(getContext(), inAnimId);
		}
	}

	private void setOutAnim(int outAnimId) {
		if (outAnimId > 0) {
			outAnim = AnimationUtils.loadAnimation(getContext(), outAnimId);
		}
	}

	private void setReverseIn(int reverseInId){
		 reverseInAnim = AnimationUtils.loadAnimation(getContext(), reverseInId);
	}
	
	private void setReverseOut(int reverseOutId){
		reverseOutAnim = AnimationUtils.loadAnimation(getContext(), reverseOutId);
	}
	
	public void setAssetImageUrls(List<String> assetImages){
		// If the children were removed, the two image views and the animations are rebuilt.
		if (getChildCount() == 0) {
			initViews();
		}
		// A list with fewer than two URLs is ignored and templateUrlList stays as it was;
		// otherwise the template at the current index is shown in frontView.
		if (assetImages != null &&  assetImages.size() > 1) {
			templateUrlList = assetImages;
			Bitmap bitmap = AssetBitmapUtils.loadBitmap(getContext(), assetImages.get(currentIndex));
			this.frontBitmap = bitmap;
			frontView.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of each gesture after the down event.
		return true;
	}

	public void setTemplateListener(TemplateListener listener) {
		this.listener = listener;
	}
	
	public void setCurrent(int current){
		// Only stores the index for the next construction; currentIndex and the image shown stay
		// as they are.
		PrefsUtils.putInt(getContext(), "prefs", "last_template", Math.abs(current));
	}
	
	

}
