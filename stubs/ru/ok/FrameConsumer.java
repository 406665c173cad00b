/*
 * Stand-in for the OK camera pipeline library's frame consumer (the native gl/tensorflow frame
 * pipeline is not built): a stage of the pipeline says which frames it takes.
 */
package ru.ok;

public interface FrameConsumer {

    /** How many frames of the given kind the consumer takes (0: none). */
    int useFrame(TFFrameType stage);
}
