/*
 * Paints a stack of OperateBase layers into a square offscreen bitmap whose side is
 * Constant.SPAWIDTH, and shows a copy of that bitmap. setData, touch events and setBlur each
 * redraw the layers through tempCanvas into sourceDrawBitmap, then post INVALIDATE. The handler
 * copies the bitmap into drawBitmap and calls invalidate, so onDraw paints that copy. The touch
 * and blur redraws and the copy all synchronize on the view, which keeps a background blur pass
 * from interleaving with them. Touch and blur redraws also reset the "hassave" preference to
 * false.
 */
package com.nordetix.photopiplib.zview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.photopiplib.Constant;
import com.nordetix.photopiplib.manager.OperateBase;
import com.nordetix.photopiplib.manager.OperateTouchBase;
import com.nordetix.photopiplib.manager.OperateType4;
import com.nordetix.photopiplib.manager.Types;
import com.nordetix.layoutlib.utils.SharePrefUtil;

import java.util.ArrayList;

public class PipEditView extends View {

	/**
	 * Codes handled by handler; SHOWDIALOG and DISMISSDIALOG are passed on to acHandler as what 0
	 * and 1.
	 */
	public static final int SHOWDIALOG = 0;
	public static final int DISMISSDIALOG = 1;
	public static final int INVALIDATE = 2;
	private Context mContext;

	private Bitmap sourceDrawBitmap;
	private Bitmap drawBitmap;
	private ArrayList<OperateBase> dataList;
	private Canvas tempCanvas;

	private Paint paint;
	private Matrix matrix;
	
	
	/**
	 * Stays null until setAcHandler is called, and while it is null the dialog messages are
	 * dropped.
	 */
	Handler acHandler = null;
	public void setAcHandler(Handler s) {
		acHandler = s;
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the view,
	 * so posts from the blur thread run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case INVALIDATE:
				synchronized (PipEditView.this) {
					if (sourceDrawBitmap != null) {
						// A fresh mutable copy gives onDraw a stable frame while tempCanvas keeps
						// drawing into the source bitmap.
						drawBitmap = sourceDrawBitmap.copy(Bitmap.Config.ARGB_8888, true);
					}
				}
				invalidate();
				break;
				case SHOWDIALOG:
					if(acHandler != null){
					acHandler.sendEmptyMessage(0);
					}
					break;
				case DISMISSDIALOG:
					if(acHandler != null){
					acHandler.sendEmptyMessage(1);	
					}
					break;
			default:
				break;
			}
		};
	};

	public PipEditView(Context context) {
		super(context);
		init(context);
	}

	public PipEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PipEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		// Every layer paints into this bitmap through tempCanvas.
		sourceDrawBitmap = Bitmap.createBitmap(Constant.SPAWIDTH,Constant.SPAWIDTH, Bitmap.Config.ARGB_8888);
		tempCanvas = new Canvas(sourceDrawBitmap);
		dataList = new ArrayList<OperateBase>();
		SharePrefUtil.setBoolean(mContext, "hassave", false);
	}

	/**
	 * A null list is ignored. The list is kept by reference, and its layers are drawn over the
	 * canvas's current contents without clearing it first.
	 */
	public void setData(ArrayList<OperateBase> data) {

		if (data != null) {

			this.dataList = data;
			for (int i = 0; i < data.size(); i++) {
				data.get(i).draw(tempCanvas);
			}
			handler.sendEmptyMessage(INVALIDATE);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(drawBitmap!=null){
		canvas.drawBitmap(drawBitmap, matrix, paint);
		}
	}
	
	public void setBlur(final int value){
		if(dataList==null){
			return;
		}
		// The dialog is requested before the thread starts, and DISMISSDIALOG is sent on both the
		// success and the exception path.
		handler.sendEmptyMessage(SHOWDIALOG);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					synchronized (PipEditView.this) {
					for(int i=0;i<dataList.size();i++){
						OperateBase ob=dataList.get(i);
						// Only layers whose type equals OPERATETYPE4 and that are OperateType4
						// instances take the value, but every layer is redrawn.
						if(Types.OPERATETYPE4.equals(ob.getType())){
							if(ob instanceof OperateType4){
								((OperateType4)ob).setBlurValue(value);
							}
						}
						ob.draw(tempCanvas);
					}
					}
					SharePrefUtil.setBoolean(mContext, "hassave", false);
					handler.sendEmptyMessage(INVALIDATE);
					handler.sendEmptyMessage(DISMISSDIALOG);
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(DISMISSDIALOG);
				}
			}
		}).start();
	}
	
	/**
	 * After this call the INVALIDATE branch skips its copy, because sourceDrawBitmap is null.
	 */
	public void clearCache(){
		sourceDrawBitmap=null;
		drawBitmap=null;
		if(dataList==null){
			return;
		}
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).clearData();
		}
		dataList.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataList != null) {
			synchronized (this) {
			// CLEAR mode ignores the colour and wipes the bitmap to transparent, so each touch
			// frame is drawn from scratch.
			tempCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
			for (int i = 0; i < dataList.size(); i++) {
				OperateBase ob = dataList.get(i);
				if (ob instanceof OperateTouchBase) {
					((OperateTouchBase) ob).onTouchEvent(event);
				}
				ob.draw(tempCanvas);
			}
			}
			SharePrefUtil.setBoolean(mContext, "hassave", false);
			handler.sendEmptyMessage(INVALIDATE);
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}	


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, and the view is always a square of side SPAWIDTH.
		setMeasuredDimension(Constant.SPAWIDTH, Constant.SPAWIDTH);
	}

}
