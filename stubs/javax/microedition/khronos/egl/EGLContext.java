// Stand-in for android's javax.microedition.khronos.egl.EGLContext, placed before android-all on the class path:
// android's getEGL() answers the native EGL, which fails off a device. This one answers device.NullEGL, which
// reports one config and a working display, context and surfaces without drawing anything.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new device.NullEGL();

	public static EGL getEGL () {
		return EGL_INSTANCE;
	}

	public abstract GL getGL ();
}
