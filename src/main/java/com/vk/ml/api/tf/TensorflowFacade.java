/*
 * Declares what a TensorFlow-based engine reads: an enabled flag, a model supplier with readiness
 * and size, an engine mode of GPU, CPU or OFF, and the segmentation and face landmarks types.
 */
package com.vk.ml.api.tf;

import ru.ok.gl.tf.TensorflowFaceLandmarksType;
import ru.ok.gl.tf.TensorflowModel;
import ru.ok.gl.tf.TensorflowSegmentationType;
import ru.ok.gl.util.Supplier1;
import ru.ok.tensorflow.tflite.ModelDataProvider;

public interface TensorflowFacade {

	boolean isEnabled();

	ModelSupplier getModelSupplier();
	OkEngineConfig getEngineConfig();
	TensorflowSegmentationType getSegmentationType();
	TensorflowFaceLandmarksType getLandmarksType();

	enum OkEngineConfig {
		GPU, CPU, OFF
	}

	interface ModelSupplier extends Supplier1<ModelDataProvider, TensorflowModel> {
		boolean isReady();
		int getWidth();
		int getHeight();
	}
}
