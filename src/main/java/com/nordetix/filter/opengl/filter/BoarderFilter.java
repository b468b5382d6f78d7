/*
 * Draws white line segments, 20 wide, from the 2D positions in cubeBuffer. It uses the untextured
 * program built in init, so init must run before onDraw. GL_LINES pairs consecutive vertices, so a
 * count of 8 vertices from setVertexCount draws 4 segments. The other interface methods do
 * nothing, and isInited always reports false.
 */
package com.nordetix.filter.opengl.filter;

import android.opengl.GLES20;

import com.nordetix.filter.opengl.bean.TextureMapping;
import com.nordetix.filter.opengl.utils.OpenGLUtils;

import java.nio.FloatBuffer;
import java.util.Collection;

public class BoarderFilter implements RenderFilterInf {

	public static final String BOARDER_VERTEX_SHADER = "attribute vec4 position;\n" + " \n" + "void main()\n" + "{\n"
			+ "    gl_Position = position;\n" + "}";

	public static final String BOARDER_FRAGMENT_SHADER = "void main()\n" + "{\n"
			+ "     gl_FragColor = vec4(1.0,1.0,1.0,1.0);\n" + "}";

	private int mProgram;

	private int mPositionHandle;

	private int vCount;

	@Override
	public void setTextureAngle(int degree) {

	}

	@Override
	public void init() {
		mProgram = OpenGLUtils.buildProgram(BOARDER_VERTEX_SHADER, BOARDER_FRAGMENT_SHADER);
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
	}

	@Override
	public void setMirrorVertical(boolean flag) {

	}

	@Override
	public void setDeviceOrientation(int orientation) {

	}

	@Override
	public void onDraw(int textureId) {

	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		GLES20.glUseProgram(mProgram);
		// Implementations may clamp this width to their supported line width range.
		GLES20.glLineWidth(20f);
		 cubeBuffer.position(0);
		
		// The positions are read as two tightly packed floats per vertex. vCount must not exceed
		// the number of vertices the buffer holds.
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0,
				cubeBuffer);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, vCount);
		GLES20.glDisableVertexAttribArray(mPositionHandle);
	}

	@Override
	public void destroy() {
		GLES20.glDeleteProgram(mProgram);
		mProgram = 0;
	}

	@Override
	public void onViewChange(int width, int height) {

	}

	@Override
	public void setSpecIntensity(float intensity) {

	}

	@Override
	public void onTextureSizeChange(int width, int height) {

	}

	@Override
	public void setSourceTexture(int texture) {

	}

	@Override
	public int getSourceTexture() {
		return 0;
	}

	@Override
	public void addVertextAndTextureCoordinate(TextureMapping tm) {

	}

	@Override
	public void addVertextAndTextureCoordinate(Collection<TextureMapping> tm) {

	}

	@Override
	public boolean isInited() {
		return false;
	}

	@Override
	public void onInited() {

	}

	@Override
	public void setBoarder(float[] scaledNodes) {

	}

	@Override
	public void setBoarderEnable(boolean enable) {

	}

	public void setVertexCount(int count) {
		this.vCount = count;
	}

}
