package ru.ok.gl.tf;

/**
 * Which face landmarks model the effects engine uses.
 */
public enum TensorflowFaceLandmarksType {
}
