// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2, not served by Maven
// Central): writes a SoapObject as an rpc-style SOAP 1.1 body with typed properties and reads the
// answer's response element back into a SoapObject whose properties are its child elements.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	// The single return value of the call; all of them in a list when the answer holds several.
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		if (response == null || response.propertyValues.isEmpty()) {
			return null;
		}
		if (response.propertyValues.size() == 1) {
			return response.propertyValues.get(0);
		}
		// An ArrayList here, where ksoap2 returns a Vector.
		return new ArrayList<Object>(response.propertyValues);
	}

	@Override
	protected void writeBody(Writer w) throws IOException {
		if (bodyOut == null) {
			return;
		}
		SoapObject o = (SoapObject) bodyOut;
		w.write("<n0:" + o.name + " xmlns:n0=\"" + escape(o.namespace) + "\" c:root=\"1\">");
		writeProperties(w, o);
		w.write("</n0:" + o.name + ">");
	}

	private void writeProperties(Writer w, SoapObject o) throws IOException {
		for (int i = 0; i < o.propertyNames.size(); i++) {
			String name = o.propertyNames.get(i);
			Object value = o.propertyValues.get(i);
			if (value == null) {
				w.write("<" + name + " i:nil=\"true\" />");
			} else if (value instanceof SoapObject) {
				w.write("<" + name + ">");
				writeProperties(w, (SoapObject) value);
				w.write("</" + name + ">");
			} else {
				w.write("<" + name + " i:type=\"d:" + xsdType(value) + "\">" + escape(value.toString()) + "</" + name + ">");
			}
		}
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return "int";
		}
		if (value instanceof Long) {
			return "long";
		}
		if (value instanceof Boolean) {
			return "boolean";
		}
		if (value instanceof Float || value instanceof Double) {
			return "double";
		}
		return "string";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	protected Object parseBody(Element content) {
		SoapObject o = new SoapObject(content.getNamespaceURI(), content.getLocalName());
		for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				// Leaf values are Strings here, where ksoap2 gives SoapPrimitive objects.
				o.addProperty(child.getLocalName(), firstChild(child, null) != null ? parseBody(child) : child.getTextContent());
			}
		}
		return o;
	}
}
