/*
 * Keeps the user summary in a lazily created singleton and fetches a fresh one from the server.
 * isLogined checks the access token saved in shared preferences. requestPersonalData posts a
 * common request body as JSON to the summary endpoint, parses the reply with Gson and replaces the
 * stored summary before notifying the listener. Until a request succeeds, getRepUserv2Summary
 * returns the empty RepUserv2Summary created when the field is initialized.
 */
package com.veldafen.customer.data;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.poji.order.req.StandRequestPoji;
import com.veldafen.customer.poji.percenter.rep.RepUserv2Summary;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class PersonalData {
	private static PersonalData instance;	
	
	public static PersonalData getPersonalData() {
		if(instance == null) {
			instance = new PersonalData();
		}
		
		return instance;
	}
	
	public boolean isLogined(Context c) {
		SharedPreferenceHandler handle = new SharedPreferenceHandler(c);
		
		String token = handle.getAccessToken();
		// Only an empty string counts as logged out; any other token counts as logged in, whether
		// or not the server still accepts it.
		if(token.equals("")) {
			return false;
		} 
		else
		{
			return true;
		}
	}

	private RepUserv2Summary repUserv2SummaryPoji = new RepUserv2Summary();
	
	public RepUserv2Summary getRepUserv2Summary() {
		return repUserv2SummaryPoji;
	}
	
	public interface RequestPersonalDataListener {
		public void onSuccess(RepUserv2Summary data);
		public void onFail();
	}
	
	public void requestPersonalData(final RequestPersonalDataListener listener) throws UnsupportedEncodingException {
		GlobalVariable gVar = GlobalVariable.getInstance();
		StandRequestPoji poji = new StandRequestPoji();
		// This runs before toJson below, so the posted body includes whatever common values
		// GlobalVariable sets on it.
		gVar.setCommonRequestParamsPoji(poji);
				
	    HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
	    params.setContentType("application/json");
	    // StringEntity(String) declares UnsupportedEncodingException, which is why this method
	    // declares it too.
	    params.setBodyEntity(new StringEntity(poji.toJson()));
	    http.send(HttpRequest.HttpMethod.POST, 
	    		  ServerUrl.summaryV2(),
	        params,
	        new RequestCallBack<Object>() {
	            @Override
	            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
	            	
	            	Gson gson = new Gson();
	            	// The response result is cast to String before parsing. The field is replaced
	            	// before the listener runs, so getRepUserv2Summary already returns the new
	            	// data inside onSuccess.
	            	repUserv2SummaryPoji = gson.fromJson((String)objectResponseInfo.result, RepUserv2Summary.class);
	            	
	            	if(listener != null) { listener.onSuccess(repUserv2SummaryPoji); }
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            	// On failure the stored summary is left as it was, and the listener receives
	            	// no error details. Both callbacks accept a null listener.
	            	if(listener != null) { listener.onFail(); }
	            }
	 });
	}
}
