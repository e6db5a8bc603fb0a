package com.drasarel.hmy.enums;

/**
 * Account states, declared in order from guest to verified.
 */
public enum AuthType {
	TOURIST,		//游客
	NO_AUTHED,		//未认证
	AUTH_WAIT,		//认证审核中
	AUTHED				//已认证
}
