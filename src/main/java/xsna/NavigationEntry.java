package xsna;

/** A screen the navigator of an activity keeps on its stack (a full-screen dialog). */
public interface NavigationEntry {
}
