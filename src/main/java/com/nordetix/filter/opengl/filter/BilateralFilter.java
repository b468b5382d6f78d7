/*
 * Runs a shader pass whose program receives a one-axis texel offset and a distance normalization
 * factor on every draw. Both shader sources are looked up by resource name at runtime.
 */
package com.nordetix.filter.opengl.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.nordetix.filter.opengl.utils.OpenGLUtils;

import java.io.IOException;

/**
 * 
 * 人像美肤双边模糊Render
 * 
 */
public class BilateralFilter extends AbsOpenGLImageFilter {

	/**
	 * getIdentifier resolves each raw resource by name in the app's own package and returns 0 when
	 * no resource has that name.
	 */
	public BilateralFilter(Context context)throws IOException {
		super(OpenGLUtils.loadRawSource(context, context.getResources().getIdentifier("com_nordetix_filter_vertex_shader_bilateral", "raw", context.getPackageName())), OpenGLUtils.loadRawSource(context, context.getResources().getIdentifier("com_nordetix_filter_fragment_shader_bilateral", "raw", context.getPackageName())));
	}

	private int muTexelWidthOffsetHandle;
	private int muTexelHeightOffsetHandle;
	private int muDistanceNormalizationFactorHandle;

	private float mDistanceNormalizationFactor;
	private float mSpecIntensity;
	private float mTextelWidthOffset;
	private float mTextelHeightOffset;

	private int mWidth;
	private int mHeight;

	@Override
	public void onPreDrawArray() {
		// The offset goes along one axis only. When the absolute rotation is 90 or 270 it moves to
		// the height uniform, so a rotation of -90 is treated like 90.
		float texelWidthOffset = 0.0045955884f;
		float texelHeightOffset = 0;
		float rotate = Math.abs(getRotation());
		if (rotate == 90 || rotate == 270) {
			texelHeightOffset = texelWidthOffset;
			texelWidthOffset = 0;
		}
		GLES20.glUniform1f(muTexelHeightOffsetHandle, texelHeightOffset);
		GLES20.glUniform1f(muTexelWidthOffsetHandle, texelWidthOffset);
		// The value comes from setSpecIntensity, so the last intensity set controls this uniform
		// on every draw.
		GLES20.glUniform1f(muDistanceNormalizationFactorHandle,
			mSpecIntensity);
	}

	@Override
	public void onInited() {
		muTexelWidthOffsetHandle = GLES20.glGetUniformLocation(getProgram(),
			"texelWidthOffset");
		muTexelHeightOffsetHandle = GLES20.glGetUniformLocation(getProgram(),
			"texelHeightOffset");
		muDistanceNormalizationFactorHandle = GLES20.glGetUniformLocation(
			getProgram(), "distanceNormalizationFactor");
	}

	@Override
	public void onTextureSizeChange(int width, int height) {
		super.onTextureSizeChange(width, height);
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void setSpecIntensity(float intensity) {
		super.setSpecIntensity(intensity);
		mSpecIntensity = intensity;
		Log.e("OPGL2.0_TAG", "spec intensity is " + intensity);
	}

	@Override
	public void setTextureAngle(int angle) {
		
	}

}
