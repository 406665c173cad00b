package xsna

import com.vk.dto.camera.CameraVideoEncoderParameters
import java.io.File

/** Music laid under an encoded story video. */
object VideoMusic {
    /** The encoder mixes the [music] file into the video it writes. */
    @JvmStatic
    fun apply(parameters: CameraVideoEncoderParameters, music: File) {
        parameters.withAudioFile(music)
    }
}
