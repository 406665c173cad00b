/*
 * Stand-in for the OK camera pipeline library's frame holder (the native gl pipeline is not built):
 * holds a frame as a CPU bitmap, or none.
 */
package ru.ok.gl.util;

import android.graphics.Bitmap;

public class FrameHolder {

    private final Bitmap cpuFrame;

    public FrameHolder(Bitmap cpuFrame) {
        this.cpuFrame = cpuFrame;
    }

    public Bitmap getCPUFrame() {
        return cpuFrame;
    }
}
