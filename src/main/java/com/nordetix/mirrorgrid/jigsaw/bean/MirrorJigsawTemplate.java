/*
 * Mirror layout in which one selected block drives the others. Construction reads an XML template:
 * each op_block applies an initial scale to that block's matrix helper and records per-block x and
 * y multipliers in templateMap. onMove moves every block listed for the selected block's position
 * by the drag times its multipliers. onScale scales all blocks together, and setting a bitmap
 * copies it into each block. Blocks need their helpers built before construction, because parsing
 * calls into them.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;

import com.nordetix.mirrorgrid.mirror.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MirrorJigsawTemplate extends JigsawTemplate {
	
	private Map<Integer, Map<Integer, Direction>> templateMap = new HashMap<Integer, Map<Integer,Direction>>();
	private List<AbsJigsawBlock> unTouchedBlocks  = new ArrayList<AbsJigsawBlock>();
	private int templateType;
	/** 模板触摸块 (the inherited field, so the parent's selection methods see it too)*/
	{
		// Runs after super(blocks), so mblocks is already set; block 0 starts selected, matching
		// the inherited index of 0.
		mTouchedBlock = mblocks[0];
	}
	
	private Context context = null;
	
	public MirrorJigsawTemplate(AbsJigsawBlock[] blocks){
		super(blocks);	
	}
	
	public MirrorJigsawTemplate(Context context,AbsJigsawBlock[] blocks,String templatexmlName) {
		super(blocks);
		this.context = context;
		loadingTemplateXml(CommonUtil.getCompentID(context.getPackageName(), "xml", templatexmlName));
	}
	
	public MirrorJigsawTemplate(Context context,AbsJigsawBlock[] blocks,XmlPullParser xmlParser){
		super(blocks);
		this.context = context;
		loadingTemplateXml(xmlParser);
	}
	
	private void loadingTemplateXml(int xmlID) {
		Resources res = context.getResources();	
		XmlResourceParser xmlParser = res.getXml(xmlID);
		try {
			loadingTemplateXml(xmlParser);
		} finally {
			// This overload opens the parser from resources, so it closes it; the overload that
			// takes a parser leaves closing to its caller.
			xmlParser.close();
		}
		
	}
	
	private void loadingTemplateXml(XmlPullParser xmlParser) {
		Map<Integer, Direction> map = null;		

		try {	
			int evenType = xmlParser.getEventType();
			int directionIndex = -1;
			
			while (evenType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlParser.getName();
				switch (evenType) {
				case XmlPullParser.START_TAG:
					 if("op_block".equals(tagName)) {
						map = new HashMap<Integer, Direction>();				 			
					    // A bad number, a missing attribute or an index outside mblocks throws
					    // into the catch below, which prints the trace and keeps whatever was read
					    // so far.
					    directionIndex = Integer.parseInt(xmlParser.getAttributeValue(null,"index"));
					    int scaleX = Integer.parseInt(xmlParser.getAttributeValue(null, "scaleX"));
					    int scaleY = Integer.parseInt(xmlParser.getAttributeValue(null, "scaleY"));
					    mblocks[directionIndex].mMatrixHelper.scale(scaleX, scaleY);
					}else if("block".equals(tagName)) {
						int itemIndex = Integer.parseInt(xmlParser.getAttributeValue(null,"index"));
						int x = Integer.parseInt(xmlParser.getAttributeValue(null,"x"));
						int y = Integer.parseInt(xmlParser.getAttributeValue(null,"y"));							
					 	Direction direction = new Direction();
						direction.setxDirection(x);
						direction.setyDirection(y);
						// A repeated op_block index adds to the map already stored instead of
						// replacing it; a block tag outside any op_block meets a null map and ends
						// the parse through the catch.
						if(templateMap.get(directionIndex) != null) {
							templateMap.get(directionIndex).put(itemIndex, direction);
						} else {
							map.put(itemIndex, direction);
							templateMap.put(directionIndex, map);							
						}
					}
					break;
				case XmlPullParser.END_TAG:			
					if("op_block".equals(tagName)) {
						map = null;
					}
					break ;
				
				default :
					break ;
				
				}
				evenType = xmlParser.next();
				
			}
			 		

		} catch (Exception e) {
			e.printStackTrace();
		}	
	
	}
	
	
	public void setSelectedJigsawBlock(AbsJigsawBlock block) {
		unTouchedBlocks.clear();
		for (AbsJigsawBlock temp : mblocks) {
			boolean isSelect = temp == block;
			temp.setSelected(isSelect);
				if((temp != block)){
					if(!unTouchedBlocks.contains(temp))
					unTouchedBlocks.add(temp);
				}
		}
		if(block == null){
			// Null falls back to block 0 for the index and mTouchedBlock, even though every block
			// was just deselected.
			block = mblocks[0]; 
		}
		mTouchedBlockIndex = block.position;
		mTouchedBlock = block;
	}
	
	public AbsJigsawBlock getSelectedJigsawBlock(){
		return mTouchedBlock;
	}
	
	public void setSelectedJigsawBlockBitmapOnly(Bitmap bitmap) {
		if(mblocks != null && mblocks.length > 0) {
			for(AbsJigsawBlock block : mblocks) {
				// Each block gets its own copy through setImageBitmapOnly, so the mirrored cells
				// share no pixels.
				block.setImageBitmapOnly(bitmap);
			}
		}
		
	}
	
	public Bitmap getSelectedJigsawBlockBitmap() {
		return mTouchedBlock.getImageBitmap();
		
		
	}
	
	
	
	@Override
	public void onScale(float s) {
		for(AbsJigsawBlock block : mblocks) {
			block.onScale(s);
		}
	}
	
	public Map<Integer, Map<Integer, Direction>> getTemplateMap() {
		return templateMap;
	}
	@Override
	public void onMove(float x, float y) {	
		if(mTouchedBlock != null) {

			// Keyed by the selected block's position field, not its array index; with no entry for
			// that position the drag moves nothing.
			Map<Integer, Direction> directionMap = templateMap.get(mTouchedBlockIndex);
			// 按模板中各块的方向系数移动所有关联的拼图块
			System.out.println("mTouchedBlockIndex"+mTouchedBlockIndex);
			if(directionMap != null) {
				// Reads keys 0 to size minus 1, so a direction map needs contiguous keys from 0,
				// each within mblocks. Example: a direction of (-1, 1) and a drag of (10, 5) move
				// that block by (-10, 5).
				for(int i = 0; i< directionMap.size(); i++){
					Direction direction = directionMap.get(i);
					int xDirection =direction.getxDirection();
					int yDirection =direction.getyDirection();
					mblocks[i].onMove(xDirection*x, yDirection*y);							
				 }
				
			  }
			
		}
		
	}
	

}
