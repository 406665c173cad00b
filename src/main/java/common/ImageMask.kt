package common

/**
 * The part of an image's outline that a mask keeps, such as the corners rounded for a message's
 * place in its group.
 */
interface ImageMask
