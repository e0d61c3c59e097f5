/*
 * Deprecated InkeURLBuilder variant whose getReqType always reports request type 0.
 */
package com.quavatro.cyvozo.mechanism.http.build;

/**
 * URL参数的默认的builder
 *
 */
@Deprecated
public class InkeDefaultURLBuilder extends InkeURLBuilder {

	@Override
	public byte getReqType() {
		return 0;
	}
}
