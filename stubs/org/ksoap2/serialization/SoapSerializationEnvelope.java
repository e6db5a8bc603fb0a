package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 替身（stand-in）：代替 ksoap2-android 的 org.ksoap2.serialization.SoapSerializationEnvelope。
 * 把 bodyOut 写成 SOAP 1.1 信封的 XML，并把应答解析成 bodyIn（SoapObject）。
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .Net 服务：参数元素与方法元素同一命名空间（默认命名空间），否则参数不带命名空间 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** 请求信封的 XML 文本 */
	public String write() {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		String tag = dotNet ? rpc.getName() : "n0:" + rpc.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(rpc.getNamespace())).append("\">");
		for (int i = 0; i < rpc.getPropertyCount(); i++) {
			String name = rpc.getPropertyName(i);
			sb.append('<').append(name).append('>')
					.append(escape(String.valueOf(rpc.getProperty(i))))
					.append("</").append(name).append('>');
		}
		sb.append("</").append(tag).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** 解析应答信封；Body 中是 Fault 时抛出带 faultstring 的 IOException */
	public void parse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("SOAP 应答无法解析: " + e.getMessage());
		}
		Element body = firstChild(root, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null) {
			throw new IOException("SOAP 应答缺少 Body");
		}
		// Unlike ksoap2, whose parse stores a SoapFault (an IOException) in bodyIn and leaves
		// getResponse to throw it, this throws from parse, so HttpTransportSE.call fails at once.
		if ("Fault".equals(content.getLocalName())) {
			Element fault = firstChild(content, "faultstring");
			throw new IOException(fault == null ? "SOAP Fault" : fault.getTextContent());
		}
		bodyIn = toSoapObject(content);
	}

	private static SoapObject toSoapObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				// A text-only child becomes a String here, where ksoap2 gives a SoapPrimitive;
				// casting to SoapPrimitive fails here, while toString() yields the text in both.
				object.addProperty(child.getLocalName(), firstChild(child, null) == null
						? child.getTextContent() : toSoapObject(child));
			}
		}
		return object;
	}

	/** 第一个（指定本地名的）子元素 */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
