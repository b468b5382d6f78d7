/*
 * Turns an XML template of block elements, each holding point elements with integer x and y
 * attributes, into a list of point lists, one list per block, with coordinates adjusted by a scale
 * factor. The resource-ID overload opens a parser for that resource, delegates to the parser
 * overload, and closes the parser even if parsing throws. If parsing throws, the partial result is
 * dropped and the mg_three_dimen_hollow_model XML resource is parsed instead, located by name
 * through CommonUtil and read by the same rules.
 */
package com.nordetix.mirrorgrid.mirror.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PointJigsawTemplateUtil {
	
	/**
	 * 加载模板用的拼接模板，用来描述图片块大小的
	 * @param resId
	 * @param scale
	 * @return  例如：<block></block> 块大小用point表示
	 */
	public static List<List<Point>> loadingTemplateXml(Context context, int resId, float scale) {
		XmlResourceParser xrp = context.getResources().getXml(resId);
		try {
			return loadingTemplateXml(context, xrp, scale);
		} finally {
			xrp.close();
		}
	}
	
	/**
	 * 加载模板用的拼接模板，用来描述图片块大小的
	 * 解析失败时改为加载 mg_three_dimen_hollow_model 模板
	 * @param parser XmlPullParser
	 * @param scale 缩放系数
	 */
	public static List<List<Point>> loadingTemplateXml(Context context, XmlPullParser parser, float scale) {
		// Holds the block currently being filled. It stays null until the first block start tag,
		// so a point that comes before any block throws and triggers the fallback parse.
		List<Point> list = null;
		List<List<Point>> lists = new ArrayList<List<Point>>();
		try {
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("block".equals(tagName)) {
						list = new ArrayList<Point>();
					} else if ("point".equals(tagName)) {
						int x = Integer.parseInt(parser.getAttributeValue(null, "x"));
						int y = Integer.parseInt(parser.getAttributeValue(null, "y"));
						Point point = new Point();
						// Only one axis is changed: with scale 2, point (100, 80) becomes (100,
						// 40); with scale 0.5 it becomes (50, 80). The int cast truncates toward
						// zero.
						if (scale >= 1) {
							point.set(x, (int)(y * (1 / scale)));
						} else {
							point.set((int)(x * scale), y);
						}
						list.add(point);
					} else if ("template".equals(tagName)) {
						Log.e("&&&"+parser.getName(), ""+parser.getAttributeValue(null, "type"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("block".endsWith(parser.getName())) {
						// The list built since the block's start tag is added by reference, not
						// copied.
						lists.add(list);
					}
					break;
				}
				//如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Partial results are cleared first, so the returned list holds only blocks from the
			// fallback template.
			if (list != null) {
				list.clear();
			}
			lists.clear();
			// Returns 0 if the resource cannot be found; getXml then throws, and the catch below
			// returns an empty list.
			int compentID = CommonUtil.getCompentID(context.getPackageName(), "xml", "mg_three_dimen_hollow_model");
			XmlResourceParser xparser = null;
			try {
				xparser = context.getResources().getXml(compentID);
				int eventType = xparser.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName = xparser.getName();

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						if ("block".equals(tagName)) {
							list = new ArrayList<Point>();
						} else if ("point".equals(tagName)) {
							int x = Integer.parseInt(xparser.getAttributeValue(null, "x"));
							int y = Integer.parseInt(xparser.getAttributeValue(null, "y"));
							Point point = new Point();
							if (scale >= 1) {
								point.set(x, (int)(y * (1 / scale)));
							} else {
								point.set((int)(x * scale), y);
							}
							list.add(point);
						} else if ("template".equals(tagName)) {
							Log.e("&&&"+xparser.getName(), ""+xparser.getAttributeValue(null, "type"));
						}
						break;
					case XmlPullParser.END_TAG:

						if ("block".endsWith(xparser.getName())) {
							lists.add(list);
						}
						break;
					}

					//如果xml没有结束，则导航到下一个节点
					eventType = xparser.next();
				}
			} catch (Exception e2) {
				// A failure in the fallback is only printed, and any blocks already added before
				// it are still returned.
				e2.printStackTrace();
			} finally {
				if (xparser != null) {
					xparser.close();
				}
			}
		}
		return lists;
	}
}
