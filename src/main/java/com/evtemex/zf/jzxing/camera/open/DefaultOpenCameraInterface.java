/*
 * Opens the first back-facing camera through Camera.open, which returns null when there is none.
 */
package com.evtemex.zf.jzxing.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {
	public Camera open() {
		@SuppressWarnings("ResourceType")
		Camera camera = Camera.open();
		return camera;
	}
}
