package org.ksoap2;

/**
 * 替身（stand-in）：代替 ksoap2-android 的 org.ksoap2.SoapEnvelope（任何仓库都不提供该库）。
 * 只含 HttpMain 用到的成员：版本常量与请求/应答体。
 */
public class SoapEnvelope {

	/** SOAP 1.0/1.1 信封，命名空间都是 http://schemas.xmlsoap.org/soap/envelope/ */
	public static final int VER10 = 100;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Only stored here; ksoap2 also uses the version to choose the envelope namespaces (SOAP 1.2's
	 * for VER12, which this class does not define).
	 */
	public final int version;
	/** 应答 Body 里的第一个元素 */
	public Object bodyIn;
	/** 请求 Body 里要写出的对象 */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
