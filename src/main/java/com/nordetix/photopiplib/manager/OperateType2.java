/*
 * Holds the photo blocks of a layout and routes touches to them. initData builds one DrawBlock per
 * configured block from its position, size and model name. setDrawBitmap loads the photos, draw
 * paints the blocks in list order, and onTouchEvent picks a block on ACTION_DOWN. That block keeps
 * receiving the gesture's events until the next ACTION_DOWN.
 */
package com.nordetix.photopiplib.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.nordetix.photopiplib.bean.ConfigData;

import java.util.ArrayList;
import java.util.List;

public class OperateType2 extends OperateTouchBase {
	private List<DrawBlock> drawBlocks;
	private Matrix matrix;
	private Paint paint;
	/**
	 * Chosen on each ACTION_DOWN and left null when the touch lands on no opaque mask pixel, in
	 * which case the gesture reaches no block.
	 */
	private DrawBlock touchDrawBlock;

	public OperateType2(Context context, String dirName, ConfigData configData,boolean isDownload) {
		super(context, dirName, configData,isDownload);
		initData();
	}

	@Override
	public void initData() {
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		drawBlocks = new ArrayList<DrawBlock>();

		List<ConfigData.BlockData> listBlockDatas = configData.getBlockDatas();
		if (listBlockDatas != null) {
			for (int i = 0; i < listBlockDatas.size(); i++) {
				ConfigData.BlockData tempBlockData = listBlockDatas.get(i);
				DrawBlock drawBlock = new DrawBlock(context, tempBlockData.getToleft(), tempBlockData.getTotop(),
						tempBlockData.getWidth(), tempBlockData.getHeight(), dirName, tempBlockData.getModelName(),isDownload);

				drawBlocks.add(drawBlock);
			}
		}

	}

	@Override
	public void draw(Canvas canvas) {
		if (drawBlocks == null) {
			return;
		}

		// Later blocks are drawn over earlier ones, which is why the hit test searches from the
		// end of the list.
		for (int i = 0; i < drawBlocks.size(); i++) {
			drawBlocks.get(i).onDraw(canvas);
		}

	}

	@Override
	public String getType() {
		return Types.OPERATETYPE2;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (drawBlocks == null) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDrawBlock = null;
			// topmost block first
			for (int i = drawBlocks.size() - 1; i >= 0; i--) {
				DrawBlock drawBlock = drawBlocks.get(i);
				if (drawBlock.isTouch(event)) {
					touchDrawBlock = drawBlock;
					break;
				}
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_POINTER_UP:

			break;
		}
		// Dispatch comes after the switch, so the chosen block also receives the ACTION_DOWN it
		// needs to record the gesture's starting point.
		if (touchDrawBlock != null) {
			touchDrawBlock.onTouchEvent(event);
		}
	}

	@Override
	public void clearData() {
		if (drawBlocks != null) {
			for (int i = 0; i < drawBlocks.size(); i++) {
				drawBlocks.get(i).clearData();
			}
		}
	}

	/**
	 * Paths pair with blocks by index. With 3 blocks and 2 paths, the third block gets no photo
	 * and draws nothing, and extra paths are ignored.
	 */
	public void setDrawBitmap(String[] bitmapList) {
		if (drawBlocks == null || bitmapList == null) {
			return;
		}
		for (int i = 0; i < drawBlocks.size(); i++) {
			if (i < bitmapList.length) {
				drawBlocks.get(i).initDrawBitmap(bitmapList[i]);
			}
		}
	}

}
