/*
 * Short name for the video library's VideoAutoPlay, as the autoplay list code refers to it.
 */
package xsna

typealias AutoPlay = com.vk.libvideo.autoplay.VideoAutoPlay
