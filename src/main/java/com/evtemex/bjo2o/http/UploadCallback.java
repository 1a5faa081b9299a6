package com.evtemex.bjo2o.http;

/**
 * Receives upload events: start, a rounded progress percent, end of sending, the server reply
 * text, or an error.
 */
public interface UploadCallback {
	public void start();
	public void progress(int filePercent);
	public void end();
	public void success(String result);
	public void error();
}
