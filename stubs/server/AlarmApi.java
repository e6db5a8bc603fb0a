package server;

/**
 * 替身服务器：报警与设备（issue 8）的接口。
 */
public class AlarmApi {

	static void register(final StubServer s) {
	}
}
