/*
 * Posts form parameters to a backend page and routes each JSON reply to one of three delegate
 * handlers, chosen by a type tag that travels with the request. Each send method copies the
 * caller's NameValuePair list into an ETKeyValuePairList, records its tag in requestType and hands
 * both to the inherited postRequest. When a connection finishes, the tag read back from the
 * ETUrlConnection picks handleResponse, handleResponseB or handleResponseC. Failed connections and
 * image results are passed on to ConnectionBase.
 */
package com.melvetra.app.framework.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SendRequest extends ConnectionBase implements ETConnection.ETConnectionListener{
	SendTestDelegate delegate;
	Context context;
	
	/**
	 * These tags must stay distinct constant values, because they serve as switch labels in both
	 * dispatch methods and are stored on each connection to pick the handler.
	 */
	final int kSendRequest = 0;
	final int kSendRequestB = 1;
	final int kSendRequestC = 2;	
	/**
	 * Holds the tag set by the most recent send call. Dispatch reads the tag from the connection
	 * or from the type argument, not from this field, so overlapping requests of different kinds
	 * still reach their own handler.
	 */
	int requestType = kSendRequest;
	
	public SendRequest(SendTestDelegate delegate)
	{
		super(delegate);
		this.delegate = delegate;
	}

	//Sending Request to Backend
    public void sendRequest(String file, List<NameValuePair> list)
	{
		requestType = kSendRequest;
		
    	ETKeyValuePairList kvlist = new ETKeyValuePairList();
        
        for(NameValuePair pair : list)
        	kvlist.add(pair.getName(), pair.getValue());
		
	    postRequest(file, kvlist, requestType);

        Log.i("SendRequest", "postRequestWithString");
	}
	
    public void sendLocationRequest(String file, List<NameValuePair> list)
	{
		requestType = kSendRequestB;
		
    	ETKeyValuePairList kvlist = new ETKeyValuePairList();
        
        for(NameValuePair pair : list)
        	kvlist.add(pair.getName(), pair.getValue());
		
	    postRequest(file, kvlist, requestType);

        Log.i("sendLocationRequest", "postRequestWithString");
	}
    
    public void sendMemberListingRequest(String file, List<NameValuePair> list)
	{
		requestType = kSendRequestC;
		
    	ETKeyValuePairList kvlist = new ETKeyValuePairList();
        
        for(NameValuePair pair : list)
        	kvlist.add(pair.getName(), pair.getValue());
		
	    postRequest(file, kvlist, requestType);

        Log.i("sendMember", "postRequestWithString");
	}
    
    /**
     * Uses the same tag as sendLocationRequest, so its reply arrives at handleResponseB, not at
     * handleResponseC as the first member listing's reply does.
     */
    public void sendMemberListingRefreshRequest(String file, List<NameValuePair> list)
  	{
  		requestType = kSendRequestB;
  		
      	ETKeyValuePairList kvlist = new ETKeyValuePairList();
          
          for(NameValuePair pair : list)
          	kvlist.add(pair.getName(), pair.getValue());
  		
  	    postRequest(file, kvlist, requestType);

          Log.i("sendMemberListing", "postRequestWithString");
  	}

	/**
	 * Dispatches on the type the caller supplies. An unknown type is dropped without any delegate
	 * call.
	 */
	public void receiveResponse(JSONObject jObject, int type)
	{
		Log.i("SendRequest", "receiveResponse");
		Log.i("SendRequest-jObject", ""+jObject);
		switch (type) {
		case kSendRequest:
			delegate.handleResponse(jObject);
			break;
		case kSendRequestB:
			delegate.handleResponseB(jObject);
			break;
		case kSendRequestC:
			delegate.handleResponseC(jObject);
			break;
		default:
			break;
		}
	}

	public static interface SendTestDelegate extends ConnectionBase.ConnectionBaseDelegate 
	{
		public void handleResponse(JSONObject jObject);
		public void handleResponseB(JSONObject jObject);
		public void handleResponseC(JSONObject jObject);
		public void errorResponse(int requestType);
	};

		
	public void errorResponse(int requestType)
	{
		delegate.errorResponse(requestType);
		return;
	}
	
	@Override
	public void didConnectionFinished(ETConnection connection,
			JSONObject jObject) {
		Log.w("Chung", "JSON Finish");
		
		// The cast expects every connection reported here to be an ETUrlConnection; its
		// connectionType is the tag that was passed to postRequest.
		int connectionType = ((ETUrlConnection)connection).connectionType;
		switch (connectionType) {
		case kSendRequest:
			delegate.handleResponse(jObject);
			break;
		case kSendRequestB:
			delegate.handleResponseB(jObject);
			break;
		case kSendRequestC:
			delegate.handleResponseC(jObject);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void didConnectionFinished(ETConnection connection, Bitmap image) {
		super.didConnectionFinished(connection, image);
	}
	@Override
	public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
		super.didConnectionFailed(connection, errorType);
	}
}
