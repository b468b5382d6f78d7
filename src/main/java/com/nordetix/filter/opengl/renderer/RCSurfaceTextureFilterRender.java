/*
 * Renders frames from a SurfaceTexture fed by a video or camera source into an offscreen
 * framebuffer texture. That texture is then handed to each filter in list order, which draws it at
 * the view size. The offscreen texture takes the size of the crop rectangle applied to the source
 * texture size, with width and height swapped at 90 or 270 degrees. Calls from other threads are
 * queued with addTaskRunOnDraw, which runs before drawing, or addTaskRunAfterDraw, which runs
 * after the filters, so all GL work stays on the GL thread. mFrameLock guards the frame-available
 * flag and the prepared score, and the prepared listener fires when the texture setup and the
 * first frame have both happened.
 */
package com.nordetix.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.nordetix.filter.opengl.bean.OnFramePreparedListener;
import com.nordetix.filter.opengl.bean.RCSurfaceTextureInterface;
import com.nordetix.rcfont.bean.Size;
import com.nordetix.filter.opengl.filter.RenderFilterGroupInf;
import com.nordetix.filter.opengl.filter.RenderFilterInf;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * 
 *		RCSurfaceTexture渲染类，用来处理视频，摄像等SurfaceTexture纹理的处理 <br>
 *		1、首先绑定一个SurfaceTexture对象 <br>
 *		2、将绑定的SurfaceTexture纹理缓存
 *		3、在后续draw方法中，将所有效果叠加到一个frameBuffer上<br>
 *
 * </p>
 */
public class RCSurfaceTextureFilterRender implements SurfaceTexture.OnFrameAvailableListener,RCOpenGLSurfaceTextureRenderer{
	

	
	/**
	 * Rotation in degrees; setAngle turns a negative value positive by adding 360 (-90 becomes
	 * 270), and a value of 90 or 270 swaps buffer width and height.
	 */
	private float mAngle;
	/**
	 * Sentinel id meaning no GL texture or framebuffer is held.
	 */
	private static final int NO_BUFFER = -1;
	/**
	 * Texture target of the OES external-image extension, which GLES20 has no constant for;
	 * SurfaceTexture images must be bound and sampled through it.
	 */
	private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;	
	/**
	 * Reads the current framebuffer into a Bitmap and hands it to the listener; glReadPixels needs
	 * the GL thread with a current context, which the draw task queues provide.
	 */
	public static class CaptureBitmapTask implements Runnable{
		
		private OnBitmapCapturedListener mListener;
		private RCOpenGLRenderer mRender;
		
		public CaptureBitmapTask(RCOpenGLRenderer render,OnBitmapCapturedListener listener){
			this.mListener = listener;
			this.mRender = render;
		}

		@Override
		public void run() {
			// Size comes from the renderer's getWidth/getHeight, which for this class is the view
			// size set in onSurfaceChanged.
			int w = mRender.getWidth();
			int h = mRender.getHeight();
	        // One int per RGBA pixel, e.g. 1080x1920 gives 2,073,600 ints.
	        IntBuffer iBuffer = IntBuffer.allocate(w * h);
	        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, iBuffer);            
	        Bitmap bmp = Bitmap
	                .createBitmap(w, h, Bitmap.Config.ARGB_8888);            
	        bmp.copyPixelsFromBuffer(iBuffer);            
            
            // 读取的像素是上下颠倒的，绕X轴旋转180度进行垂直翻转
            Camera mCamera = new Camera();
            mCamera.rotateX( 180f);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // A 180-degree rotation about X gives a matrix that negates Y, so the bitmap is
            // mirrored vertically; createBitmap shifts the result back into positive coordinates,
            // keeping w x h.
            mCamera.getMatrix(matrix);
            bmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(), matrix, false);//剪切出矫正的图像
            
