// Stand-in for the device's OpenGL ES renderer: a libGDX GL30 (and so GL20) that draws nothing. It hands out
// fresh ids, reports every shader compiled and every program linked, gives non-negative uniform and attribute
// locations and a complete framebuffer, and answers version strings that libGDX's GLVersion parses. gl10() gives
// the javax GL10 that AndroidGraphics's surface callbacks are handed; it answers glGetString and does nothing else.
package device;

import com.badlogic.gdx.graphics.GL30;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Hands out names from one counter, lastId, which the generators, glCreateProgram, glCreateShader
 * and the uniform and attribute location queries share, so each such call yields the value one
 * above the last; beyond that counter nothing is kept, so no texture, buffer or uniform that is
 * set can be read back.
 */
public class NullGL implements GL30 {
	private int lastId;

	/** The strings a GLES 2.0 driver answers to glGetString. */
	static String string (int name) {
		// A real driver answers GL_EXTENSIONS with its list of extensions, while here that name,
		// like any other not matched, gives an empty string.
		switch (name) {
		case GL_VERSION:
			return "OpenGL ES 2.0 NullGL";
		case GL_SHADING_LANGUAGE_VERSION:
			return "OpenGL ES GLSL ES 1.00";
		case GL_VENDOR:
		case GL_RENDERER:
			return "NullGL";
		}
		return "";
	}

	/** A GL10 for the surface callbacks: glGetString answers as above, everything else does nothing. */
	public static GL10 gl10 () {
		return (GL10)Proxy.newProxyInstance(NullGL.class.getClassLoader(), new Class<?>[] {GL10.class}, new InvocationHandler() {
			public Object invoke (Object proxy, Method method, Object[] args) {
				switch (method.getName()) {
				case "glGetString":
					return string((Integer)args[0]);
				case "glGetError":
					return GL_NO_ERROR;
				// equals and hashCode need answers here because Java's proxy passes them to the
				// handler too, and a null for hashCode's int result would throw a
				// NullPointerException.
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				case "toString":
					return "NullGL10";
				}
				return null;
			}
		});
	}

	private void ids (int n, IntBuffer buffer) {
		for (int i = 0; i < n; i++)
			buffer.put(buffer.position() + i, ++lastId);
	}

	private void ids (int n, int[] array, int offset) {
		for (int i = 0; i < n; i++)
			array[offset + i] = ++lastId;
	}

	/**
	 * Names of every kind come from the one counter, so a texture and a buffer never share a
	 * number, where real GL keeps a separate namespace for each kind of object.
	 */
	public int glGenTexture () { return ++lastId; }
	public void glGenTextures (int n, IntBuffer textures) { ids(n, textures); }
	public int glGenBuffer () { return ++lastId; }
	public void glGenBuffers (int n, IntBuffer buffers) { ids(n, buffers); }
	public int glGenFramebuffer () { return ++lastId; }
	public void glGenFramebuffers (int n, IntBuffer framebuffers) { ids(n, framebuffers); }
	public int glGenRenderbuffer () { return ++lastId; }
	public void glGenRenderbuffers (int n, IntBuffer renderbuffers) { ids(n, renderbuffers); }
	public int glCreateProgram () { return ++lastId; }
	public int glCreateShader (int type) { return ++lastId; }
	public void glGenVertexArrays (int n, int[] arrays, int offset) { ids(n, arrays, offset); }
	public void glGenVertexArrays (int n, IntBuffer arrays) { ids(n, arrays); }
	public void glGenQueries (int n, int[] ids, int offset) { ids(n, ids, offset); }
	public void glGenQueries (int n, IntBuffer ids) { ids(n, ids); }
	public void glGenSamplers (int count, int[] samplers, int offset) { ids(count, samplers, offset); }
	public void glGenSamplers (int count, IntBuffer samplers) { ids(count, samplers); }
	public void glGenTransformFeedbacks (int n, int[] ids, int offset) { ids(n, ids, offset); }
	public void glGenTransformFeedbacks (int n, IntBuffer ids) { ids(n, ids); }

	// Uniform and attribute locations are ids too: never -1, which libGDX's ShaderProgram refuses.
	public int glGetUniformLocation (int program, String name) { return ++lastId; }
	/**
	 * As for uniforms, every name, even one the shader lacks, gets a location, and asking for the
	 * same name twice gives two different ones, where real GL keeps one location per program and
	 * name.
	 */
	public int glGetAttribLocation (int program, String name) { return ++lastId; }

