/*
 * Draws the frame through a program that also samples a second texture, bound on unit 2 as
 * inputImageTexture2. That texture has its own coordinates, built from the device orientation and
 * a crop rectangle. It comes from a single bitmap, from a sequence of bitmaps cycled on a time
 * interval, or from a texture id set directly, and bitmap uploads are queued to run on draw. An
 * optional centre-crop makes the second image fill the frame without stretching, and swap mode
 * exchanges the two inputs for a draw.
 */
package com.nordetix.filter.opengl.filter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlendFilter extends AbsOpenGLImageFilter{

	private static final String VERTEX_SHADER = "attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n"
			+ "attribute vec4 inputTextureCoordinate2;\n" + " \n" + "varying vec2 textureCoordinate;\n"
			+ "varying vec2 textureCoordinate2;\n" + " \n" + "void main()\n" + "{\n" + "    gl_Position = position;\n"
			+ "    textureCoordinate = inputTextureCoordinate.xy;\n" + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
			+ "}";

	public BlendFilter(String fs) {
		super(VERTEX_SHADER, fs);
		// Field initialisers have already run here, so the coordinates start from the full
		// rectangle (0,0)-(1,1) with orientation 0. Each float takes Float.SIZE / Byte.SIZE = 4
		// bytes.
		float texData[] = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
		ByteBuffer texDataByte = ByteBuffer.allocateDirect(texData.length * (Float.SIZE / Byte.SIZE));
		texDataByte.order(ByteOrder.nativeOrder());
		mInputTextureCoordinate2Buffer = texDataByte.asFloatBuffer();
		mInputTextureCoordinate2Buffer.put(texData);
		mInputTextureCoordinate2Buffer.position(0);
	}

	@Override
	public void setTextureAngle(int degree) {

	}

	private int maInputTextureCoordinate2Handle;

	private int muInputImageTexture2Handle;

	private int mTextureBlend = -1;

	private FloatBuffer mInputTextureCoordinate2Buffer;

	private int[] mTextureBlends;

	private long mLastRefreshTime;

	private long mSpaceTime;

	private float mBitmapWidth;

	private float mBitmapHeight;

	private int mTextureWidth;

	private int mTextureHeight;

	RectF mCropRectF = new RectF(0, 0, 1, 1);

	private boolean isCropBlend = false;

	private int mOrientation;

	private boolean mIsNeedCropToFit = false;

	private boolean mIsSwaped = false;

	private int mCurrentBitmapIndex;

	@Override
	@SuppressLint("NewApi")
	public void onPreDrawArray() {
		long now = System.currentTimeMillis();
		if (mTextureBlends != null) {
			// With a sequence loaded, the texture advances once the interval has passed and wraps
			// back to the first. Example: three textures at 100 ms show index 0 at once, because
			// the last refresh was reset to 0, then index 1 after 100 ms, index 2 after 200 ms,
			// then index 0 again. The sequence also overrides any id given to setBlendTexture.
			if (now - mLastRefreshTime >= mSpaceTime) {
				mTextureBlend = mTextureBlends[mCurrentBitmapIndex++];
				if (mCurrentBitmapIndex >= mTextureBlends.length) {
					mCurrentBitmapIndex = 0;
				}
				mLastRefreshTime = now;
			}
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureBlend);
		GLES20.glUniform1i(muInputImageTexture2Handle, 2);
		// The stride is two floats, 8 bytes, per vertex.
		GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2,
				GLES20.GL_FLOAT, false, 2 * (Float.SIZE / Byte.SIZE), mInputTextureCoordinate2Buffer);
		GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);
	}

	@Override
	@SuppressLint("NewApi")
	public void onInited() {
		maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
		muInputImageTexture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
	}

	public void setBlendBitmap(final Bitmap blendBitmap) {
		// The size is stored now so the crop can be computed before the texture exists. The queued
		// upload passes the current blend texture id to loadTexture.
		mBitmapWidth = blendBitmap.getWidth();
		mBitmapHeight = blendBitmap.getHeight();
		if (mIsNeedCropToFit) {
			cropBitmap2FitTexture();
		}

		addTaskRunOnDraw(new Runnable() {
			public void run() {
				mTextureBlend = OpenGLUtils.loadTexture(blendBitmap, mTextureBlend);
			}
		});
	};

	@Override
	public void destroy() {
		super.destroy();
		// Deletion is queued to run after a draw, not done now. If a sequence exists, the sequence
		// is deleted instead of the single texture.
		addTaskRunAfterDraw(new Runnable() {

			@Override
			public void run() {
				if (mTextureBlends != null && mTextureBlends.length > 0) {
					OpenGLUtils.deleteTexture(mTextureBlends);
				} else {
					OpenGLUtils.deleteTexture(mTextureBlend);
				}
			}
		});
	};

	/**
	 * mSpaceTime takes effect at once. The old textures are freed and the new ones uploaded only
	 * when the queued task runs on a draw, and resetting the last refresh to 0 makes the first
	 * image appear on that draw.
	 */
	public void setBlendBitmap(final Bitmap[] bitmaps, long spaceTime) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				if (mTextureBlends != null) {
					OpenGLUtils.deleteTexture(mTextureBlends);
				}
				mTextureBlends = new int[bitmaps.length];
				mCurrentBitmapIndex = 0;
				mLastRefreshTime = 0;
				for (int i = 0; i < mTextureBlends.length; i++) {
					mTextureBlends[i] = OpenGLUtils.loadTexture(bitmaps[i], -1);
				}
			}

		});
		mSpaceTime = spaceTime;
	}

	private void cropBitmap2FitTexture() {
		// Any unknown size skips the crop, which also avoids dividing by zero. The crop is retried
		// from both setBlendBitmap and onTextureSizeChange, whichever supplies the last size.
		if (mBitmapWidth == 0 || mBitmapHeight == 0 || mTextureWidth == 0 || mTextureHeight == 0) {
			return;
		}
		// The bitmap is scaled to cover the texture, and the overflow is trimmed equally on both
		// sides. Example: a 1000×1000 bitmap on a 1080×1920 texture gives ratio 1.92 and a scaled
		// size of 1920×1920. Then dX = 840 / 1920 / 2 = 0.21875 and dY = 0, so the crop is
		// (0.21875, 0, 0.78125, 1).
		float ratio = Math.max((float) mTextureWidth / mBitmapWidth, (float) mTextureHeight / mBitmapHeight);
		float dX, dY;
		dX = (mBitmapWidth * ratio - mTextureWidth) / (mBitmapWidth * ratio) / 2.0f;
		dY = (mBitmapHeight * ratio - mTextureHeight) / (mBitmapHeight * ratio) / 2.0f;
		mCropRectF.set(dX, dY, 1 - dX, 1 - dY);
		setInputTextureCoordinate2();
	}

	@Override
	public void onTextureSizeChange(int width, int height) {
		super.onTextureSizeChange(width, height);
		mTextureWidth = width;
		mTextureHeight = height;
		if (mIsNeedCropToFit) {
			cropBitmap2FitTexture();
		}
	}

	@Override
	public void setMirrorVertical(boolean flag) {
		super.setMirrorVertical(flag);
		// Only top and bottom change, set to the full range and swapped when mirrored. A vertical
		// crop inset is replaced, while the horizontal one stays.
		if (flag) {
			mCropRectF.top = 1;
			mCropRectF.bottom = 0;
		} else {
			mCropRectF.top = 0;
			mCropRectF.bottom = 1;
		}
		setInputTextureCoordinate2();
	}

	@Override
	public void setDeviceOrientation(int orientation) {
		super.setDeviceOrientation(orientation);
		mOrientation = orientation;
		setInputTextureCoordinate2();
	}

	private void setInputTextureCoordinate2() {
		float texData[] = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
		// The buffer is refilled in place, so the FloatBuffer handed to glVertexAttribPointer
		// gives the new coordinates on the next draw.
		mInputTextureCoordinate2Buffer.clear();
		mInputTextureCoordinate2Buffer.put(texData);
		mInputTextureCoordinate2Buffer.position(0);
	}

	public void setBlendTexture(int texture) {
		mTextureBlend = texture;
	}

	public void setNeedCropToFit(boolean isCrop) {
		mIsNeedCropToFit = isCrop;
	}

	public void setSwap(boolean isSwap) {
		mIsSwaped = isSwap;
	}

	@Override
	public void onDraw(int textureId) {
		super.onDraw(textureId);
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		// Swap needs a blend texture to be set. When it applies, the frame becomes the second
		// input and the blend texture the first, and the field is restored afterwards.
		boolean isNeedSwap = mIsSwaped && mTextureBlend != -1;
		int temp = textureId;
		if (isNeedSwap) {
			temp = mTextureBlend;
			mTextureBlend = textureId;
		}
		super.onDraw(temp, cubeBuffer, textureBuffer);
		if (isNeedSwap) {
			mTextureBlend = temp;
		}
	}

}
