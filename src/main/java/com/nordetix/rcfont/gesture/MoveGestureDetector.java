package com.nordetix.rcfont.gesture;

/**
 * Field type of the deprecated RelativeWatermarkWrapper and WatermarkWrapper, which never create
 * one; the wrappers in use move through TouchParentLayout.
 */
public class MoveGestureDetector {
}
