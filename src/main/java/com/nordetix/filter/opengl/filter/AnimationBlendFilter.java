/*
 * Renders a layer of moving sprites and blends it over the incoming frame. Bitmaps given to
 * setBlendBitmap are uploaded as textures on the next onDraw. Each slot created by setBlendCount
 * then gets a random texture, position, angle and speeds. A background BlendThread advances those
 * slots about sixty times a second. Meanwhile onDraw draws every slot additively into an offscreen
 * framebuffer through the inner MultiplyBlendFilter and hands that framebuffer's texture to the
 * parent BlendFilter as its second input, so setBlendCount and onViewChange must both run before
 * the first draw.
 */
package com.nordetix.filter.opengl.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.R;
import com.nordetix.filter.opengl.utils.MatrixState;
import com.nordetix.filter.opengl.utils.OpenGLUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * 多次混合的Filter
 * 
 */
@SuppressLint("WrongCall")
public class AnimationBlendFilter extends BlendFilter {

	/**
	 * The inner filter gets its own vertex shader. It applies uMVPMatrix to positions and
	 * uSTMatrix to texture coordinates, so each sprite can be moved and rotated. The multiply
	 * bitmap is decoded here but uploaded only on the inner filter's first draw.
	 */
	public AnimationBlendFilter(Context ctx, String fragmentShader)
			throws IOException{
		super(fragmentShader);
		mMultiplyBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.animation_color_multiply_red);
		mNormalFilter = new MultiplyBlendFilter("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n"
				+ " \n" + "varying vec2 textureCoordinate;\n" + "uniform mat4 uMVPMatrix;\n" + "uniform mat4 uSTMatrix;\n"
				+ " \n" + "void main()\n" + "{\n" + "    gl_Position = uMVPMatrix* position;\n"
				+ "    textureCoordinate =(uSTMatrix*inputTextureCoordinate).xy;\n" + "}",
				OpenGLUtils.loadRawSource(ctx, R.raw.animation_blend_fragment_shader));

	}

	@Override
	public void init() {
		super.init();
		// The inner sprite filter has its own program, so it is initialised together with the
		// parent.
		mNormalFilter.init();
	}

	/**
	 * Replaces all slots with fresh, unpositioned ones. The count must be at least one, because
	 * fillBlendInfo reads slot 0 and drawOnFrameBuffer iterates this array, which stays null until
	 * this is called.
	 */
	public void setBlendCount(int count) {
		mBlendInfos = new BlendInfo[count];
		for (int i = 0; i < count; i++) {
			mBlendInfos[i] = new BlendInfo();
		}
	}

	/**
	 * Only records the bitmaps, and the upload runs at the start of the next onDraw. A second call
	 * before that draw replaces the pending task.
	 */
	public void setBlendBitmap(Bitmap... bitmaps) {
		mInitBlendTask = new BlendTextureTask();
		mInitBlendTask.bitmaps = bitmaps;
	}

	/**
	 * The bitmaps must be the array just uploaded, so one random index picks both the texture and
	 * its bitmap's size. Positions start in [-1, 1) and angles in [0, 360). Angle speed is a whole
	 * number from 0 to 89 per second, and the Y and Z speeds fall in [0, 0.5] units per second.
	 */
	private void fillBlendInfo(Bitmap[] bitmaps) {
		int indexTemp;
		Random random = new Random();
		for (BlendInfo blendInfo : mBlendInfos) {
			indexTemp = random.nextInt(mBlendTextures.length);
			Bitmap bitmap = bitmaps[indexTemp];
			blendInfo.textureId = mBlendTextures[indexTemp];
			blendInfo.width = bitmap.getWidth();
			blendInfo.height = bitmap.getHeight();
			blendInfo.posX = random.nextFloat() * 2f - 1f;
			blendInfo.posY = random.nextFloat() * 2f - 1f;
			blendInfo.posZ = random.nextFloat() * 2f - 1f;
			blendInfo.angle = random.nextFloat() * 360;
			blendInfo.angleSpeed = random.nextInt(90);
			blendInfo.speedY = Math.abs(random.nextFloat() - 0.5f);
			blendInfo.speedZ = Math.abs(random.nextFloat() - 0.5f);
		}

		// All sprites share one quad, sized from whichever bitmap slot 0 received.
		mDrawObject.setImageSize(mBlendInfos[0].width, mBlendInfos[0].height);
	}

	@Override
	public void destroy() {
		super.destroy();
		// The animation thread only leaves its loop at the next flag check, at most one sleep of
		// about 16 ms later.
		endAnimation();
		deleteFrameBuffer();
		mNormalFilter.destroy();
		if (mBlendTextures != null) {
			OpenGLUtils.deleteTexture(mBlendTextures);
		}
	}

	/**
	 * A tick sleeps ON_SECOND / FPS in integer arithmetic, 1000 / 60 = 16 ms. The loop therefore
	 * runs about 62 times a second, while speeds are divided by 60.
	 */
	private final int ON_SECOND = 1000;

	private final int FPS = 60;

	/**
	 * A Java thread cannot be started twice, so a stopped thread is replaced by a new instance
	 * instead of being restarted.
	 */
	public void startAnimation() {
		if (mAnimationThread == null || mAnimationThread.isStopped()) {
			mAnimationThread = new BlendThread();
			mAnimationThread.start();
		}
	}

	public void endAnimation() {
		if (mAnimationThread != null && !mAnimationThread.isStopped()) {
			mAnimationThread.requestStop();
		}
	}

	/**
	 * Each tick moves every slot by its speed divided by FPS, so speeds are in units per second. A
	 * coordinate that reaches 1 wraps to -1, and the modulo keeps the angle below 360. Example:
	 * speedY 0.3 adds 0.005 per tick, so it crosses the two-unit range in 400 ticks, about 6.4 s.
	 */
	class BlendThread extends Thread {

		private boolean stopped = false;

		@Override
		public void run() {
			super.run();
			while (!stopped) {
				for (BlendInfo blendInfo : mBlendInfos) {
					blendInfo.posX += blendInfo.speedX / FPS;
					blendInfo.posY += blendInfo.speedY / FPS;
					blendInfo.posZ += blendInfo.speedZ / FPS;
					blendInfo.angle += blendInfo.angleSpeed / FPS;
					blendInfo.angle %= 360;
					if (blendInfo.posY >= 1f) {
						blendInfo.posY = -1f;
					}
					if (blendInfo.posX >= 1f) {
						blendInfo.posX = -1f;
					}
					if (blendInfo.posZ >= 1f) {
						blendInfo.posZ = -1f;
					}
				}
				try {
					sleep(ON_SECOND / FPS);
				} catch (InterruptedException e) {
					// An interrupt does not end the loop; only requestStop does.
					e.printStackTrace();
				}
			}
		}

		public void requestStop() {
			stopped = true;
		}

		public boolean isStopped() {
			return stopped;
		}

	}

	/**
	 * The offscreen framebuffer matches the view size, so it is freed and rebuilt on every size
	 * change. The sprite quad is also rebuilt here because its extent depends on the view.
	 */
	@Override
	public void onViewChange(int width, int height) {
		super.onViewChange(width, height);
		mViewWidth = width;
		mViewHeight = height;
		mNormalFilter.onViewChange(width, height);
		mDrawObject.setViewSize(width, height);
		deleteFrameBuffer();
		loadFrameBuffer();
	}

	private void deleteFrameBuffer() {
		OpenGLUtils.deleteFrameBuffer(mFrameBuffer, mFrameTexture);
	}

	private void loadFrameBuffer() {
		int[] bufferInfo = OpenGLUtils.loadFrameBuffer(mViewWidth, mViewHeight);
		mFrameBuffer = bufferInfo[0];
		mFrameTexture = bufferInfo[1];
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer,
			FloatBuffer textureBuffer) {
		// The pending bitmap upload runs here on the drawing thread. It is cleared so it happens
		// only once.
		if (mInitBlendTask != null) {
			mInitBlendTask.run();
			mInitBlendTask = null;
		}
		// The sprite layer is drawn first, so its texture is ready when the parent pass samples it
		// as the second input.
		drawOnFrameBuffer();
		setBlendTexture(mFrameTexture);
		super.onDraw(textureId, cubeBuffer, textureBuffer);
	}

	private int mViewWidth;

	private int mViewHeight;

	private int mFrameBuffer;

	private int mFrameTexture;

	private SimpleFilter mNormalFilter;

	private BlendThread mAnimationThread;

	private BlendInfo[] mBlendInfos;

	private int[] mBlendTextures;

	private DrawObject mDrawObject = new DrawObject();

	private BlendTextureTask mInitBlendTask;

	private Bitmap mMultiplyBitmap;

	class BlendInfo {
		public int textureId;
		public int width;
		public int height;
		public float posX;
		public float posY;
		public float posZ;
		public float angle;
		public float speedX;
		public float speedY;
		public float speedZ;
		public float angleSpeed;
	}

	private class BlendTextureTask implements Runnable {

		public Bitmap[] bitmaps;

		@Override
		public void run() {
			if (mBlendTextures != null) {
				OpenGLUtils.deleteTexture(mBlendTextures);
			}
			mBlendTextures = new int[bitmaps.length];
			int texture;
			for (int i = 0; i < bitmaps.length; i++) {
				texture = OpenGLUtils.loadTexture(bitmaps[i], -1);
				mBlendTextures[i] = texture;
			}
			fillBlendInfo(bitmaps);
		}

	}

	/**
	 * The current binding is read so it can be restored afterwards. Blending scales the source by
	 * its alpha and adds it to the destination, so overlapping sprites brighten each other over
	 * the opaque black clear.
	 */
	private void drawOnFrameBuffer() {
		int[] framebuffer = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, framebuffer, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		for (BlendInfo blendInfo : mBlendInfos) {
			mDrawObject.drawBlend(mNormalFilter, blendInfo);
		}
		GLES20.glDisable(GLES20.GL_BLEND);
		// The caller's framebuffer is bound again before the parent pass draws.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
	}

	/**
	 * Holds one quad centred on the origin that all sprites share. drawBlend only changes the
	 * inner filter's rotation and translation before drawing it.
	 */
	static class DrawObject {

		private final int vertexCount = 4;

		private FloatBuffer textureBuffer;

		private FloatBuffer vertexBuffer;

		private int viewWidth;

		private int viewHeight;

		public DrawObject() {
			initTextureBuffer();
		}

		private float imageWidth;

		private float imageHeight;

		/**
		 * The texture coordinates pair with the vertex order top-left, bottom-left, top-right,
		 * bottom-right, so v = 0 lands on the top edge.
		 */
		private void initTextureBuffer() {
			float[] texturePositions = new float[2 * 4];
			texturePositions[0] = 0f;
			texturePositions[1] = 0f;
			texturePositions[2] = 0f;
			texturePositions[3] = 1;
			texturePositions[4] = 1;
			texturePositions[5] = 0f;
			texturePositions[6] = 1;
			texturePositions[7] = 1;
			textureBuffer = ByteBuffer
					.allocateDirect(texturePositions.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			textureBuffer.put(texturePositions);
			textureBuffer.position(0);
		}

		public void setViewSize(int width, int height) {
			viewWidth = width;
			viewHeight = height;
			initVertexBuffer();
		}

		/**
		 * Half-extents are the image size over the view size. Example: a 200×100 image in a
		 * 1000×500 view gives x from -0.2 to 0.2 and y from 0.2 to -0.2. Both sizes must be set;
		 * with a zero view size the divisions give non-finite values.
		 */
		private void initVertexBuffer() {
			float normalWidth = imageWidth / viewWidth;
			float noralHeight = imageHeight / viewHeight;
			float[] vertexPositions = new float[2 * 4];
			float startX = -normalWidth;
			float endX = normalWidth;
			float startY = noralHeight;
			float endY = -noralHeight;
			vertexPositions[0] = startX;
			vertexPositions[1] = startY;
			vertexPositions[2] = startX;
			vertexPositions[3] = endY;

			vertexPositions[4] = endX;
			vertexPositions[5] = startY;
			vertexPositions[6] = endX;
			vertexPositions[7] = endY;

			vertexBuffer = ByteBuffer
					.allocateDirect(vertexPositions.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertexPositions);
			vertexBuffer.position(0);
		}

		public void drawBlend(AbsOpenGLImageFilter normalFilter,
				BlendInfo blendInfo) {
			normalFilter.setRoatation(blendInfo.angle);
			normalFilter.setTranslate(blendInfo.posX, blendInfo.posY,
					blendInfo.posZ);
			normalFilter.onDraw(blendInfo.textureId, vertexBuffer,
					textureBuffer);

		}

		public void setImageSize(float width, float height) {
			this.imageWidth = width;
			this.imageHeight = height;
			initVertexBuffer();
		}
	}

	/**
	 * Draws one sprite through a perspective camera. It also binds the decoded bitmap on texture
	 * unit 2 as inputImageTexture2 for the fragment shader.
	 */
	class MultiplyBlendFilter extends SimpleFilter {

		private int multiplyTexture = -1;

		private int blendTextureHandle;

		private MatrixState matrixState;

		private float translateX;

		private float translateY;

		private float translateZ;

		private float rotation;

		public MultiplyBlendFilter(String vertexSource,
				String fragmentSource) {
			super(vertexSource, fragmentSource);
			matrixState = new MatrixState();
			matrixState.setInitStack();
		}

		/**
		 * The camera sits at z = 1 looking at the origin. The frustum runs from near 1 to far 4,
		 * with an x range that follows the aspect ratio; for example, 1080×1920 gives a ratio of
		 * 0.5625.
		 */
		@Override
		public void onViewChange(int width, int height) {
			super.onViewChange(width, height);
			float ratio = (float) width / height;
			matrixState.setCamera(0, 0, 1, 0, 0, 0, 0, 1, 0);
			matrixState.setProjectFrustum(-ratio, ratio, -1, 1, 1, 4);
		}

		@Override
		public void onInited() {
			super.onInited();
			blendTextureHandle = GLES20.glGetUniformLocation(getProgram(),
					"inputImageTexture2");
			// The upload waits for the first draw. Clearing mMultiplyBitmap afterwards drops the
			// reference this class held.
			addTaskRunOnDraw(new Runnable() {

				@Override
				public void run() {
					multiplyTexture = OpenGLUtils.loadTexture(mMultiplyBitmap,
							multiplyTexture);
					mMultiplyBitmap = null;
				}
			});
		}

		@Override
		public void onPreDrawArray() {
			super.onPreDrawArray();
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, multiplyTexture);
			GLES20.glUniform1i(blendTextureHandle, 2);
		}

		@Override
		public void destroy() {
			super.destroy();
			if (multiplyTexture != -1) {
				OpenGLUtils.deleteTexture(new int[] { multiplyTexture });
				multiplyTexture = -1;
			}
		}

		@Override
		public void setTranslate(float x, float y, float z) {
			this.translateX = x;
			this.translateY = y;
			this.translateZ = z;
		}

		@Override
		public void setRoatation(float degree) {
			super.setRoatation(degree);
			this.rotation = degree;
		}

		/**
		 * Push and pop keep one sprite's translate and rotate from adding onto the next. The
		 * rotation is in degrees about the z axis.
		 */
		@Override
		public void onDraw(int textureId, FloatBuffer cubeBuffer,
				FloatBuffer textureBuffer) {

			matrixState.pushMatrix();
			matrixState.translate(translateX, translateY, 0f);
			matrixState.rotate(rotation, 0, 0, 1);
			setTransformMatrix(matrixState.getFinalMatrix());
			super.onDraw(textureId, cubeBuffer, textureBuffer);
			matrixState.popMatrix();
		}

	}
}
