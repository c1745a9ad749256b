// Stand-in for org.ksoap2.SoapEnvelope (ksoap2, not served by Maven Central): the SOAP 1.1 envelope
// that frames a request body and reads the body or fault out of the answer.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyOut;
	public Object bodyIn;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/**
	 * Takes a Writer; ksoap2's write takes an XmlSerializer.
	 */
	public void write(Writer w) throws IOException {
		w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		w.write("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD + "\" xmlns:c=\"" + ENC
				+ "\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
		writeBody(w);
		w.write("</v:Body></v:Envelope>");
		w.flush();
	}

	/**
	 * Reads a stream through DOM; ksoap2's parse takes an XmlPullParser.
	 */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Invalid SOAP answer: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null) {
			throw new IOException("SOAP answer has no Body");
		}
		Element content = firstChild(body, null);
		bodyIn = null;
		if (content != null && ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
			// Only faultcode and faultstring are read; ksoap2's SoapFault also keeps faultactor
			// and detail.
			bodyIn = new SoapFault(text(firstChild(content, "faultcode")), text(firstChild(content, "faultstring")));
		} else if (content != null) {
			bodyIn = parseBody(content);
		}
	}

	protected abstract void writeBody(Writer w) throws IOException;

	protected abstract Object parseBody(Element content);

	protected static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element e) {
		return e == null ? null : e.getTextContent().trim();
	}
}
