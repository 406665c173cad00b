package ru.ok.gl.tf;

/**
 * A loaded TensorFlow Lite model the effects engine runs.
 */
public interface TensorflowModel {
}