			// Called on the thread that ran the task, normally the GL thread.
			mListener.onBitmapCaptured(bmp);
			
		}
	}

	/**
	 * 位图捕获监听器
	 */
	public interface OnBitmapCapturedListener{
		void onBitmapCaptured(Bitmap bitmap);
	}

	/**
	 * Fired only when mSurfacePreparedScore reaches 2.
	 */
	private OnFramePreparedListener mFramePreparedListener;
	/**
	 * SurfaceTexture taken from mSurfaceTextureObject; this class registers as its frame listener,
	 * and updateTexImage is called on it only inside onDrawToBuffer.
	 */
	private SurfaceTexture mTexture;

	
	/**
	 * 滤镜列表
	 */
	private List<RenderFilterInf> mFilters;

	/**
	 * SurfaceTexture对象
	 */
	private RCSurfaceTextureInterface mSurfaceTextureObject;
	
	/**
	 * 任务队列
	 */
	private Queue<Runnable> mTaskRunOnDraw;
	/**
	 * Drained at the end of onDrawFrame after the filters have drawn; destroy uses it so resources
	 * go after the last frame.
	 */
	private Queue<Runnable> mTaskRunAfterDraw;
	
	/**
	 * Gets 1 when the external texture is created and 1 on the first frame after the frame flag
	 * was cleared; either order reaches 2.
	 */
	private int mSurfacePreparedScore;//达到2时调用framePreparedListener

	/**
	 * 裁剪区域
	 */
	private RectF mClipRectF;
	

	/**
	 * SurfaceTexture尺寸
	 */
	private Size mSurfaceTextureSize;
	/**
	 * 当前滤镜缓存的纹理id
	 */
	private int mFrameTexture = NO_BUFFER;

	/**
	 * 当前滤镜缓存的FrameBuffer的id
	 */
	private int mFrameBuffer = NO_BUFFER;
	/**
	 * Direct native-order buffer of the CUBE quad: 4 vertices of 2 floats, 32 bytes.
	 */
	private  FloatBuffer mCubeBuffer;
	/**
	 * Texture coordinates from TextureRotationUtil for the current angle and crop, rebuilt
	 * whenever setCropRect runs.
	 */
	private  FloatBuffer mImageBufferBuffer;
	
	//show时候顶点坐标系
	private final static float[] CUBE = { 
			-1.0f, -1.0f, //左下角
			1.0f, -1.0f,//右下角
			-1.0f, 1.0f,//左上角
			1.0f, 1.0f,//右上角
		};
	
	/**
	 * 顶点着色器
	 */
	private final String mBufferVertexShader = "uniform mat4 uMVPMatrix;\n"
			+ "uniform mat4 uSTMatrix;\n" + "attribute vec4 aPosition;\n"
			+ "attribute vec4 aTextureCoord;\n" + "varying vec2 vTextureCoord;\n"
			+ "void main() {\n" + "  gl_Position = aPosition*uMVPMatrix;\n"
			+ "  vTextureCoord =(uSTMatrix * aTextureCoord).xy;\n" + "}\n";
	
	/**
	 * fragment片段着色器
	 */
	private final String mBufferFragmentShader = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n" + "varying vec2 vTextureCoord;\n"
			+ "uniform samplerExternalOES sTexture;\n" + "void main() {\n" + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
			+ "}\n";
	
	/**
	 * Set to identity on every draw, so vertex positions reach the shader unchanged.
	 */
	private int muMVPMatrixHandleBuffer;
	
	/**
	 * 当前surfaceTextureid
	 */
	private int mSurfaceTexture = NO_BUFFER;

	/**
	 * 当前 Programid
	 */
	private int mProgramBuffer;

	/**
	 * This and the following handles come from initBufferProgram and are only valid for the
	 * program built in the current context.
	 */
	private int mInputTextureCoordinateLoationBuffer;

	private int mPositionLocationBuffer;

	private int mInputTextureLocationBuffer;

	private int mTextureMatrixLocationBuffer;

	/**
	 * Transform of the last latched SurfaceTexture frame; the vertex shader multiplies texture
	 * coordinates by it.
	 */
	private float[] mSTMatrix = new float[16];
	private float[] mMVPMatrix = new float[16];
	
	
	
	/**
	 * 构造函数
	 * <p>
	 *		初始化列表等
	 * </p>
	 */
	public RCSurfaceTextureFilterRender(RCSurfaceTextureInterface surfaceTextureObject){
		this.mFilters = new ArrayList<>();
		this.mTaskRunOnDraw = new LinkedList<>();
		this.mTaskRunAfterDraw = new LinkedList<>();
		this.mSurfacePreparedScore = 0;
		// Crop is held in normalised units, so (0,0,1,1) keeps the whole source texture.
		this.mClipRectF = new RectF(0,0,1,1) ;
		// The list is wrapped because filters are read from the GL thread while setFilterProgress
		// reads it from the caller's thread.
		mFilters = Collections.synchronizedList(mFilters);
		// Reads the texture size from the object now, so the size must be known at construction.
		initSurfaceTextureObject(surfaceTextureObject);
	}

	/**
	 * 
	 * <p>
	 *		将surfaceTextureObject数据与当前对象进行关联<be>
	 *        设置帧不可用
	 * </p>
	 *
	 * @param surfaceTextureObject
	 */
	private void initSurfaceTextureObject(RCSurfaceTextureInterface surfaceTextureObject) {
		// Stores the source and its size and clears the frame flag, so the next onFrameAvailable
		// counts towards the prepared score.
		this.mSurfaceTextureObject = surfaceTextureObject;
		this.mSurfaceTextureSize = this.mSurfaceTextureObject.getTextureSize();
		synchronized (mFrameLock) {
			mIsFrameAvailable = false;
		}
	}
	
	@Override
	public void setSurfaceTextureObject(final RCSurfaceTextureInterface surfaceTextureObject) throws IOException {
		// Queued so deleting and creating textures happen on the GL thread. Because onDrawFrame
		// drains the queue until it is empty, the rebuild task that setCropRect queues at the end
		// runs in the same frame, resizing the framebuffer to the new source's texture size.
		addTaskRunOnDraw(new Runnable() {

			@Override
			public void run() {
				if(mSurfaceTexture != NO_BUFFER){
					OpenGLUtils.deleteTexture(mSurfaceTexture);
					mSurfaceTexture = NO_BUFFER;
				}
				// Detaches the old SurfaceTexture so its frames no longer raise the score;
				// mTexture is set because queued tasks only run after onSurfaceCreated.
				mTexture.setOnFrameAvailableListener(null);
				mSurfacePreparedScore = 0;
				initSurfaceTextureObject(surfaceTextureObject);

				initSurfaceTextureObject();
				synchronized (mFrameLock) {
					mSurfacePreparedScore++;
					invokeFramePreparedListener();
				}
				setCropRect(mClipRectF);
			}});
	}
	
	/**
	 * 
	 * <p>
	 *		调用对象初始化完成监听器
	 * </p>
	 */
	private void invokeFramePreparedListener() {
		// Fires only on the step that reaches exactly 2; later increments pass it by without
		// firing again.
		if(mSurfacePreparedScore == 2 && mFramePreparedListener != null){
			mFramePreparedListener.onFramePrepared();
		}
	}



	/**
	 * 
	 * <p>
	 *		初始化绘画缓存
	 * </p>
	 */
	private void initBufferVertex() {//使用一张全屏图片显示，通过滤镜处理
		// 8 floats x 4 bytes; glVertexAttribPointer reads client arrays directly, so the buffer is
		// direct and native-order.
		this.mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		this.mCubeBuffer.put(CUBE).position(0);
	}
	
	private void initBufferImageCoordinate(float[] imageTextCoord){
		mImageBufferBuffer = ByteBuffer.allocateDirect(imageTextCoord.length * 4)
		.order(ByteOrder.nativeOrder())
		.asFloatBuffer();
		mImageBufferBuffer.put(imageTextCoord).position(0);
	}

	
	
	@Override
	public void	addFilter(final RenderFilterInf filter){
		// Queued because init needs the GL context; every filter not yet inited is inited, then
		// all filters get the crop-based texture size and the view size (0x0 before
		// onSurfaceChanged).
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				mFilters.add(filter);
				for(RenderFilterInf _filter:mFilters){
					if(!_filter.isInited()){
						_filter.init();
					}
				}
				changeFilterTextureSize();//修改滤镜以增加滤镜之后所导致的任务桢缓存尺寸的改变
				changeFilterViewPort(mWidth,mHeight);
			}
		});
	}

	@Override
	public void	addFilter(final RenderFilterInf filter,final RCOpenGLRenderer.OnFilterAddedListener listener){
		// Same as addFilter, then calls the listener on the GL thread once the filter is ready;
		// the listener must not be null.
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				mFilters.add(filter);
				for(RenderFilterInf _filter:mFilters){
					if(!_filter.isInited()){
						_filter.init();
					}
				}
				changeFilterTextureSize();//修改滤镜以增加滤镜之后所导致的任务桢缓存尺寸的改变
				changeFilterViewPort(mWidth,mHeight);
				listener.onFilterAdded();
			}
		});
	}
	
	
	
	/**
	 * 
	 * <p>
	 *		清空滤镜
	 * </p>
	 */
	@Override
	public void clearFilters() {
		// Runs on the GL thread so each filter can free its GL objects before the list is emptied.
		addTaskRunOnDraw(new Runnable() {
			
			@Override
			public void run() {
				for(RenderFilterInf filter:mFilters){
					filter.destroy();
				}
				mFilters.clear();
			}
		});
	}
	
	/**
	 * 
	 * <p>
	 *		opengl调用生命周期方法<be>
	 * 		表面被创建
	 * </p>
	 *
	 * @param gl
	 * @param config
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Clears to transparent black.
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);//禁止深度测试
		// Creates the external texture and starts the source, then counts the first of the two
		// prepared steps.
		initSurfaceTextureObject();
		synchronized (mFrameLock) {
			mSurfacePreparedScore++;
			invokeFramePreparedListener();
		}
		initBufferProgram();
		initBufferVertex();
		initBufferImage();
		// Every filter present is inited again, whatever isInited reports.
		for(RenderFilterInf filter:mFilters){
			filter.init();
		}
		// Buffer size is texture size times crop fraction, e.g. a 1280x720 texture with crop width
		// 0.5 gives 640x720, and 720x640 at 90 degrees.
		initBuffer(Math.round(mSurfaceTextureSize.getWidth() * mClipRectF.width())
				,Math.round(mSurfaceTextureSize.getHeight() * mClipRectF.height()));
		changeFilterTextureSize();
	}
	
	/**
	 * Order matters: the texture id must be handed to the source before its SurfaceTexture is
	 * fetched, and the listener is attached before start so no first frame is missed.
	 */
	private void initSurfaceTextureObject() {
		int[] texture = new int[1];
		GLES20.glGenTextures(1,texture, 0);
        mSurfaceTexture = texture[0];
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mSurfaceTexture);
        mSurfaceTextureObject.setTexture(mSurfaceTexture);
        mTexture = mSurfaceTextureObject.getSurfaceTexture();
        mTexture.setOnFrameAvailableListener(this);
        mSurfaceTextureObject.setupSurfaceTextureObject();
        try {
			this.mSurfaceTextureObject.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Start failures are printed and reported through the error listener with this fixed
			// code.
			invokeErrorListener(1000000);
		}
	}
	
	private void invokeErrorListener(int code){
		if(mErrorListener != null){
			mErrorListener.onError(code);
		}
	}

	/**
	 * 
	 * <p>
	 *		 初始化 Buffer程序 <br>
	 *         <p>
	 *         	 创建render的主程序
	 *         </p>
	 * </p>
	 */
	private void initBufferProgram() {
		// Compiles the external-texture copy program and caches its attribute and uniform
		// locations for onDrawToBuffer.
		mProgramBuffer = OpenGLUtils.buildProgram(mBufferVertexShader, mBufferFragmentShader);
		mInputTextureCoordinateLoationBuffer = GLES20.glGetAttribLocation(mProgramBuffer, "aTextureCoord");
		mPositionLocationBuffer = GLES20.glGetAttribLocation(mProgramBuffer, "aPosition");
		mInputTextureLocationBuffer = GLES20.glGetUniformLocation(mProgramBuffer, "sTexture");
		mTextureMatrixLocationBuffer = GLES20.glGetUniformLocation(mProgramBuffer, "uSTMatrix");
		muMVPMatrixHandleBuffer = GLES20.glGetUniformLocation(mProgramBuffer, "uMVPMatrix");
	}



	/**
	 * View size from onSurfaceChanged, used for the filter viewport and returned by
	 * getWidth/getHeight.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * 
	 * <p>
	 *		表面改变时被调用
	 * </p>
	 *
	 * @param gl
	 * @param width
	 * @param height
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
		GLES20.glViewport(0, 0, width, height);
		changeFilterViewPort(width,height);
	}
	
	/**
	 * Tells every filter the output view size.
	 */
	private void changeFilterViewPort(int width,int height){
		for(RenderFilterInf filter:mFilters){
			filter.onViewChange(width,height);
		}
	}
	/**
	 * 
	 * <p>
	 *		通知换渲染改变，将渲染部分纹理尺寸通知给各filter
	 * </p>
	 */
	private void changeFilterTextureSize() {
		// E.g. a 1920x1080 texture with full crop and angle 270 gives filters 1080x1920; only
		// exact 90 or 270 swap, which is why setAngle turns negatives positive.
		int cropWidth = Math.round(mSurfaceTextureSize.getWidth()
				* mClipRectF.width());// 裁剪区域宽度
		int cropHeight = Math.round(mSurfaceTextureSize.getHeight()
				* mClipRectF.height());// 裁剪区域高度
		if (mAngle == 90 || mAngle == 270) {// 旋转90度时
			int temp = cropWidth;
			cropWidth = cropHeight;
			cropHeight = temp;
		}
		for(RenderFilterInf filter:mFilters){
			filter.onTextureSizeChange(cropWidth,cropHeight);
		}
	}

	

	@Override
	@SuppressLint("WrongCall")
	public void onDrawFrame(GL10 gl) {
		// Clears the default framebuffer before the filters draw into it.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);// 清除屏幕和深度缓存
		// Tasks run in queue order while the lock is held; tasks queued by a running task run in
		// the same pass, and other threads adding tasks wait until the drain ends.
		synchronized (mTaskRunOnDraw) {
			while(mTaskRunOnDraw.size() > 0){
				mTaskRunOnDraw.poll().run();
			}
		}
		// Viewport matches the offscreen texture so the source quad fills it entirely.
		GLES20.glViewport(0, 0,mBufferWidth,mBufferHeight);
		onDrawToBuffer(mSurfaceTexture,mCubeBuffer,mImageBufferBuffer);//帧缓存中保存有surfacetexturebuffer纹理
		GLES20.glViewport(0, 0,mWidth,mHeight);
		// Each filter receives the same offscreen texture as both its source and its draw input.
		for (RenderFilterInf filter : mFilters) {
			filter.setSourceTexture(mFrameTexture);
			filter.onDraw(mFrameTexture);//帧缓存中依次保存有surfacetexturebuffer纹理与各帧缓存
		}
		// Runs tasks such as destroy and bitmap captures once the frame has been drawn.
		synchronized (mTaskRunAfterDraw){
			while(!mTaskRunAfterDraw.isEmpty()){
				mTaskRunAfterDraw.poll().run();
			}
		}

	}




	@Override
	public void destroy() {
		// Queued after drawing so the current frame finishes first; it only runs if another
		// onDrawFrame happens.
		addTaskRunAfterDraw(new Runnable() {
			@Override
			public void run() {
				OpenGLUtils.deleteTexture(mFrameTexture);
				OpenGLUtils.deleteTexture(mSurfaceTexture);
				deleteBuffer();
				mFrameTexture = NO_BUFFER;
				for(RenderFilterInf filter:mFilters){
					filter.destroy();
				}
				if(mTexture != null){
					synchronized (mFrameLock) {
						mIsFrameAvailable = false;
					}
					mTexture.release();
				}
				Log.e("destroy","render destroied");
			}
		});
	}



	@Override
	public void addTaskRunOnDraw(Runnable runnable) {
		synchronized (mTaskRunOnDraw){
			mTaskRunOnDraw.add(runnable);
		}
	}

	@Override
	public void addTaskRunAfterDraw(Runnable runnable) {
		synchronized (mTaskRunAfterDraw){
			mTaskRunAfterDraw.add(runnable);
		}
	}

	/**
	 * E.g. -90 becomes 270; values from 360 upwards or below -360 are stored as given. setCropRect
	 * then rebuilds coordinates and the framebuffer for the new angle.
	 */
	@Override
	public void setAngle(float angle) {
		if (angle < 0) {// 传入负值时转换为正角度
			angle = 360 + angle;
		}
		mAngle = angle;
		setCropRect(mClipRectF);
	}
	
	private int mBufferWidth;
	private int mBufferHeight;

	/**
	 * The framebuffer must be bound by initFrameBuffer before the texture is attached to its
	 * colour attachment; afterwards the default framebuffer is bound again.
	 */
	private void initBuffer(int bufferWidth, int bufferHeight) {
		float mAngleAbs = Math.abs(mAngle);
		if(mAngleAbs == 90 || mAngleAbs == 270){//旋转90或270度时交换宽高
			int degree = bufferWidth;
			bufferWidth = bufferHeight;
			bufferHeight = degree;
		}
		initFrameBuffer(bufferWidth,bufferHeight);
		mFrameTexture = getFrameBufferTexture(bufferWidth, bufferHeight);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameTexture, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
		
	
		this.mBufferWidth = bufferWidth;
		this.mBufferHeight = bufferHeight;
		
	}

	/**
	 * @param bufferWidth
	 * @param bufferHeight
	 */
	private void initFrameBuffer(int bufferWidth, int bufferHeight) {
		int frameBuffer[] = new int[1];
		GLES20.glGenFramebuffers(1, frameBuffer, 0);//创建FrameBuffer
		mFrameBuffer = frameBuffer[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,mFrameBuffer);
	}
	
	private int getFrameBufferTexture(int bufferWidth,int bufferHeight){
		int[] textureId = new int[1];
		GLES20.glGenTextures(1, textureId, 0);// 生成TextureID
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);// 绑定生成的TextureID，并设置属性
		// The initial contents are a zero-filled direct buffer of width x height x 4 bytes, e.g.
		// 640x720 gives 1,843,200 bytes; the int array is only used for its length.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,// 输入GLES20.GL_RGBA
				bufferWidth, bufferHeight, 0,// 设置创建像素矩阵的尺寸
				GLES20.GL_RGBA,// 输出GLES20.GL_RGBA
				GLES20.GL_UNSIGNED_BYTE,// 字节类型
				ByteBuffer.allocateDirect(new int[bufferWidth * bufferHeight].length * 4).order(ByteOrder.nativeOrder()).asIntBuffer());// 设置Bitmap像素矩阵
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);//横向拉伸，超出屏幕的像素不做处理
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);//纵向拉伸，超出屏幕的像素不做处理
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);//放大时做线性插值处理（利用周围的像素进行处理）
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);//缩小时做线性插值处理（利用周围的像素进行处理）
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return textureId[0];
	}
	
	
	/**
	 * Copies the newest SurfaceTexture image into the offscreen texture as a full quad, applying
	 * the SurfaceTexture transform.
	 */
	public void onDrawToBuffer(int textureId, FloatBuffer cubeBuffer, FloatBuffer srcimageBufferBuffer) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,mFrameBuffer);//绑定FrameBuffer，绘画时此Buffer会获取到绘画内容
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);// 清除屏幕和深度缓存
		
		synchronized (mFrameLock) {
			// The flag is not cleared after latching, so once a frame has arrived updateTexImage
			// runs on every draw; on an exception the previous image and matrix are reused.
			if (mIsFrameAvailable && mTexture != null) {
				try {
					mTexture.updateTexImage();
					mTexture.getTransformMatrix(mSTMatrix);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		GLES20.glUseProgram(mProgramBuffer);// 使用当前程序进行渲染

		cubeBuffer.position(0);
		GLES20.glVertexAttribPointer(mPositionLocationBuffer, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);// 准备坐标数据
		GLES20.glEnableVertexAttribArray(mPositionLocationBuffer);// 启用顶点矩阵

		srcimageBufferBuffer.position(0);
		GLES20.glVertexAttribPointer(mInputTextureCoordinateLoationBuffer, 2, GLES20.GL_FLOAT, false, 0, srcimageBufferBuffer);// 准备纹理属性数据
		GLES20.glEnableVertexAttribArray(mInputTextureCoordinateLoationBuffer);// 启用纹理矩阵

		// 激活与设置纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);// 激活纹理
		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);// 绑定纹理ID到纹理编号（激活纹理中设置的GL_TEXTURE0纹理编号）
		GLES20.glUniform1i(mInputTextureLocationBuffer, 0);// 将此处的纹理数据传递给着色器（GL_TEXTURE0位置）
		
		GLES20.glUniformMatrix4fv(mTextureMatrixLocationBuffer, 1, false, mSTMatrix, 0);
		Matrix.setIdentityM(mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(muMVPMatrixHandleBuffer, 1, false, mMVPMatrix, 0);
		
		// Four vertices as a triangle strip form two triangles covering the whole quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mPositionLocationBuffer);
		GLES20.glDisableVertexAttribArray(mInputTextureCoordinateLoationBuffer);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);//绘画结束后解绑FrameBuffer，将Buffer的控制权交给系统，与FrameBuffer有关的绘画此次方法不再生效
	}
	
	/**
	 * Set by onFrameAvailable and cleared when a source is attached or destroyed; read and written
	 * only under mFrameLock.
	 */
	private Boolean mIsFrameAvailable = false;
	private final Object mFrameLock = new Object();

	/**
	 * Can arrive on any thread; only the first frame after the flag was cleared raises the
	 * prepared score.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (mFrameLock) {
			if (!mIsFrameAvailable) {
				this.mSurfacePreparedScore++;
				invokeFramePreparedListener();
			}
			mIsFrameAvailable = true;
		}
	}
	
	private void deleteBuffer() {
		if(mFrameBuffer != NO_BUFFER){ 
			GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
		}
	}

	/**
	 * @param progress 进度
	 */
	@Override
	public void setFilterProgress(float progress) {
		// Applies to the filter at index 0 directly on the caller's thread; List.get throws if no
		// filter has been added yet.
		setFilterProgressByAddIndex(0, progress);
	}
	
	/**
	 * @param index 当前设置的滤镜的索引
	 * @param progress 进度
	 */
	@Override
	public void setFilterProgress(int index, float progress){
		// Targets inner filter index within the filter at list position 0.
		setFilterProgressByAddIndex(0, index, progress);
	}	
	
	/**
	 * 
	 * <p>
	 *		通过滤镜组在滤镜列表中的位置修改滤镜进度
	 * </p>
	 *
	 * @param addIndex
	 * @param progress
	 */
	public void setFilterProgressByAddIndex(int addIndex,float progress){
		this.mFilters.get(addIndex).setSpecIntensity(progress);
	}
	
	/**
	 * 
	 * <p>
	 *		通过滤镜组在滤镜列表中的位置修改滤镜组中指定位置的滤镜进度
	 * </p>
	 *
	 * @param addIndex
	 * @param index
	 * @param progress
	 */
	public void setFilterProgressByAddIndex(int addIndex,int index,float progress){
		RenderFilterInf filter = this.mFilters.get(addIndex);
		// A group forwards the inner index; a plain filter ignores it and takes the progress
		// itself.
		if(filter instanceof RenderFilterGroupInf){
			RenderFilterGroupInf filterGroup = (RenderFilterGroupInf) filter;
			filterGroup.setSpecIntensity(index, progress);
		}else{
			filter.setSpecIntensity(progress);
		}
	}


	@Override
	public void setOnFramePreparedListener(OnFramePreparedListener framePreparedListener) {
		this.mFramePreparedListener = framePreparedListener;
	}


	private void initBufferImage() {
		// The angle is cast to int, e.g. 90.0 becomes 90.
		float[] imageTextCoord = TextureRotationUtil.getImageCoordinateRotation((int)mAngle,mClipRectF);
		initBufferImageCoordinate(imageTextCoord);
	}


	@Override
	public void setCropRect(final RectF cropRect) {
		// A rect with zero or negative width or height is ignored, leaving the current crop.
		if(cropRect.isEmpty()){
			return;
		}
		mClipRectF.set(cropRect);
		// Texture coordinates are rebuilt at once on the caller's thread, while the GL objects are
		// rebuilt in the queued task below.
		initBufferImage();
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				deleteBuffer();
				if(mFrameTexture != NO_BUFFER){
					OpenGLUtils.deleteTexture(mFrameTexture);
				}
				// E.g. crop (0.25, 0, 0.75, 1) on a 1280x720 source gives a 640x720 buffer.
				initBuffer(Math.round(mSurfaceTextureSize.getWidth() * mClipRectF.width())
						,Math.round(mSurfaceTextureSize.getHeight() * mClipRectF.height()));
				changeFilterTextureSize();//surfaceTextureSize改变时间所需要改变的滤镜尺寸改变
			}
		});
		
	}
	private void swap(float[] array,int aInt,int bInt){
		float int2 = array[aInt];
		array[aInt] = array[bInt];
		array[bInt] = int2;
	}

	/**
	 * 0 until onSurfaceChanged has run.
	 */
	@Override
	public int getWidth() {
		return mWidth;
	}


	@Override
	public int getHeight() {
		return mHeight;
	}
	/**
	 * Receives the code from invokeErrorListener when the source fails to start.
	 */
	private RCOpenGLRenderer.OnErrorListener mErrorListener;

	@Override
	public void setOnErrorListener(RCOpenGLRenderer.OnErrorListener errorListener) {
		this.mErrorListener = errorListener;
	}
}
