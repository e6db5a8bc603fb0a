package server;

/**
 * 替身服务器：首页、事件与导航（issue 4）的接口。
 */
public class HomeApi {

	static void register(final StubServer s) {
	}
}
