package xsna

import android.util.Log

/**
 * Builds one performance event from its type and the durations measured, and sends it to the
 * statistics sink. Durations not measured stay out of the event.
 */
class PerformanceEventBuilder {
    private val fields = LinkedHashMap<String, Any>()

    private fun put(name: String, value: Any?) = apply { if (value != null) fields[name] = value }

    fun setEventType(type: String) = put("event_type", type)

    fun setTotalDuration(value: Long) = put("total_duration", value)

    fun setOnCreateDuration(value: Long?) = put("on_create_duration", value)

    fun setOnCreateViewDuration(value: Long?) = put("on_create_view_duration", value)

    fun setResumedDuration(value: Long?) = put("resumed_duration", value)

    fun setLoadMessagesDuration(value: Long?) = put("load_messages_duration", value)

    fun setLoadProfilesDuration(value: Long?) = put("load_profiles_duration", value)

    fun setLoadMutualFriendsDuration(value: Long?) = put("load_mutual_friends_duration", value)

    fun setBuildAdapterDuration(value: Long?) = put("build_adapter_duration", value)

    fun setLoadToBuildDuration(value: Long?) = put("load_to_build_duration", value)

    fun setLoadToRenderDuration(value: Long?) = put("load_to_render_duration", value)

    fun setRenderDuration(value: Long?) = put("render_duration", value)

    fun setLoaderSpinnerDuration(value: Long?) = put("loader_spinner_duration", value)

    fun setVideoShapesDuration(value: Long?) = put("video_shapes_duration", value)

    fun setColdStart(value: Long) = put("cold_start", value)

    fun setEntryPoint(value: String?) = put("entry_point", value)

    fun send() {
        sink(LinkedHashMap(fields))
    }

    companion object {
        /**
         * Where sent events go; the app points it at its statistics.
         */
        @JvmStatic
        @Volatile
        var sink: (Map<String, Any>) -> Unit = { event -> Log.d("PerformanceEvent", event.toString()) }
    }
}
