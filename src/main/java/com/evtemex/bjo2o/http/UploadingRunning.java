/*
 * Sends text fields and local files to a URL as one multipart/form-data POST on a worker thread,
 * reporting through UploadCallback. run hands off to uploadToServer. That method first totals the
 * expected bytes with getContentLength, opens the request with getUploadConnection, and writes the
 * text parts from buildPostParams. It then writes each file's header from buildFileParams followed
 * by its bytes, and finally the closing boundary. On HTTP 200 the reply text goes to success;
 * otherwise error is called. Another thread may call setExitFlag at any time; the flag is checked
 * between steps, and once set the upload returns without calling end, success or error.
 * disConnection releases the stream and connection both before and after each upload.
 */
package com.evtemex.bjo2o.http;

import android.os.Build;

import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.tools.LogsTool;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class UploadingRunning implements Runnable{
	
	/**
	 * Kept in a field so that disConnection can close the connection from outside uploadToServer.
	 */
	private HttpURLConnection mConnection=null;
	private UploadCallback mUploadCallback;

	private Map<String, String> mPostParams;
	private Map<String, String> mFilePaths;
	
	private static final String MULTIPART_FROM_DATA = "multipart/form-data";  
	private static final String PREFIX = "--";  
	private static final String LINEND = "\r\n";  
	private static final String CHARSET = "UTF-8";
	private static final int TIME_OUT_FOR_NOT_WIFI = 5 * 60 * 1000; //5分钟
	private static final int TIME_OUT_FOR_CONNECT = 60 * 1000; //1分钟
	private static final int TIME_OUT_FOR_READ = 60 * 1000; //1分钟
	/**
	 * Static, so every instance shares one random boundary per class load; the Content-Type header
	 * and every part delimiter in the body use this same value.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private String serverUri;
	/**
	 * Volatile so that a flag set by another thread is seen by the upload loop without locking.
	 */
	private volatile boolean exitThreadFlag = false;
	private DataOutputStream  mDataOutStream=null;
	
	public UploadingRunning(String serverUri,Map<String, String> mPostParams,Map<String, String> mFilePaths,UploadCallback callback){
		
		this.serverUri = serverUri;
		this.mPostParams = mPostParams;
		this.mFilePaths = mFilePaths;
		this.mUploadCallback=callback;
		exitThreadFlag = false;
		
	}

	@Override
	public void run() {
		uploadToServer(serverUri, mPostParams, mFilePaths);
	}
	
    public String upload() {  
        return null;  
    }  
	
    public void setExitFlag(boolean ExitFlag){
    	this.exitThreadFlag = ExitFlag;
    }
    
    /**
     * Closes the output stream before the connection, and nulls each field so that a repeated call
     * does nothing; any exception is only logged.
     */
    public void disConnection(){
    	
    	try {
        	
        	if(mDataOutStream!=null){
    			mDataOutStream.close();
    			mDataOutStream=null;
    			LogsTool.i("--->UPLOAD 关闭output成功");
    		}
			if(mConnection!=null){
				mConnection.disconnect();
				mConnection=null;
				LogsTool.i("--->UPLOAD 关闭connect成功");
			}
			
			
        } catch (Exception e) {
        	LogsTool.e("--->UPLOAD 关闭连接异常！！");
        }
    }
    
	public void uploadToServer(String actionUrl,
			Map<String, String> postParams, Map<String, String> filePaths) {
		StringBuilder bodyTextSb;
		String contentDesc;
		String fileNameInLocal;
		int percent;
		byte[] buffer ;
		int length;
		InputStream is;
		StringBuilder res ;
		InputStream inStream ;
		InputStreamReader inStreamReader ;
		BufferedReader reader ;
		String inputLine;
		String jsonData;
		int result_code;
		long cuurentAddLen;
		
		// The total is counted in the same units that cuurentAddLen adds below, so percent reaches
		// about 100 after the last file. If both maps are empty the total is 0, and the float
		// division gives NaN, which casts to 0 rather than throwing.
		long contentLen = getContentLength(postParams, filePaths);
		cuurentAddLen = 0;
		long st = System.currentTimeMillis();
		LogsTool.d("--->UPLOAD 开始上传");

		// SDK 8 以下关闭 keep-alive
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}

		try {
			// Clears any stream or connection left from an earlier run of this same instance
			// before opening a new one.
			disConnection();
			
			// An exit requested before connecting returns without any callback; the finally block
			// still runs.
			if (exitThreadFlag) {return;}
			
			mConnection = getUploadConnection(actionUrl);
			
			LogsTool.d("--->UPLOAD 获取到连接  time:"
					+ (System.currentTimeMillis() - st));

			if (mUploadCallback != null) {
				mUploadCallback.start();
			}
			
			// Because chunked streaming is set on the connection, this stream sends data as it is
			// written instead of buffering the whole body.
			mDataOutStream = new DataOutputStream(mConnection.getOutputStream());
			// -------------------------------------------------------
			// ---------------- 发送普通字段----------------------------
			bodyTextSb = new StringBuilder();
			bodyTextSb.append(buildPostParams(postParams));

			mDataOutStream.write(bodyTextSb.toString().getBytes());
			// This counts characters, not bytes, matching how getContentLength counted the text
			// parts.
			cuurentAddLen += bodyTextSb.toString().length();
			if (mUploadCallback != null) {
				// The percent is rounded to the nearest integer; for example, 300 of 1200 gives
				// 100f*300/1200 = 25.0, plus 0.5, cast to 25.
				percent = (int) ((100f * cuurentAddLen / contentLen) + 0.5f);
				mUploadCallback.progress(percent);
			}
			mDataOutStream.flush();

			if (exitThreadFlag) {return;}

			LogsTool.d("--->UPLOAD write text ok.  time:"
					+ (System.currentTimeMillis() - st));

			// -----------------------------------------------------------
			// ---------------- 发送文件字段----------------------------
			buffer = new byte[1024 * 16];

			// Each key is the form field name and each value is a local file path.
			for (String mFilePath : filePaths.keySet()) {

				fileNameInLocal = filePaths.get(mFilePath);
				
				// Null or empty paths and missing files send no part at all, as getContentLength counts.
				if (fileNameInLocal == null || fileNameInLocal.length() == 0 || !new File(fileNameInLocal).exists()) {continue;}

				File mFile = new File(fileNameInLocal);

				// ---------------- 拼接文件描述字段 ----------------------------
				contentDesc = buildFileParams(mFilePath, mFile);
				mDataOutStream.write(contentDesc.getBytes());
				cuurentAddLen += contentDesc.length();
				if (mUploadCallback != null) {
					percent = (int) ((100f * cuurentAddLen / contentLen) + 0.5f);
					mUploadCallback.progress(percent);
				}
				if (exitThreadFlag) {return;}

				LogsTool.d("--->UPLOAD 完成一个文件头信息写入. 文件名:"
						+ mFile.getName() + ", time:"
						+ (System.currentTimeMillis() - st));
				// ---------------- 拼接文件数据字段 ----------------------------

				// -------------- 文件拼接 --------------------------------
				if (mFile.exists()) {
					is = new FileInputStream(mFile);
					// Holds the last percent reported, so progress fires only when the rounded
					// value rises and not on every 16 KB chunk. For a 1 MB file in a 1.1 MB total,
					// each chunk adds about 1.5 points.
					int tempForPercent = (int) ((100f * cuurentAddLen / contentLen) + 0.5f);
					try {
						while ((length = is.read(buffer)) != -1) {
							mDataOutStream.write(buffer, 0, length);
							mDataOutStream.flush();
							cuurentAddLen += length;
							if (mUploadCallback != null) {
								percent = (int) ((100f * cuurentAddLen / contentLen) + 0.5f);
								if ((percent - tempForPercent) > 0) {
									mUploadCallback.progress(percent);
									tempForPercent = percent;
								}
							}
							// This break leaves only the read loop; the finally block still closes
							// the file, and the check after it returns.
							if (exitThreadFlag) {break;}
						}
					} finally {
						is.close();
					}

					if (exitThreadFlag) {return;}
					// CRLF ends the file part before the next boundary; getContentLength counts it
					// as LINEND.length() for each existing file.
					mDataOutStream.write(LINEND.getBytes());
					mDataOutStream.flush();
					cuurentAddLen += LINEND.length();

					if (exitThreadFlag) {return;}
					LogsTool.d("--->UPLOAD 完成一个文件数据写入. 文件名:"
							+ mFile.getName() + ", time:"
							+ (System.currentTimeMillis() - st));
				}
			}

			// -------------------- 写入终止标记位 ----------------------
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			// The closing "--boundary--" line is counted neither here nor in getContentLength, so
			// it does not affect the percent.
			mDataOutStream.write(end_data);
			mDataOutStream.flush();

			if (exitThreadFlag) {return;}
			LogsTool.d("--->UPLOAD 完成结束标记写入. time:"
					+ (System.currentTimeMillis() - st));

			// The body must be finished and closed before the response is read; end() therefore
			// means sending is done, not that the server has answered.
			mDataOutStream.close();
			if (mUploadCallback != null) {mUploadCallback.end();}

			LogsTool.d("--->UPLOAD  内容发送完成,关闭outputStream,开始取得服务器回执信息.   time:"
					+ (System.currentTimeMillis() - st));

			//--------------获取服务器返回-----------------
			
			result_code = mConnection.getResponseCode();

			LogsTool.d("--->UPLOAD 得到服务器回执信息. 状态码:" + result_code + ", time:"
					+ (System.currentTimeMillis() - st));
			if (exitThreadFlag) {return;}

			// Only status 200 counts as success; any other code, including other 2xx codes, goes
			// to error() with no body.
			if (result_code == HttpURLConnection.HTTP_OK) {
				res = new StringBuilder();

				inStream = mConnection.getInputStream();
				inStreamReader = new InputStreamReader(inStream, "UTF-8");
				reader = new BufferedReader(inStreamReader);

				// readLine drops line breaks, so a reply of several lines is joined into one
				// string with no separators.
				while ((inputLine = reader.readLine()) != null) {
					res.append(inputLine);

					if (exitThreadFlag) {break;}
				}

				inStream.close();
				inStreamReader.close();
				reader.close();
				if (exitThreadFlag) {return;}

				jsonData = res.toString();
				if (mUploadCallback != null) {
					mUploadCallback.success(jsonData);
				}

				LogsTool.i("--->UPLOAD 上传状态服务器回执消息. message:"
						+ jsonData + ", time : "
						+ (System.currentTimeMillis() - st));
			} else {
				if (mUploadCallback != null) {
					mUploadCallback.error();
				}
			}
		} catch (Exception e) {
			// Any exception thrown while connecting, writing or reading lands here and triggers
			// error().
			LogsTool.e("--->UPLOAD 上传出错！" + e.getMessage());
			e.printStackTrace();
			if (mUploadCallback != null) {
				mUploadCallback.error();
			}
		} finally {
			// Runs on every path, including the early exit returns, so the stream and connection
			// are always released.
			disConnection();
		}
	}
	
	//计算上传参数和文件的总长度
	private long getContentLength(final Map<String, String> postParams,
			final Map<String, String> filePaths) {

		long contentLen;
		String contentDesc;
		File mFile;
		String fileNameInLocal;

		// 计算传输content的总长度，用于回调
		contentLen = buildPostParams(postParams).length();

		// Files are skipped under the same tests used when writing: a null path, or a path whose
		// file does not exist. For example, 200 characters of text plus one 1000-byte file with a
		// 150-character header gives 200 + 150 + 1000 + 2 = 1352.
		for (String mFilePath : filePaths.keySet()) {
			fileNameInLocal = filePaths.get(mFilePath);
			if (fileNameInLocal == null) {continue;}

			mFile = new File(fileNameInLocal);
			if (mFile.exists()) {
				// 计算文件描述部分的长度
				contentDesc = buildFileParams(mFilePath, mFile);
				contentLen += mFile.length() + LINEND.length()
						+ contentDesc.length();
			}
		}

		return contentLen;
	}

	// 拼装上传参数
	private String buildPostParams(final Map<String, String> postParams) {
		
		StringBuilder sb = new StringBuilder();
		// Each entry becomes one part: a boundary line, then disposition, type and encoding
		// headers, a blank line, the value, and CRLF. An empty map gives an empty string, and a
		// null value is appended as the text "null".
		for (Map.Entry<String, String> entry : postParams.entrySet()) {
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINEND);
			sb.append("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"" + LINEND);
			sb.append("Content-Type: text/plain; charset=UTF-8" + LINEND);
			sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
			sb.append(LINEND);
			sb.append(entry.getValue());
			sb.append(LINEND);
		}

		return sb.toString();
	}
	
    // 拼装文件数据头  
    private String buildFileParams(final String fileName,final File file) {  
        StringBuilder sb = new StringBuilder();  
        sb.append(PREFIX);  
        sb.append(BOUNDARY);  
        sb.append(LINEND);  
        // The name attribute is the form field key, while filename is only the last path segment
        // of the local file. The file bytes and the trailing CRLF are written by the caller, not
        // here.
        sb.append("Content-Disposition: form-data; name=\"" + fileName + "\"; filename=\"" + file.getName() + "\"" + LINEND);  
        sb.append("Content-Type: application/octet-stream; charset=UTF-8" + LINEND);  
        sb.append(LINEND);
        return sb.toString();  
    }  
	
    /**
     * 得到请求连接
     */
    private HttpURLConnection getUploadConnection(String reqUrl) throws Exception{
    	URL url = new URL(reqUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Chunked mode sends the body in 128 KB chunks without a Content-Length header, so large
        // files are never held whole in memory.
        conn.setChunkedStreamingMode(128 * 1024);// 128K
        conn.setReadTimeout(TIME_OUT_FOR_READ);
        conn.setConnectTimeout(TIME_OUT_FOR_CONNECT);
        conn.setDoInput(true);  // 允许输入
        conn.setDoOutput(true); // 允许输出
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        // The request is authorized by the current user token from UserInfoService, read each time
        // a connection is opened.
        conn.setRequestProperty("authorization", UserInfoService.getInstance().getUserToken());
        conn.setRequestProperty("Charsert", "UTF-8");
        // The boundary here must match the one used in the body, which holds because both use the
        // static BOUNDARY.
        conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);  
        
        return conn;
    }
}
