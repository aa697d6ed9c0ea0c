package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Replacement for ksoap2's SoapSerializationEnvelope: writes the outgoing call as a SOAP envelope
 * and reads the result out of the reply's body.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Writes the call's properties in the call's namespace, as .NET services expect. */
	public boolean dotNet;

	SoapObject request;
	Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object request) {
		this.request = (SoapObject) request;
	}

	public String write() {
		String propertyNs = dotNet ? "" : " xmlns=\"\"";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV12).append("\">")
				.append("<soap:Body><").append(request.name).append(" xmlns=\"")
				.append(escape(request.namespace)).append("\">");
		for (String[] p : request.properties) {
			xml.append('<').append(p[0]).append(propertyNs).append('>');
			if (p[1] != null)
				xml.append(escape(p[1]));
			xml.append("</").append(p[0]).append('>');
		}
		return xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>")
				.toString();
	}

	/**
	 * Keeps the text of the first element inside the body's response element (the call's result),
	 * or null when there is none; a Fault in the body becomes an IOException with its text.
	 */
	public void parseBody(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(in);
			Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
			Element reply = body == null ? null : firstElement(body);
			if (reply != null && "Fault".equals(reply.getLocalName()))
				throw new IOException("SOAP fault: " + reply.getTextContent().trim());
			Element result = reply == null ? null : firstElement(reply);
			// The result is kept as the element's text, a String, where ksoap2 gives a
			// SoapPrimitive or SoapObject.
			response = result == null ? null : result.getTextContent();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public Object getResponse() {
		return response;
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
