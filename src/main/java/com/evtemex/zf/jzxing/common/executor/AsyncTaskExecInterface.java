/*
 * Abstracts starting an AsyncTask with its typed arguments.
 */
package com.evtemex.zf.jzxing.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

	<T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
