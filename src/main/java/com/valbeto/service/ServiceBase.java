/*
 * Wraps calls to one backend whose base URL comes from an Android string resource: SOAP calls
 * through ksoap2, and GET, POST, PUT and DELETE calls through Apache HttpClient that append the
 * method name to that URL. Parameter objects are flattened by reflection, each declared field
 * becoming a query pair, form pair, JSON member or SOAP property. The HTTP methods return the
 * response body as text, which getJsontoClass can then unpack from its success/response/errorCode
 * envelope. Request failures mostly do not throw; they are reported through sendError as messages
 * to the Handler given by setHand, so setHand must be called before any request that can fail.
 */
package com.valbeto.service;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.valbeto.Base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServiceBase implements Serializable{

	
	
	/**
	 * Overwritten by the constructor, so requests always use the resource string.
	 */
	private String ServiceBaseUrl = "https://api.backend.example/rest/";

	private final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	Base bs;
	
	
	
	
	/**
	 * Timeout in milliseconds (100 s), passed only to the SOAP transport; the HTTP methods use
	 * DefaultHttpClient's own settings. Static, so it is shared by every instance.
	 */
	private static int timeout = 100000;

	Activity act;
	Handler hand;

	/**
	 * Receives every message from sendError, which dereferences it, so it must be set before a
	 * call that can fail.
	 */
	public void setHand(Handler hand) {
		this.hand = hand;
	}

	/**
	 * REST method names are appended to the resource URL directly, so it needs its own trailing
	 * slash, while Ksoap inserts a "/" itself.
	 */
	public ServiceBase(Activity _act, int urlResourceId) {
		ServiceBaseUrl = _act.getString(urlResourceId);
		act = _act;
	}

	//UTF encoder and decoder
	String decodeUTF8(byte[] bytes) {
		// Returns null when the charset name is rejected; the exception is only printed.
		String returnString = null;
		try {
			returnString = new String(bytes, UTF8_CHARSET.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnString;
	}

	byte[] encodeUTF8(String string) {
		byte[] returnString = null;
		try {
			returnString = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnString;
	}
	

	//K-SOAP BASED REQUEST
	public Object getResult(String Method, Object obj, Object Params) {
		Object DeSerializedObject = null;

    	// When offline, reports "0004" and returns null without attempting the call.
    	if (!Base.IsInternetConnectionAvalible(act)) {
    		// it means offline version...
    		sendError("0004");
    		return null;
    	}

		
		
		
		// Ksoap never throws; on any failure it yields "{success:false}", which is then parsed
		// like a real reply.
		String KSOAPResult = Ksoap(Method, Params); 

		try {
			// obj only supplies the target class, which needs an accessible no-argument
			// constructor; otherwise the exception is caught and null is returned.
			Object NewObj = obj.getClass().newInstance();

			Gson gson = new Gson();
			DeSerializedObject = gson.fromJson(KSOAPResult, NewObj.getClass());
		} catch (Exception ex) {

			DeSerializedObject = null;
			ex.printStackTrace();
		}

		return DeSerializedObject;

	}

	public String Ksoap(String Method, Object Params){
		String SOAP_ACTION = ServiceBaseUrl + "/" + Method;
		String METHOD_NAME = Method;
		String NAMESPACE = "http://tempuri.org/";
		String URL = ServiceBaseUrl;
		String Result = "{success:false}";
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// Each declared field becomes a property named after the field, in reflection order; a
			// field that f.get cannot read throws into the silent catch and leaves the default
			// result.
			for(Field f: Params.getClass().getDeclaredFields()) {
				request.addProperty(f.getName(), f.get(Params)); 
			}
			
			// A SOAP 1.2 envelope with dotNet encoding; the response's string form is returned,
			// and getResult expects it to be JSON.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeout);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			Result = String.valueOf(response);
		} catch (Exception ex) {
			
		}

		return Result;
	}
	
	//JSON BASED REQUEST

	public String requestPost(String Method, Object ParamsJson, Object Params) {

		String MainResult = "";
		HttpPost method;

		try {

			method = new HttpPost(encodeUrl(ServiceBaseUrl + Method));
			
			//Parametreleri guncelleyelim 
			if(Params != null)
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// setEntity runs once per field with the list built so far, so the last call
				// leaves a form body holding every field; with no fields no entity is set.
				for(Field f: Params.getClass().getDeclaredFields()) {
					nameValuePairs.add(new BasicNameValuePair(f.getName(), String.valueOf(f.get(Params))));
					method.setEntity(new UrlEncodedFormEntity(nameValuePairs));	
				}
			}
			
			
			method.addHeader("User-Agent",
					"Mozilla/5.0 (Windows; U; >Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
			method.addHeader("Content-Type", "application/json");
			
	        HttpResponse httpResponse = executeMethod(method);
			// A read timeout or a refused connection is thrown from here and reported as "0001".
			if (httpResponse.getStatusLine().getStatusCode() != -1) {
				// getEntity() can be null for a response without a body; the resulting
				// NullPointerException is reported as "0005". Any other failure, such as a
				// malformed URL, gives "0002", and "" is returned on every error path.
				InputStream instream = httpResponse.getEntity().getContent();
				
				MainResult = convertStreamToString(instream);
			}	
		}
		 catch (SocketTimeoutException e) {
			e.printStackTrace();
			sendError("0001");
		}
		 catch (SocketException e) {
			e.printStackTrace();
			sendError("0001");
		}catch (NullPointerException e) {
			sendError("0005");
			e.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
			sendError("0002");
		}
		return MainResult;

	}
	

    /**
     * Creates a new client per call; a timeout, connection or protocol failure is thrown to the
     * caller, which reports it.
     */
    private HttpResponse executeMethod(HttpUriRequest method) throws IOException {
  	    HttpClient httpClient = new DefaultHttpClient();
  	    return httpClient.execute(method);
    }
	
    /**
     * Appends each field of Params to the request's query string as name=value, e.g. "?FBID=7".
     */
    private void addQuery(HttpRequestBase method, Object Params) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for(Field f: Params.getClass().getDeclaredFields()) {
			nameValuePairs.add(new BasicNameValuePair(f.getName(), String.valueOf(f.get(Params))));
		}
		URI uri = method.getURI();
		// If the URI already has a query, e.g. base/m?x=1, the pairs are joined with "&", giving
		// base/m?x=1&FBID=7; values are form-encoded, so a space becomes "+".
		method.setURI(new URI(uri + (uri.getRawQuery() == null ? "?" : "&")
				+ URLEncodedUtils.format(nameValuePairs, "UTF-8")));
    }

    private String encodeUrl(String url) {
		// Re-encodes only query values. For "a?x=1 2&y=z", the result is "a?x=1%202&y=z". A pair
		// without "=" throws an index exception; a value may be empty or hold "=".
		if(url.indexOf('?') > 0)
		{
			String[] params = url.substring(url.indexOf('?') + 1, url.length()).split("&");
			String[] tw;
			for(int i = 0 ; i < params.length ; i++)
			{
				tw = params[i].split("=", 2);
				params[i] = tw[0] + "=" + Uri.encode(tw[1]);
			}
			// Keeps everything up to and including the first '?', then rejoins the encoded pairs
			// with '&'.
			String newUrl = url.substring(0, url.indexOf('?') + 1);
			for(int i = 0 ; i < params.length ; i++)
			{
				newUrl += params[i];
				if(i != params.length - 1)
					newUrl += "&";
			}
			
			url = newUrl;
		}
		return url;
    }
    
	public String requestGet(String Method, Object Params) {

		String MainResult = "";
		HttpGet method;
		

		try {

			// Params go into the URL's query string.
			method = new HttpGet(encodeUrl(ServiceBaseUrl + Method));
			
			// encodeUrl runs before addQuery, so the pairs appended here, already encoded by
			// URLEncodedUtils, are not encoded a second time.
			if(Params != null)
			{
				addQuery(method, Params);
			}
			
			method.addHeader("User-Agent",
					"Mozilla/5.0 (Windows; U; >Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
			method.addHeader("Content-Type", "application/json");
			
	        HttpResponse httpResponse = executeMethod(method);
			if (httpResponse.getStatusLine().getStatusCode() != -1) {
				InputStream instream = httpResponse.getEntity().getContent();
				MainResult = convertStreamToString(instream);					
			}
		} 
		 catch (SocketTimeoutException e) {
			e.printStackTrace();
			sendError("0001");
		}
		 catch (SocketException e) {
			e.printStackTrace();
			sendError("0001");
		}catch (NullPointerException e) {
			sendError("0005");
			e.printStackTrace();
		}catch (Exception ex) {
			sendError("0002");
			ex.printStackTrace();
		}
		return MainResult;
	}
	
	public String requestPut(String Method, Object ParamsJson, Object Params) {

		String MainResult = "";
		HttpPut method;

		try {

			method = new HttpPut(encodeUrl(ServiceBaseUrl + Method));
			
			if(Params != null)
			{
				// Query parameters come from Params and the body from ParamsJson; either may be
				// null.
				addQuery(method, Params);
			}

			JSONObject jsonObjSend = new JSONObject();
			if(ParamsJson != null)
			{
				// Each field is put into the JSON object and the entity is rebuilt from it, so the
				// final entity carries every field as UTF-8 JSON. A null field value removes that
				// key, so it is left out of the body.
				for(Field f: ParamsJson.getClass().getDeclaredFields()) {
					jsonObjSend.put(f.getName(), f.get(ParamsJson));
					StringEntity se = new StringEntity(jsonObjSend.toString(), "UTF-8");
					
					method.setEntity(se);	
				}				
			}
			
			method.addHeader("User-Agent",
					"Mozilla/5.0 (Windows; U; >Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
			method.addHeader("Content-Type", "application/json");

	        HttpResponse httpResponse = executeMethod(method);
	        int code = httpResponse.getStatusLine().getStatusCode();
			if (code != -1) {
				InputStream instream = httpResponse.getEntity().getContent();
				
				MainResult = convertStreamToString(instream);					
			}
		} 
		 catch (SocketTimeoutException e) {
			e.printStackTrace();
			sendError("0001");
		
		}
		 catch (SocketException e) {
			e.printStackTrace();
			sendError("0001");
		}catch (NullPointerException e) {
			sendError("0005");
			e.printStackTrace();
		}catch (Exception ex) {
			sendError("0002");
			ex.printStackTrace();
		}
		return MainResult;
	}
	
	public String requestDelete(String Method, Object Params) {

		String MainResult = "";
		HttpDelete method;

		try {

			// Same flow and error codes as requestGet; parameters go only into the query string
			// and no body is sent.
			method = new HttpDelete(encodeUrl(ServiceBaseUrl + Method));
			
			if(Params != null)
			{
				addQuery(method, Params);
			}
			method.addHeader("User-Agent",
					"Mozilla/5.0 (Windows; U; >Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
			method.addHeader("Content-Type", "application/json");

	        HttpResponse httpResponse = executeMethod(method);
			if (httpResponse.getStatusLine().getStatusCode() != -1) {
				InputStream instream = httpResponse.getEntity().getContent();
				MainResult = convertStreamToString(instream);							
			}
		
		}  
		 catch (SocketTimeoutException e) {
			e.printStackTrace();
			sendError("0001");
		}
		 catch (SocketException e) {
			e.printStackTrace();
			sendError("0001");
		}catch (NullPointerException e) {
			sendError("0005");
			e.printStackTrace();
		}catch (Exception ex) {
			sendError("0002");
			ex.printStackTrace();
		}
		return MainResult;
	}
	
	//OTHER TOUSEFULL FUNCTIONS
	
	public String getLocalIpAddress() {
		try {
			// Returns the first non-loopback address in enumeration order, IPv4 or IPv6, as text;
			// null when none exists or the interfaces cannot be listed.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("ipadress", ex.toString());
		}
		return null;
	}

	private String convertStreamToString(InputStream is)
    {
    	 
          // Uses the platform default charset and readLine, so "\r\n" and "\n" both become "\n"
          // and a non-empty body always ends with "\n". On a read error the text read so far is
          // returned; the stream is closed in every case.
          BufferedReader reader = new BufferedReader(new InputStreamReader(is));
          StringBuilder sb = new StringBuilder();
     
          String line = null;
          try {
              while ((line = reader.readLine()) != null) {
                  sb.append(line + "\n");
              }
          } catch (IOException e) {
              e.printStackTrace();
    } finally {
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
          }
     
          return sb.toString();
    }
    
    private String convertToHex(byte[] data) 
    { 
        StringBuilder buf = new StringBuilder();
        
        for (int i = 0; i < data.length; i++) 
        { 
            // The unsigned shift and mask take the high nibble even for negative bytes: 0xAF is
            // -81, and (-81 >>> 4) & 0x0F is 0xA.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            // The loop body runs exactly twice per byte, high nibble then low, so 0xAF becomes
            // "af" and each byte yields two lowercase hex digits.
            int two_halfs = 0;
            
            do 
            { 
                if ((0 <= halfbyte) && (halfbyte <= 9)) 
                {
                    buf.append((char) ('0' + halfbyte));
                }
                else 
                {
                    buf.append((char) ('a' + (halfbyte - 10)));
                }
                
                halfbyte = data[i] & 0x0F;
                
            } while(two_halfs++ < 1);
        } 
        
        return buf.toString();
    } 
 
    //SHA-1 TIPINDE UYGULAMA HASH
    public String SHA1(String text)  { 
    	
        MessageDigest md;
        byte[] sha1hash = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 maps each char to one byte, so text.length() equals the byte count;
			// characters above U+00FF are encoded as '?' and hashed as such.
			md.update(text.getBytes("iso-8859-1"), 0, text.length()); 
	        sha1hash = md.digest(); 
	        // Gives 40 lowercase hex digits; "" is returned only if the algorithm or the charset
	        // is unavailable.
	        return convertToHex(sha1hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} 
		
		return "";
      
    } 
    
 

    
	public Object getJsontoClass(Object o, String json) throws Exception {
		Gson gson = new Gson();

		Object Result = null;
		Object NewObj;

		try {

			JSONObject jObject;

			jObject = new JSONObject(json);
			// getString also accepts a JSON boolean and returns "true" or "false", so success may
			// arrive as a boolean or a string. A missing key or malformed JSON throws
			// JSONException, which is only printed, and null is returned.
			String status = jObject.getString("success");

			

			if (status.equalsIgnoreCase("true")) {
				// A null o means the caller only wants to know that the call succeeded, so the
				// result is Boolean true.
				if (o == null) {
					Result = true;
				} else {
					String response = jObject.getString("response");

					// response başında [ ]Listelerde var , onlardan kurtulalım
					if(response.indexOf("[") == 0)
					{
						// A top-level array is wrapped as {"c":[...]}, so the target class must
						// expose the list as field c.
						response =  "{\"c\":" + jObject.getString("response") + "}";
					}
					
					// A response of "true" or "false", in any letter case, is returned as a
					// Boolean even when o names another type.
					if(response.equalsIgnoreCase("true") || response.equalsIgnoreCase("false"))
					{
						Result = Boolean.parseBoolean(response);
					}
					else
					{
						Result = response;
						// When o is a String the raw response text is returned. Any other class is
						// filled by Gson and needs a no-argument constructor; Gson's syntax errors
						// are not caught here and reach the caller.
						if (o.getClass() != String.class)
						{
							NewObj = o.getClass().newInstance();
							Result = gson.fromJson(response, NewObj.getClass());
						}
					}
				}
			} else {
				// On failure the server's errorCode is forwarded to the handler and null is
				// returned; without an errorCode key a JSONException is printed and no message is
				// sent.
				String errorCode = jObject.getString("errorCode");

				sendError(errorCode);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return Result;
	}
    
	private void sendError(String errorCode) {
		// The one-argument form always sends isExit as false.
		sendError(errorCode, false);
	}
	
	private void sendError(String errorCode, boolean isExit) {
		// The Bundle carries error=true, the code and isExit, and the handler receives it on its
		// own thread; a null hand throws NullPointerException here.
		Message msg = new Message();
		Bundle bdl = new Bundle();

		bdl.putBoolean("error", true);
		bdl.putString("errorCode", errorCode);
		bdl.putBoolean("isExit", isExit);

		msg.setData(bdl);
		hand.sendMessage(msg);
	}
	
}
