package ru.ok.gl.tf;

/**
 * Which segmentation model the effects engine uses.
 */
public enum TensorflowSegmentationType {
}
