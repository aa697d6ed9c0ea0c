package org.ksoap2;

/**
 * Replacement for the part of the ksoap2 library that ServiceBase calls (no registry here serves
 * it): the SOAP 1.2 version and its envelope namespace; only SOAP 1.2 is written.
 */
public class SoapEnvelope {

	public static final int VER12 = 120;

	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public SoapEnvelope(int version) {
	}
}
