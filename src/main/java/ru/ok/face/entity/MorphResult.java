/*
 * Holds a handle to a native morph result; cloning, inheriting and freeing all go through native
 * calls. getInstance returns a cloned handle, not the stored one.
 */
package ru.ok.face.entity;

public class MorphResult {
    static {
        System.loadLibrary("native-morphing-lib");
    }

    private static native long cloneResult(long instance);
    private static native void inheritResult(long instance, long instanceTo);
    private static native void releaseResult(long instance);

    private final long instance;

    public MorphResult(long instance) {
        this.instance = instance;
    }

    public long getInstance() {
        return cloneResult(instance);
    }

    /**
     * Passes this handle first and the argument's handle second.
     */
    public void inherit(MorphResult res) {
        inheritResult(instance, res.instance);
    }

    public void release() {
        releaseResult(instance);
    }
}
