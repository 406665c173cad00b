/*
 * Declares an empty interface with no members; implementers need to provide nothing.
 */
package auth

interface AuthListener
