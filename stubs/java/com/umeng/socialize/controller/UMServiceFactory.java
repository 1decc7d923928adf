// Stand-in for the umeng social SDK (not served by any registry): UMServiceFactory, only the member
// the app calls. Hands out a service that shares nothing.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
		};
	}
}