	public void glGetShaderiv (int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GL_COMPILE_STATUS ? 1 : 0);
	}

	/**
	 * Only GL_LINK_STATUS is 1; GL_ACTIVE_UNIFORMS and GL_ACTIVE_ATTRIBUTES answer 0, so a linked
	 * program reports no active uniforms or attributes, unlike a real driver.
	 */
	public void glGetProgramiv (int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GL_LINK_STATUS ? 1 : 0);
	}

	/**
	 * Only one int is written, at the buffer's position, even for queries such as GL_VIEWPORT that
	 * fill four on real GL; every query but GL_MAX_TEXTURE_SIZE answers 0.
	 */
	public void glGetIntegerv (int pname, IntBuffer params) {
		params.put(params.position(), pname == GL_MAX_TEXTURE_SIZE ? 4096 : 0);
	}

	public String glGetString (int name) { return string(name); }
	public String glGetShaderInfoLog (int shader) { return ""; }
	public String glGetProgramInfoLog (int program) { return ""; }
	/**
	 * Complete whatever is attached, even for a framebuffer with no attachments, which real GL
	 * reports as incomplete.
	 */
	public int glCheckFramebufferStatus (int target) { return GL_FRAMEBUFFER_COMPLETE; }
	/**
	 * No call records an error, so this answers GL_NO_ERROR after any call, valid or not.
	 */
	public int glGetError () { return GL_NO_ERROR; }

	// Everything below draws nothing and answers 0, false or nothing.
	public void glActiveTexture (int texture) { }
	public void glBindTexture (int target, int texture) { }
	public void glBlendFunc (int sfactor, int dfactor) { }
	public void glClear (int mask) { }
	public void glClearColor (float red, float green, float blue, float alpha) { }
	public void glClearDepthf (float depth) { }
	public void glClearStencil (int s) { }
	public void glColorMask (boolean red, boolean green, boolean blue, boolean alpha) { }
	public void glCompressedTexImage2D (int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data) { }
	public void glCompressedTexSubImage2D (int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) { }
	public void glCopyTexImage2D (int target, int level, int internalformat, int x, int y, int width, int height, int border) { }
	public void glCopyTexSubImage2D (int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) { }
	public void glCullFace (int mode) { }
	public void glDeleteTextures (int n, IntBuffer textures) { }
	public void glDeleteTexture (int texture) { }
	public void glDepthFunc (int func) { }
	public void glDepthMask (boolean flag) { }
	public void glDepthRangef (float zNear, float zFar) { }
	public void glDisable (int cap) { }
	public void glDrawArrays (int mode, int first, int count) { }
	public void glDrawElements (int mode, int count, int type, Buffer indices) { }
	public void glEnable (int cap) { }
	public void glFinish () { }
	public void glFlush () { }
	public void glFrontFace (int mode) { }
	public void glHint (int target, int mode) { }
	public void glLineWidth (float width) { }
	public void glPixelStorei (int pname, int param) { }
	public void glPolygonOffset (float factor, float units) { }
	/**
	 * The pixel buffer is left as the caller passed it, where real GL fills it with the
	 * framebuffer's contents.
	 */
	public void glReadPixels (int x, int y, int width, int height, int format, int type, Buffer pixels) { }
	public void glScissor (int x, int y, int width, int height) { }
	public void glStencilFunc (int func, int ref, int mask) { }
	public void glStencilMask (int mask) { }
	public void glStencilOp (int fail, int zfail, int zpass) { }
	public void glTexImage2D (int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) { }
	public void glTexParameterf (int target, int pname, float param) { }
	public void glTexSubImage2D (int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) { }
	public void glViewport (int x, int y, int width, int height) { }
	public void glAttachShader (int program, int shader) { }
	public void glBindAttribLocation (int program, int index, String name) { }
	public void glBindBuffer (int target, int buffer) { }
	public void glBindFramebuffer (int target, int framebuffer) { }
	public void glBindRenderbuffer (int target, int renderbuffer) { }
	public void glBlendColor (float red, float green, float blue, float alpha) { }
	public void glBlendEquation (int mode) { }
	public void glBlendEquationSeparate (int modeRGB, int modeAlpha) { }
	public void glBlendFuncSeparate (int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) { }
	public void glBufferData (int target, int size, Buffer data, int usage) { }
	public void glBufferSubData (int target, int offset, int size, Buffer data) { }
	public void glCompileShader (int shader) { }
	public void glDeleteBuffer (int buffer) { }
	public void glDeleteBuffers (int n, IntBuffer buffers) { }
	public void glDeleteFramebuffer (int framebuffer) { }
	public void glDeleteFramebuffers (int n, IntBuffer framebuffers) { }
	public void glDeleteProgram (int program) { }
	public void glDeleteRenderbuffer (int renderbuffer) { }
	public void glDeleteRenderbuffers (int n, IntBuffer renderbuffers) { }
	public void glDeleteShader (int shader) { }
	public void glDetachShader (int program, int shader) { }
	public void glDisableVertexAttribArray (int index) { }
	public void glDrawElements (int mode, int count, int type, int indices) { }
	public void glEnableVertexAttribArray (int index) { }
	public void glFramebufferRenderbuffer (int target, int attachment, int renderbuffertarget, int renderbuffer) { }
	public void glFramebufferTexture2D (int target, int attachment, int textarget, int texture, int level) { }
	public void glGenerateMipmap (int target) { }
	public String glGetActiveAttrib (int program, int index, IntBuffer size, IntBuffer type) { return ""; }
	public String glGetActiveUniform (int program, int index, IntBuffer size, IntBuffer type) { return ""; }
	public void glGetAttachedShaders (int program, int maxcount, Buffer count, IntBuffer shaders) { }
	/**
	 * Unlike glGetIntegerv, this and glGetFloatv write nothing, so the caller's buffer keeps
	 * whatever it held.
	 */
	public void glGetBooleanv (int pname, Buffer params) { }
	public void glGetBufferParameteriv (int target, int pname, IntBuffer params) { }
	public void glGetFloatv (int pname, FloatBuffer params) { }
	public void glGetFramebufferAttachmentParameteriv (int target, int attachment, int pname, IntBuffer params) { }
	public void glGetRenderbufferParameteriv (int target, int pname, IntBuffer params) { }
	public void glGetShaderPrecisionFormat (int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) { }
	public void glGetTexParameterfv (int target, int pname, FloatBuffer params) { }
	public void glGetTexParameteriv (int target, int pname, IntBuffer params) { }
	public void glGetUniformfv (int program, int location, FloatBuffer params) { }
	public void glGetUniformiv (int program, int location, IntBuffer params) { }
	public void glGetVertexAttribfv (int index, int pname, FloatBuffer params) { }
	public void glGetVertexAttribiv (int index, int pname, IntBuffer params) { }
	public void glGetVertexAttribPointerv (int index, int pname, Buffer pointer) { }
	/**
	 * Like every glIs call here, this answers false even for an id this class handed out, where
	 * real GL says true for a name that has been bound.
	 */
	public boolean glIsBuffer (int buffer) { return false; }
	public boolean glIsEnabled (int cap) { return false; }
	public boolean glIsFramebuffer (int framebuffer) { return false; }
	public boolean glIsProgram (int program) { return false; }
	public boolean glIsRenderbuffer (int renderbuffer) { return false; }
	public boolean glIsShader (int shader) { return false; }
	public boolean glIsTexture (int texture) { return false; }
	public void glLinkProgram (int program) { }
	public void glReleaseShaderCompiler () { }
	public void glRenderbufferStorage (int target, int internalformat, int width, int height) { }
	public void glSampleCoverage (float value, boolean invert) { }
	public void glShaderBinary (int n, IntBuffer shaders, int binaryformat, Buffer binary, int length) { }
	public void glShaderSource (int shader, String string) { }
	public void glStencilFuncSeparate (int face, int func, int ref, int mask) { }
	public void glStencilMaskSeparate (int face, int mask) { }
	public void glStencilOpSeparate (int face, int fail, int zfail, int zpass) { }
	public void glTexParameterfv (int target, int pname, FloatBuffer params) { }
	public void glTexParameteri (int target, int pname, int param) { }
	public void glTexParameteriv (int target, int pname, IntBuffer params) { }
	public void glUniform1f (int location, float x) { }
	public void glUniform1fv (int location, int count, FloatBuffer v) { }
	public void glUniform1fv (int location, int count, float v[], int offset) { }
	public void glUniform1i (int location, int x) { }
	public void glUniform1iv (int location, int count, IntBuffer v) { }
	public void glUniform1iv (int location, int count, int v[], int offset) { }
	public void glUniform2f (int location, float x, float y) { }
	public void glUniform2fv (int location, int count, FloatBuffer v) { }
	public void glUniform2fv (int location, int count, float v[], int offset) { }
	public void glUniform2i (int location, int x, int y) { }
	public void glUniform2iv (int location, int count, IntBuffer v) { }
	public void glUniform2iv (int location, int count, int[] v, int offset) { }
	public void glUniform3f (int location, float x, float y, float z) { }
	public void glUniform3fv (int location, int count, FloatBuffer v) { }
	public void glUniform3fv (int location, int count, float[] v, int offset) { }
	public void glUniform3i (int location, int x, int y, int z) { }
	public void glUniform3iv (int location, int count, IntBuffer v) { }
	public void glUniform3iv (int location, int count, int v[], int offset) { }
	public void glUniform4f (int location, float x, float y, float z, float w) { }
	public void glUniform4fv (int location, int count, FloatBuffer v) { }
	public void glUniform4fv (int location, int count, float v[], int offset) { }
	public void glUniform4i (int location, int x, int y, int z, int w) { }
	public void glUniform4iv (int location, int count, IntBuffer v) { }
	public void glUniform4iv (int location, int count, int v[], int offset) { }
	public void glUniformMatrix2fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix2fv (int location, int count, boolean transpose, float value[], int offset) { }
	public void glUniformMatrix3fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix3fv (int location, int count, boolean transpose, float value[], int offset) { }
	public void glUniformMatrix4fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix4fv (int location, int count, boolean transpose, float value[], int offset) { }
	public void glUseProgram (int program) { }
	public void glValidateProgram (int program) { }
	public void glVertexAttrib1f (int indx, float x) { }
	public void glVertexAttrib1fv (int indx, FloatBuffer values) { }
	public void glVertexAttrib2f (int indx, float x, float y) { }
	public void glVertexAttrib2fv (int indx, FloatBuffer values) { }
	public void glVertexAttrib3f (int indx, float x, float y, float z) { }
	public void glVertexAttrib3fv (int indx, FloatBuffer values) { }
	public void glVertexAttrib4f (int indx, float x, float y, float z, float w) { }
	public void glVertexAttrib4fv (int indx, FloatBuffer values) { }
	public void glVertexAttribPointer (int indx, int size, int type, boolean normalized, int stride, Buffer ptr) { }
	public void glVertexAttribPointer (int indx, int size, int type, boolean normalized, int stride, int ptr) { }
	public void glReadBuffer (int mode) { }
	public void glDrawRangeElements (int mode, int start, int end, int count, int type, Buffer indices) { }
	public void glDrawRangeElements (int mode, int start, int end, int count, int type, int offset) { }
	public void glTexImage3D (int target, int level, int internalformat, int width, int height, int depth, int border, int format, int type, Buffer pixels) { }
	public void glTexImage3D (int target, int level, int internalformat, int width, int height, int depth, int border, int format, int type, int offset) { }
	public void glTexSubImage3D (int target, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int type, Buffer pixels) { }
	public void glTexSubImage3D (int target, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int type, int offset) { }
	public void glCopyTexSubImage3D (int target, int level, int xoffset, int yoffset, int zoffset, int x, int y, int width, int height) { }
	public void glDeleteQueries (int n, int[] ids, int offset) { }
	public void glDeleteQueries (int n, IntBuffer ids) { }
	public boolean glIsQuery (int id) { return false; }
	public void glBeginQuery (int target, int id) { }
	public void glEndQuery (int target) { }
	public void glGetQueryiv (int target, int pname, IntBuffer params) { }
	public void glGetQueryObjectuiv (int id, int pname, IntBuffer params) { }
	public boolean glUnmapBuffer (int target) { return false; }
	public Buffer glGetBufferPointerv (int target, int pname) { return null; }
	public void glDrawBuffers (int n, IntBuffer bufs) { }
	public void glUniformMatrix2x3fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix3x2fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix2x4fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix4x2fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix3x4fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glUniformMatrix4x3fv (int location, int count, boolean transpose, FloatBuffer value) { }
	public void glBlitFramebuffer (int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) { }
	public void glRenderbufferStorageMultisample (int target, int samples, int internalformat, int width, int height) { }
	public void glFramebufferTextureLayer (int target, int attachment, int texture, int level, int layer) { }
	/**
	 * No memory is mapped: callers get null where real GL gives a buffer over the range.
	 */
	public Buffer glMapBufferRange (int target, int offset, int length, int access) { return null; }
	public void glFlushMappedBufferRange (int target, int offset, int length) { }
	public void glBindVertexArray (int array) { }
	public void glDeleteVertexArrays (int n, int[] arrays, int offset) { }
	public void glDeleteVertexArrays (int n, IntBuffer arrays) { }
	public boolean glIsVertexArray (int array) { return false; }
	public void glBeginTransformFeedback (int primitiveMode) { }
	public void glEndTransformFeedback () { }
	public void glBindBufferRange (int target, int index, int buffer, int offset, int size) { }
	public void glBindBufferBase (int target, int index, int buffer) { }
	public void glTransformFeedbackVaryings (int program, String[] varyings, int bufferMode) { }
	public void glVertexAttribIPointer (int index, int size, int type, int stride, int offset) { }
	public void glGetVertexAttribIiv (int index, int pname, IntBuffer params) { }
	public void glGetVertexAttribIuiv (int index, int pname, IntBuffer params) { }
	public void glVertexAttribI4i (int index, int x, int y, int z, int w) { }
	public void glVertexAttribI4ui (int index, int x, int y, int z, int w) { }
	public void glGetUniformuiv (int program, int location, IntBuffer params) { }
	public int glGetFragDataLocation (int program, String name) { return 0; }
	public void glUniform1uiv (int location, int count, IntBuffer value) { }
	public void glUniform3uiv (int location, int count, IntBuffer value) { }
	public void glUniform4uiv (int location, int count, IntBuffer value) { }
	public void glClearBufferiv (int buffer, int drawbuffer, IntBuffer value) { }
	public void glClearBufferuiv (int buffer, int drawbuffer, IntBuffer value) { }
	public void glClearBufferfv (int buffer, int drawbuffer, FloatBuffer value) { }
	public void glClearBufferfi (int buffer, int drawbuffer, float depth, int stencil) { }
	public String glGetStringi (int name, int index) { return ""; }
	public void glCopyBufferSubData (int readTarget, int writeTarget, int readOffset, int writeOffset, int size) { }
	public void glGetUniformIndices (int program, String[] uniformNames, IntBuffer uniformIndices) { }
	public void glGetActiveUniformsiv (int program, int uniformCount, IntBuffer uniformIndices, int pname, IntBuffer params) { }
	public int glGetUniformBlockIndex (int program, String uniformBlockName) { return 0; }
	public void glGetActiveUniformBlockiv (int program, int uniformBlockIndex, int pname, IntBuffer params) { }
	public void glGetActiveUniformBlockName (int program, int uniformBlockIndex, Buffer length, Buffer uniformBlockName) { }
	public String glGetActiveUniformBlockName (int program, int uniformBlockIndex) { return ""; }
	public void glUniformBlockBinding (int program, int uniformBlockIndex, int uniformBlockBinding) { }
	public void glDrawArraysInstanced (int mode, int first, int count, int instanceCount) { }
	public void glDrawElementsInstanced (int mode, int count, int type, int indicesOffset, int instanceCount) { }
	public void glGetInteger64v (int pname, LongBuffer params) { }
	public void glGetBufferParameteri64v (int target, int pname, LongBuffer params) { }
	public void glDeleteSamplers (int count, int[] samplers, int offset) { }
	public void glDeleteSamplers (int count, IntBuffer samplers) { }
	public boolean glIsSampler (int sampler) { return false; }
	public void glBindSampler (int unit, int sampler) { }
	public void glSamplerParameteri (int sampler, int pname, int param) { }
	public void glSamplerParameteriv (int sampler, int pname, IntBuffer param) { }
	public void glSamplerParameterf (int sampler, int pname, float param) { }
	public void glSamplerParameterfv (int sampler, int pname, FloatBuffer param) { }
	public void glGetSamplerParameteriv (int sampler, int pname, IntBuffer params) { }
	public void glGetSamplerParameterfv (int sampler, int pname, FloatBuffer params) { }
	public void glVertexAttribDivisor (int index, int divisor) { }
	public void glBindTransformFeedback (int target, int id) { }
	public void glDeleteTransformFeedbacks (int n, int[] ids, int offset) { }
	public void glDeleteTransformFeedbacks (int n, IntBuffer ids) { }
	public boolean glIsTransformFeedback (int id) { return false; }
	public void glPauseTransformFeedback () { }
	public void glResumeTransformFeedback () { }
	public void glProgramParameteri (int program, int pname, int value) { }
	public void glInvalidateFramebuffer (int target, int numAttachments, IntBuffer attachments) { }
	public void glInvalidateSubFramebuffer (int target, int numAttachments, IntBuffer attachments, int x, int y, int width, int height) { }
}
