/*
 * Stand-in for the OK hand-tracking library's gestures (the native gesture recognizer is not
 * built): only the gesture that the camera's recording names.
 */
package ru.ok.tensorflow.entity;

public enum Gesture {
    VICTORY
}
