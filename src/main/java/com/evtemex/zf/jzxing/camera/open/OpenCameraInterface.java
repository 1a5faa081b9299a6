/*
 * Abstraction for obtaining a Camera, so the way it is opened can vary.
 */
package com.evtemex.zf.jzxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
	public Camera open() ;
}
