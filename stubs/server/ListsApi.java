package server;

/**
 * 替身服务器：列表、问卷、教育、房屋（issue 7）的接口。
 */
public class ListsApi {

	static void register(final StubServer s) {
	}
}
