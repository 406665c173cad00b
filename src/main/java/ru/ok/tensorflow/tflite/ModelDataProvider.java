package ru.ok.tensorflow.tflite;

/**
 * Provides the data of a TensorFlow Lite model file.
 */
public interface ModelDataProvider {
}
