package server;

/**
 * 替身服务器：账号与用户设置（issue 3）的接口。
 */
public class AccountsApi {

	static void register(final StubServer s) {
	}
}
