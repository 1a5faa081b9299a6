/*
 * A singleton of Gson helpers that turn request objects into JSON and parse server responses into
 * beans or lists. Responses are read in one of several shapes: the whole body, a "data" object, a
 * "data" array, a bare array, or a page object whose "list" field holds an array. The parse4
 * variants catch every exception, log the raw body and return null. Callers therefore must treat
 * null as both "unparseable" and, for lists, "empty".
 */
package com.evtemex.bjo2o.logicservice;

import android.content.Context;

import com.evtemex.bjo2o.bean.CheckCodeBean;
import com.evtemex.bjo2o.tools.LogsTool;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务逻辑
 */
public class HttpLogicService {

	private static HttpLogicService instance;

	private HttpLogicService() {

	}

	/**
	 * Lazily creates the single instance on first call, with no locking.
	 */
	public static HttpLogicService getInstance() {

		if (instance == null) {

			instance = new HttpLogicService();
		}

		return instance;
	}

	/**
	 * 创建验证码请求json
	 * 
	 * @return
	 */
	public String createCheckCodeJson(String mobile, int bizCode) {

		Gson gson = new Gson();
		CheckCodeBean cBean = new CheckCodeBean(mobile, bizCode);

		return gson.toJson(cBean);
	}

	/**
	 * 创建对象请求Json
	 * 
	 * @param src
	 * @return
	 */
	public String createJson(Object src) {

		Gson gson = new Gson();

		return gson.toJson(src);
	}

	/**
	 * 解析
	 * 
	 * @param result
	 * @param classofT
	 * @return
	 */
	public <T> T parseJson(String result, Class<T> classofT) {

		Gson gson = new Gson();

		// Unlike the parse4 variants, this lets Gson's parse exceptions reach the caller.
		return gson.fromJson(result, classofT);
	}

	/**
	 * 解析Json 规则
	 * 解析 data数据
	 * @param result
	 * @param classofT
	 * @return
	 */
    public <T> T parseJson4ObjData(String result, Class<T> classofT) {

		try{
			JSONObject jsonObj = new JSONObject(result);

			// optString gives the nested object's JSON text, which Gson then parses a second time
			// into classofT.
			String data = jsonObj.optString("data");
			Gson gson = new Gson();

			return  gson.fromJson(data, classofT);
		}catch (Exception e){
			LogsTool.e("--->UN parseJson4ObjData; 解析异常！" +result);

			e.printStackTrace();
		}

		return  null;
	}


	/**
	 * 解析Json 规则
	 * 直接解析整个对象
	 * @param result
	 * @param classofT
	 * @return
	 */
	public <T> T parseJson4Object(String result, Class<T> classofT) {

		try{
			Gson gson = new Gson();

			// Same as parseJson, but a parse failure is logged and turned into null instead of
			// thrown.
			return  gson.fromJson(result, classofT);
		}catch (Exception e){
			LogsTool.e("--->UN parseJson4ObjData; 解析异常！" +result);

			e.printStackTrace();
		}

		return  null;
	}
	
	 /**
	 * 解析Json 规则
	 * 解析 data数组数据
	 * @param result
	 * @param classofT
	 * @return
	 */
    public <T> List<T> parseJson4listData(String result, Class<T> classofT) {

		try{
			JSONObject jsonObj = new JSONObject(result);

			JSONArray arrayObj = jsonObj.optJSONArray("data");

			// A missing or empty "data" array returns null rather than an empty list.
			if(arrayObj == null || arrayObj.length()==0){

				return null;
			}

			List<T> list = new ArrayList<T>();

			for (int i = 0; i < arrayObj.length(); i++) {

				// Each element's JSON text is parsed on its own, so one bad element makes the
				// whole call return null through the catch.
				String data = arrayObj.optString(i);

				Gson gson = new Gson();
				list.add(gson.fromJson(data, classofT));
			}

			return  list;
		}catch (Exception e){
			LogsTool.e("--->UN parseJson4ObjData; 解析异常！" +result);

			e.printStackTrace();
		}

		return  null;
	}
    
    
    /**
	 * 解析Json 规则List
	 * @param result
	 * @param classofT
	 * @return
	 */
    public <T> List<T> parseJson4list(String result, Class<T> classofT) {

		try{
			JSONArray arrayObj = new JSONArray(result);

			if(arrayObj == null || arrayObj.length()==0){

				return null;
			}

			List<T> list = new ArrayList<T>();

			for (int i = 0; i < arrayObj.length(); i++) {

				String data = arrayObj.optString(i);

				Gson gson = new Gson();
				list.add(gson.fromJson(data, classofT));
			}

			return  list;
		}catch (Exception e){
			LogsTool.e("--->UN parseJson4ObjData; 解析异常！" +result);

			e.printStackTrace();
		}

		return  null;
	}
    

   
    
    

    /**
     * 分页数据用，解析其中的list字段
     * */
    public <T> List<T> parseJson4PageData(String result, Class<T> classofT){
    	List<T> list = null;
		try{
			JSONObject jsonObj = new JSONObject(result);

			// With no "list" key the result stays null. parseJson4list also returns null on an
			// empty or invalid array, because it catches its own errors.
			if (jsonObj.has("list")) {
				String data = jsonObj.optString("list");
				
				list = parseJson4list(data, classofT);
			}
		}catch (Exception e){
			LogsTool.e("--->UN parseJson4ObjData; 解析异常！" +result);

			e.printStackTrace();
		}
		return list;
	}

	public static void buildCommonError(Context cotext, HttpException exception, String msg) {

	}





}
