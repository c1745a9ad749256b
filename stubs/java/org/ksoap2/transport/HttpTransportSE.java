// Stand-in for org.ksoap2.transport.HttpTransportSE (ksoap2, not served by Maven Central): POSTs a
// SOAP 1.1 envelope over HTTP with the SOAPAction header and parses the answer into the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			envelope.write(writer);
			writer.close();
			int status = connection.getResponseCode();
			// A SOAP 1.1 fault comes back with status 500 and the Fault in the body.
			InputStream in = status == HttpURLConnection.HTTP_INTERNAL_ERROR ? connection.getErrorStream()
					: status >= 400 ? null : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
