/*
 * Adapts a FaceMorphProcessor to frame consumption. Each frame's CPU bitmap is passed to the
 * processor, the morph source image is set through it, and closing the pipeline releases it.
 */
package ru.ok.face.pipeline_frugal;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.IOException;

import ru.ok.FrameConsumer;
import ru.ok.TFFrameType;
import ru.ok.face.entity.MorphResult;
import ru.ok.face.morphing.FaceMorphProcessor;
import ru.ok.gl.util.FrameHolder;

public class FaceMorphPipeline implements Closeable, FrameConsumer {

  private final FaceMorphProcessor processor;

  public FaceMorphPipeline(FaceMorphProcessor processor) {
    this.processor = processor;
  }

  private Bitmap getBitmap(FrameHolder frame) {
    return frame != null ? frame.getCPUFrame() : null;
  }

  @Override public void close() throws IOException {
    processor.release();
  }

  public MorphResult process(FrameHolder frame) {
    Bitmap frameBitmap = getBitmap(frame);
    // A missing frame, or a frame without a CPU bitmap, yields null instead of a MorphResult, so
    // callers must handle null.
    if (frameBitmap == null) return null;
    return processor.run(frameBitmap, null);
  }

  public void setMorphSource(Bitmap bitmap, int resId) {
    processor.setSourceImage(bitmap, resId);
  }

  @Override public int useFrame(TFFrameType stage) {
    // Only the BIG stage gets 1. Every other stage, including null, gets 0.
    return stage == TFFrameType.BIG ? 1 : 0;
  }
}
