package xsna

/** Marks a fragment that is a screen of its own (not a part of another screen). */
interface FragmentScreen
