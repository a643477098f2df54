// Stand-in for android's com.google.android.gles_jni.EGLContextImpl, placed before android-all on the class path:
// the same handle-holding context, without the native GLImpl that android's constructor creates (EGL10's
// EGL_NO_CONTEXT is one of these). getGL() answers device.NullGL's GL10.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl (long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL () {
		return device.NullGL.gl10();
	}

	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return mEGLContext == ((EGLContextImpl)o).mEGLContext;
	}

	@Override
	public int hashCode () {
		return Long.hashCode(mEGLContext);
	}
}
