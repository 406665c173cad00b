/*
 * Pairs two byte arrays, the lightweight and heavyweight model data, each exposed as a property
 * set at construction.
 */
package ru.pelraro.search.assistant.voiceinput.voice.kws

class KwsModels(val lightWeightData: ByteArray, val heavyWeightData: ByteArray)
