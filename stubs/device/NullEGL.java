// Stand-in for the device's EGL (answered by the stand-in javax.microedition.khronos.egl.EGLContext.getEGL()):
// one display, one config (RGBA 8888, depth 16, no stencil, GLES 2), contexts and surfaces that are only handles,
// and success for every call. Nothing is drawn.
package device;

import com.google.android.gles_jni.EGLContextImpl;
import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Holds only a counter for new handles and the display, surfaces and context that eglMakeCurrent
 * last stored, which the eglGetCurrent calls hand back.
 */
public class NullEGL implements EGL10 {
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final EGLDisplay display = new EGLDisplayImpl(1);
	private final EGLConfig config = new EGLConfig() {
	};
	private long lastHandle = 1;
	private EGLDisplay currentDisplay = EGL_NO_DISPLAY;
	private EGLContext currentContext = EGL_NO_CONTEXT;
	private EGLSurface currentDraw = EGL_NO_SURFACE, currentRead = EGL_NO_SURFACE;

	public EGLDisplay eglGetDisplay (Object native_display) {
		return display;
	}

	public boolean eglInitialize (EGLDisplay display, int[] major_minor) {
		major_minor[0] = 1;
		major_minor[1] = 4;
		return true;
	}

	/**
	 * Unlike a real EGL, which filters by the attribute list, this ignores it and hands back the
	 * one config whatever is asked for.
	 */
	public boolean eglChooseConfig (EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
		return eglGetConfigs(display, configs, config_size, num_config);
	}

	public boolean eglGetConfigs (EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
		if (configs != null && config_size > 0) configs[0] = config;
		num_config[0] = 1;
		return true;
	}

	public boolean eglGetConfigAttrib (EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		switch (attribute) {
		case EGL_RED_SIZE:
		case EGL_GREEN_SIZE:
		case EGL_BLUE_SIZE:
		case EGL_ALPHA_SIZE:
			value[0] = 8;
			break;
		case EGL_BUFFER_SIZE:
			value[0] = 32;
			break;
		case EGL_DEPTH_SIZE:
			value[0] = 16;
			break;
		case EGL_RENDERABLE_TYPE:
			value[0] = EGL_OPENGL_ES2_BIT;
			break;
		case EGL_SURFACE_TYPE:
			value[0] = EGL_WINDOW_BIT | EGL_PBUFFER_BIT;
			break;
		default:
			value[0] = 0;
		}
		return true;
	}

	public EGLContext eglCreateContext (EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
		return new EGLContextImpl(++lastHandle);
	}

	public EGLSurface eglCreateWindowSurface (EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
		return new EGLSurfaceImpl(++lastHandle);
	}

	public EGLSurface eglCreatePbufferSurface (EGLDisplay display, EGLConfig config, int[] attrib_list) {
		return new EGLSurfaceImpl(++lastHandle);
	}

	public EGLSurface eglCreatePixmapSurface (EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) {
		return new EGLSurfaceImpl(++lastHandle);
	}

	public boolean eglMakeCurrent (EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		currentDisplay = display;
		currentDraw = draw;
		currentRead = read;
		currentContext = context;
		return true;
	}

	public EGLContext eglGetCurrentContext () {
		return currentContext;
	}

	public EGLDisplay eglGetCurrentDisplay () {
		return currentDisplay;
	}

	public EGLSurface eglGetCurrentSurface (int readdraw) {
		return readdraw == EGL_READ ? currentRead : currentDraw;
	}

	public String eglQueryString (EGLDisplay display, int name) {
		switch (name) {
		case EGL_VENDOR:
			return "NullEGL";
		case EGL_VERSION:
			return "1.4 NullEGL";
		}
		return "";
	}

	public boolean eglQueryContext (EGLDisplay display, EGLContext context, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	/**
	 * A real EGL answers a window surface's width and height here, while this gives 0 for every
	 * attribute.
	 */
	public boolean eglQuerySurface (EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public int eglGetError () {
		return EGL_SUCCESS;
	}

	public boolean eglSwapBuffers (EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglCopyBuffers (EGLDisplay display, EGLSurface surface, Object native_pixmap) {
		return true;
	}

	public boolean eglDestroyContext (EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface (EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglTerminate (EGLDisplay display) {
		return true;
	}

	public boolean eglReleaseThread () {
		return true;
	}

	public boolean eglWaitGL () {
		return true;
	}

	public boolean eglWaitNative (int engine, Object bindTarget) {
		return true;
	}
}
