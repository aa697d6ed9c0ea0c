/*
 * Tests ServiceBase's REST, reply-parsing, SOAP and SHA1 methods and Base's helpers against the
 * JDK's HttpServer on a free local port. The server records each request as "method URI
 * content-type body" in request. It answers with replyBytes if set, otherwise reply, sent under
 * replyType. ServiceBase takes its base URL from Caller's string resource and reports failures as
 * messages to a main-looper Handler. errors() runs that looper, so the codes are collected before
 * the assertions.
 */
package com.valbeto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.valbeto.service.GetHighScoresParamsJustBasketball;
import com.valbeto.service.ServiceBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ServiceBase (REST, replies, SOAP, SHA1) and Base, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Resource id that Caller's Resources answers with baseUrl; any other id goes to the real
	 * resources.
	 */
	static final int BASE_URL = 0x7f0effff;

	/** The caller: its string resource BASE_URL holds the service's base address. */
	public static class Caller extends Activity {
		/**
		 * Static so it can be set before Robolectric creates the activity; the SOAP test changes
		 * it and then builds a new service.
		 */
		static String baseUrl;
		Resources resources;

		@SuppressWarnings("deprecation")
		@Override
		public Resources getResources() {
			// The wrapper is built on the first call and reused afterwards.
			if (resources == null) {
				Resources app = super.getResources();
				// This Resources constructor is deprecated, hence the suppression; it shares the
				// app's assets, display metrics and configuration.
				resources = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == BASE_URL ? baseUrl : super.getString(id);
					}
				};
			}
			return resources;
		}
	}

	HttpServer server;
	String request, reply = "", replyType = "application/json";
	byte[] replyBytes;
	List<String> errors = new ArrayList<>();
	ServiceBase service;
	Caller caller;

	@Before
	public void startServerAndCaller() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// If the request has no Content-Type header, the string holds "null" in its place.
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// Once set, replyBytes takes the place of reply, for binary bodies such as the PNG.
			byte[] body = replyBytes != null ? replyBytes : reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", replyType);
			// Every reply has status 200 and the exact body length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The trailing slash puts relative paths such as "items?q=a" under /rest/.
		Caller.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/";
		// setup takes the activity through create, start and resume, so it can serve resources and
		// system services.
		caller = Robolectric.buildActivity(Caller.class).setup().get();
		service = newService();
	}

	private ServiceBase newService() {
		ServiceBase service = new ServiceBase(caller, BASE_URL);
		service.setHand(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each failure message carries its code under "errorCode"; the list keeps the
				// codes in arrival order.
				errors.add(msg.getData().getString("errorCode"));
			}
		});
		return service;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private List<String> errors() {
		// Runs the messages posted to the main looper; without this, codes sent by ServiceBase
		// would not be in the list yet.
		shadowOf(Looper.getMainLooper()).idle();
		return errors;
	}

	/**
	 * Parameters with only FBID set, used as query fields, as a body and as the class a reply is
	 * parsed into.
	 */
	private static GetHighScoresParamsJustBasketball fbid(int id) {
		GetHighScoresParamsJustBasketball p = new GetHighScoresParamsJustBasketball();
		p.setFBID(id);
		return p;
	}

	@Test
	public void restCallsSendTheirFieldsAndReturnTheBody() {
		reply = "done";
		// The returned body ends with an added newline, and the space in the path goes out as %20.
		assertEquals("done\n", service.requestGet("items?q=a b&n=1", null));
		assertTrue(request, request.startsWith("GET /rest/items?q=a%20b&n=1 "));
		service.requestPost("save", null, fbid(7));
		// With the second argument null, the third's fields go in the body as FBID=7.
		assertTrue(request, request.startsWith("POST /rest/save ") && request.endsWith(" FBID=7"));
		service.requestPut("put", fbid(8), fbid(1));
		// For PUT the second argument is sent as a JSON body and the third's fields as the query.
		assertTrue(request, request.startsWith("PUT /rest/put?FBID=1 application/json") && request.endsWith(" {\"FBID\":8}"));
		assertEquals("done\n", service.requestDelete("del", fbid(9)));
		assertTrue(request, request.startsWith("DELETE /rest/del?FBID=9 "));
		service.requestGet("items?q=a", fbid(10));
		// Fields are joined with & when the path already has a query.
		assertTrue(request, request.startsWith("GET /rest/items?q=a&FBID=10 "));
		assertEquals(Arrays.asList(), errors());

		service.requestGet("items?novalue", null);
		server.stop(0);
		// With the server stopped, the POST returns an empty string.
		assertEquals("", service.requestPost("save", null, null));
		// The codes arrive in call order: "0002" for the query part without a value, then "0001"
		// for the failed POST.
		assertEquals(Arrays.asList("0002", "0001"), errors());
	}

	/** A class with the field c that a top-level array is wrapped in. */
	public static class Numbers {
		/**
		 * Takes the response when it is a JSON array rather than an object.
		 */
		public List<Integer> c;
	}

	@Test
	public void repliesAreParsedIntoTheGivenClass() throws Exception {
		// With a null target and no response field, the result is true.
		assertEquals(true, service.getJsontoClass(null, "{\"success\":true}"));
		// An empty-string target gives the response as raw text, except that the text "false"
		// comes back as Boolean false.
		assertEquals("raw", service.getJsontoClass("", "{\"success\":true,\"response\":\"raw\"}"));
		assertEquals(false, service.getJsontoClass("", "{\"success\":true,\"response\":\"false\"}"));
		assertEquals(5, ((GetHighScoresParamsJustBasketball) service.getJsontoClass(fbid(0),
				"{\"success\":true,\"response\":{\"FBID\":5}}")).getFBID());
		assertEquals(Arrays.asList(1, 2), ((Numbers) service.getJsontoClass(new Numbers(),
				"{\"success\":true,\"response\":[1,2]}")).c);
		// A reply with success false gives null and posts its errorCode.
		assertNull(service.getJsontoClass(fbid(0), "{\"success\":false,\"errorCode\":\"0042\"}"));
		assertEquals(Arrays.asList("0042"), errors());
	}

	@Test
	public void soapCallSendsTheFieldsAndParsesTheResultOrFailsOffline() {
		// The SOAP endpoint is the base URL plus the .asmx path; a new service is built after the
		// base URL changes.
		Caller.baseUrl = Caller.baseUrl + "Scores.asmx";
		service = newService();
		replyType = "application/soap+xml";
		reply = "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ "<soap:Body><GetScoresResponse xmlns=\"http://tempuri.org/\"><GetScoresResult>{\"FBID\":9}"
				+ "</GetScoresResult></GetScoresResponse></soap:Body></soap:Envelope>";
		// The second argument is the class the result is parsed into, and the third's fields are
		// sent as elements; the result text {"FBID":9} is parsed as JSON.
		Object result = service.getResult("GetScores", fbid(0), fbid(3));
		assertEquals(9, ((GetHighScoresParamsJustBasketball) result).getFBID());
		// The SOAP action is the endpoint URL, a slash and the method name.
		assertTrue(request, request.startsWith("POST /rest/Scores.asmx application/soap+xml;charset=utf-8;action=\""
				+ Caller.baseUrl + "/GetScores\""));
		assertTrue(request, request.contains("<soap:Body><GetScores xmlns=\"http://tempuri.org/\"><FBID>3</FBID></GetScores>"));

		ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both mobile and wifi disconnected there is no connection, and getResult returns
		// null and posts "0004".
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Base.IsInternetConnectionAvalible(caller));
		assertNull(service.getResult("GetScores", fbid(0), fbid(3)));
		assertEquals(Arrays.asList("0004"), errors());
	}

	@Test
	public void sha1IsLowercaseHex() {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", service.SHA1("abc"));
	}

	@Test
	public void baseHelpers() throws Exception {
		// An ISO timestamp becomes day, Turkish month and year; text that doesn't parse comes back
		// unchanged.
		assertEquals("05 Mart 2012", Base.FormatDate("2012-03-05T14:07:09Z"));
		assertEquals("yesterday", Base.FormatDate("yesterday"));
		// Codes 1 to 4 have currency labels; any other code gives "".
		assertArrayEquals(new String[] { "TL", "$", "EUR", "GBP", "" }, new String[] { Base.getCurrencyLabel("1"),
				Base.getCurrencyLabel("2"), Base.getCurrencyLabel("3"), Base.getCurrencyLabel("4"), Base.getCurrencyLabel("9") });
		assertTrue(Base.IsInternetConnectionAvalible(caller));
		ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
		// One connected network is enough: with no mobile network and wifi connected, the device
		// still counts as online.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Base.IsInternetConnectionAvalible(caller));

		// The icon is read by a path relative to the working directory, so the test must run from
		// the module directory.
		replyBytes = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		replyType = "image/png";
		// The image fetched from the URL is 48 pixels wide.
		assertEquals(48, Base.getDrawableFromUrl(Caller.baseUrl + "icon.png").getWidth());
		Drawable image = new Base.ImageGetter().getDrawable(Caller.baseUrl + "icon.png");
		// ImageGetter sets the drawable's bounds to its intrinsic size.
		assertEquals(image.getIntrinsicWidth(), image.getBounds().width());
		server.stop(0);
		// With the server stopped, ImageGetter gives null instead of throwing.
		assertNull(new Base.ImageGetter().getDrawable(Caller.baseUrl + "icon.png"));

		Bundle back = new Bundle();
		back.putString("from", "list");
		// Base takes the back activity and its bundle from the extras "backActivity" and
		// "backBundle" of the intent that started the activity.
		Activity launched = Robolectric.buildActivity(Caller.class, new Intent()
				.putExtra("backActivity", Caller.class).putExtra("backBundle", back)).setup().get();
		assertEquals(Caller.class, new Base(launched).backActivity);
		assertEquals("list", new Base(launched).getBackBundle().getString("from"));
		// Without those extras, getBackActivity is null.
		assertNull(new Base(caller).getBackActivity());
	}
}
