package com.vk.instantjobs

/**
 * Writes a job of one type to its arguments and makes it again from them. The type name
 * identifies persisted jobs of that type.
 */
interface InstantJobSerializer {
    fun serialize(job: InstantJob, args: JobArgs)

    fun deserialize(args: JobArgs): InstantJob

    fun getTypeName(): String
}
