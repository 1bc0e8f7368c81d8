/*
 * Three static native entry points with no Java logic: two take an int effect id and return a
 * boolean, one returns a String.
 */
package app.ntv;

public class NativeLibCompiler {
    public static native boolean setEffect(int effectId);

    public static native boolean isCompiled(int effectId);

    public static native String getCompileLog();
}
