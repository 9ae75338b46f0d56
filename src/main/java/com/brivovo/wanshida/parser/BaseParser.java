/*
 * Base for the app's response parsers, which call super(str) first and then parse the same text
 * again for their own payload. The constructor reads the shared envelope keys "code", "message"
 * and "systemNormal". It then sorts the "data" member into dataState by looking at the raw text:
 * spaces are removed, the first `"data":` is found, and the character after it decides whether
 * data is read as an array or an object.
 */
package com.brivovo.wanshida.parser;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析基类
 */
public class BaseParser implements  Serializable{
	
    private static final long serialVersionUID = 36402961453430071L;
	
    /**
     * Stays true unless the response holds a non-null "systemNormal".
     */
    public      boolean              systemNormal=true;
    
    private static final String     CODE             = "code";
    private static final String     SYSTEMNORMAL      = "systemNormal";
    private static final String     MESSAGE          = "message";
    private static final String     DATA             = "data";
    /**
     * Matched literally against the space-stripped text, so it only works once the blanks between
     * key, colon and value are gone.
     */
    private static final String     DATA_STR		 = "\"data\":";
    
    
    public int               code;
    public String            message;
    /**
     * 0 when data is missing, null, a scalar, or its key text is not found; 3 for an empty array
     * or object; 4 for a non-empty one.
     */
    public int               dataState;
    
    public BaseParser(String str) {
    	if(str!=null){
    		String tempJson=str;
    		// Only the space character is removed, not tabs or newlines. The envelope fields below
    		// are read from the untouched str, so "message" keeps its spaces.
    		tempJson = tempJson.replace(" ", "");
    		try {
		      JSONObject result       = new JSONObject(str);
		      JSONObject tempResult   = null;
		      JSONObject data         = null;
		      JSONArray datas         = null;
		      
		      //先解析是否包含code
		      if(result.isNull(CODE) == false) {
		        code                    = result.getInt(CODE);
		      }
		      if(result.isNull(MESSAGE) == false) {
		        message              = result.getString(MESSAGE);
		      }
		      if(result.isNull(SYSTEMNORMAL) == false) {
		    	  systemNormal              =  result.getBoolean(SYSTEMNORMAL);
		      }
		      //解析data数据，如果data数据为空，则dataState为3
		      tempResult              = new JSONObject(tempJson);
		      int index				  = tempJson.indexOf(DATA_STR);
		      // Example: for {"code":100, "data":[{"a":1}]} the stripped text has `"data":[` and
		      // the next character is "[". The array branch runs, the length is 1, and dataState
		      // becomes 4.
		      String UnitStr		  = index < 0 ? "" : tempJson.substring(DATA_STR.length()+index,DATA_STR.length()+index+1);
		      if(UnitStr.equals("[")){
		    	  datas               = tempResult.getJSONArray(DATA);
		    	  if(datas.length() > 0) {
		    		  dataState       = 4;    //datas数据不为空
		    	  } else {
		    		  dataState       = 3;    //datas为空
		    	  }
		      }else if(UnitStr.equals("{")){
		    	  data                = tempResult.getJSONObject(DATA);
		    	  if(data.length() > 0) {
		    		  dataState       = 4;    //data不为空
		    	  } else {
		    		  dataState       = 3;    //data为空
		    	  }
		      }
		      
		    } catch (JSONException e) {
		      // Envelope fields read before the failure keep their values, and dataState stays 0
		      // unless it was already set.
		      e.printStackTrace();
		    }
    	}
	}
}
