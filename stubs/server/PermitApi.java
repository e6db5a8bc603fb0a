package server;

/**
 * 替身服务器：暂住证、招工、失业帮扶（issue 10）的接口。
 */
public class PermitApi {

	static void register(final StubServer s) {
	}
}
