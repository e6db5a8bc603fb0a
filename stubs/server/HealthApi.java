package server;

/**
 * 替身服务器：健康与 SOAP 服务（issue 9）的接口。
 */
public class HealthApi {

	static void register(final StubServer s) {
	}
}
