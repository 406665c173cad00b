package com.vk.libeasteregg.presentation

/** The easter eggs to show now. */
interface EggsState {

    fun currentEggs(): Collection<EggInfo>

    /** One egg: its id and the data its dialog shows. */
    data class EggInfo(private val id: Int, private val data: String?) {
        fun id(): Int = id

        fun data(): String? = data
    }
}
