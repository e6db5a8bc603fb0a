package server;

/**
 * 替身服务器：商铺、订单与团购（issue 6）的接口。
 */
public class ShopApi {

	static void register(final StubServer s) {
	}
}
