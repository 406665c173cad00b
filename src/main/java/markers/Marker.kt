/*
 * Declares an empty class with no members or behavior.
 */
package markers

class Marker
