// Stand-in for the umeng social SDK (not served by any registry): UMSocialService. The app only
// keeps the instance (MApplication.mController) and calls nothing on it, so it has no members.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
