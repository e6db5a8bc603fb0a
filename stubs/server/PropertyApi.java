package server;

/**
 * 替身服务器：物业服务（issue 5）的接口。
 */
public class PropertyApi {

	static void register(final StubServer s) {
	}
}
