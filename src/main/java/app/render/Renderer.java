/*
 * Declares a member-less interface that implementing classes satisfy with no code.
 */
package app.render;

public interface Renderer {
}
