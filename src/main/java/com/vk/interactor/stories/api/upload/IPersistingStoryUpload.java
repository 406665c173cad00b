/*
 * Contract for a serializable story upload that exposes its job, its status and a settable task
 * id.
 */
package com.vk.interactor.stories.api.upload;

import com.vk.core.serialize.Serializer;
import com.vk.instantjobs.InstantJob;

import xsna.StoryUploadStatus;

public interface IPersistingStoryUpload extends Serializer.StreamParcelable {
    InstantJob getInstantJob();
    StoryUploadStatus getStatus();
    String getTaskId();
    void setTaskId(String str);
}
