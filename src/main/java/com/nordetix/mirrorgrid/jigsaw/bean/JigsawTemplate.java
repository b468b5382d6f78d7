/*
 * Holds the blocks of one layout and routes drawing and touch to them. A touch is hit-tested in
 * array order, and the block that is hit can be marked selected. Later move, scale, rotate and
 * image calls act only on that selected block, while border, corner, size and state settings go to
 * every block. Selection lives in mTouchedBlock and in the blocks' selected flags, and
 * setSelectedJigsawBlock keeps the two in step.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

// 拼图模版容器
public class JigsawTemplate {
	
	protected AbsJigsawBlock[] mblocks;
	/**
	 * Null until a block is selected; the per-selection methods check it and skip their work when
	 * it is null.
	 */
	protected AbsJigsawBlock mTouchedBlock;
	protected int mTouchedBlockIndex;
	
	public JigsawTemplate(AbsJigsawBlock[] blocks) {
		mTouchedBlockIndex = 0;
		this.mblocks = blocks;
	}

	public AbsJigsawBlock[] getBlocks() {
		return mblocks;
	}
	
	public void draw(Canvas canvas,Paint paint) {
		if(mblocks != null && mblocks.length > 0) {
			// Blocks draw in array order, so a later block paints over an earlier one where they
			// overlap.
			for(AbsJigsawBlock block : mblocks) {
				block.draw(canvas,paint);
			}
		}
	}
	
	/**
	 * 判断点触点是否在拼图区域上
	 * 
	 * @param notifyTouch
	 *            是否将触摸到的拼图块设为选中
	 * @param event
	 * @return true 该点在拼图块上. false 该点不在拼图块上.
	 */
	public boolean isTouchedBlock(MotionEvent event,boolean notifyTouch) {
		AbsJigsawBlock block = getTouchedBlock(event);
		boolean has = block != null;
		// With notifyTouch true, a miss still calls setSelectedJigsawBlock with null, which clears
		// the selection.
		if(notifyTouch) {
			setSelectedJigsawBlock(block);
		}
		return has;
	}
	
	public void setSelectedJigsawBlock(AbsJigsawBlock block) {
		// Clears every flag except the chosen block's, and passing null deselects all; this loop
		// needs mblocks non-null, unlike the loops guarded by isHasBlocks.
		for (AbsJigsawBlock temp : mblocks) {
			temp.setSelected(temp == block);
		}
		mTouchedBlock = block;
	}
	
	public AbsJigsawBlock getTouchedBlock(MotionEvent event) {
		AbsJigsawBlock block = null;
		// The first block in array order that contains the point wins, so overlapping blocks
		// resolve to the lower index.
		for (AbsJigsawBlock temp : mblocks) {
			boolean isContains = temp.contains(event.getX(),event.getY());
			if (isContains) {
				block = temp;
				break;
			}
		}
		return block;
	}
	
	public void switchJigsawImage(AbsJigsawBlock block1, AbsJigsawBlock block2) {
		// Swaps by path and decodes both images again, while each block keeps its current matrix;
		// swapping with an empty block leaves the other block with no bitmap.
		String path = block1.getImagePath();
		block1.setJigsawBitmap(block2.getImagePath());
		block2.setJigsawBitmap(path);
	}
	
	public void onMove(float x, float y) {
		if(mTouchedBlock != null) {
			mTouchedBlock.onMove(x, y);
		}
	}
	
	public void onScale(float s) {
		if(mTouchedBlock != null) {
			mTouchedBlock.onScale(s);
		}
	}
	
	/**
	 * 旋转选中拼图块中的图片
	 * 
	 * @param rotate
	 * 			float 旋转的角度
	 */
	public void onRotate(float rotate) {
		if(mTouchedBlock != null) {
			mTouchedBlock.onRotate(rotate);
		}
	}
	
	public void setShowBoarder(boolean isShow) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setHasBoarder(isShow);
			}
		}
	}
	
	private boolean isHasBlocks() {
		return mblocks != null && mblocks.length > 0;
	}
	
	public void setSelectedJigsawImage(String imagePath) {
		if (mTouchedBlock != null) {
			mTouchedBlock.setJigsawBitmap(imagePath);
		}
	}
	
	public void setSelectedJigsawBlockBitmapOnly(Bitmap bitmap) {
		if (mTouchedBlock != null) {
			mTouchedBlock.setImageBitmapOnly(bitmap);
		} 
	}
	
	public void setJigsawBoarderColor(int color) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setBoarderColor(color);
			}
		}
	}
	
	public void setJigsawBoarderWidth(int width) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setBoarderWidth(width);
			}
		}
	}
	
	public Bitmap getSelectedJigsawBlockBitmap() {
		Bitmap bitmap = null;
		if (mTouchedBlock != null) {
			bitmap = mTouchedBlock.getImageBitmap();
		}
		return bitmap;
	}
	
	public Bitmap getSrcJigsawBlockBitmap() {
		Bitmap bitmap = null;
		if (mTouchedBlock != null) {
			getSelectedJigsawBlockImagePath();
		}
		return bitmap;
	}
	
	public String getSelectedJigsawBlockImagePath(){
		String path = null;
		if (mTouchedBlock != null) {
			path = mTouchedBlock.getImagePath();
		}
		return path;
	}
	
	public AbsJigsawBlock getSelectedJigsawBlock(){
		AbsJigsawBlock block = mTouchedBlock;
		return block;
	}

	public void setRectJigsawBoarderRoundSize(float roundSize) {
		if (isHasBlocks() ) {
			for (AbsJigsawBlock block : mblocks) {
				// Only RectJigsawBlock instances take a corner radius; other block types are
				// skipped.
				if (block instanceof RectJigsawBlock) {
					RectJigsawBlock rectBlock = (RectJigsawBlock) block;
					rectBlock.setRectRound(roundSize);
				}
			}
		}
	}
	
	public void scaleBlocks(float px) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.scaleBlock(px);
			}
		}
	}
	
	public void clearSelectedJigsawBlock() {
		if(mTouchedBlock != null) {
			mTouchedBlock.clearBlock();
		}
	}
	
	public void setBlockState(AbsJigsawBlock.BlockState blockState) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setBlockState(blockState);
			}
		}
	}
}
