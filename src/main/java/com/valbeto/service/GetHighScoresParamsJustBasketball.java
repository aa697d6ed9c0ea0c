/*
 * Serializable carrier of one public int field, FBID, with a plain getter and setter.
 */
package com.valbeto.service;

import java.io.Serializable;

public class GetHighScoresParamsJustBasketball implements Serializable{
	
	public int FBID;

	public int getFBID() {
		return FBID;
	}

	public void setFBID(int fBID) {
		FBID = fBID;
	}
}
