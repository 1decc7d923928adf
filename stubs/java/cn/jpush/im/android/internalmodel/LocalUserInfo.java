// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the SDK internals' user, with the
// fields its DAO stores.
package cn.jpush.im.android.internalmodel;

import java.io.File;

import cn.jpush.im.android.api.model.UserInfo;

public class LocalUserInfo extends UserInfo {
	private long userID, modifyTime;
	private String notename, noteText, signature, extra, region, genderString, avatar, address, remark;
	private int star, blacklist;
	private Gender gender = Gender.unknown;

	public long getUserID() { return userID; }
	public void setUserID(long userID) { this.userID = userID; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getNotename() { return notename; }
	public void setNotename(String notename) { this.notename = notename; }
	public String getNoteText() { return noteText; }
	public void setNoteText(String noteText) { this.noteText = noteText; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }
	public String getExtra() { return extra; }
	public void setExtra(String extra) { this.extra = extra; }
	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }
	public int getStar() { return star; }
	public void setStar(int star) { this.star = star; }
	public int getBlacklist() { return blacklist; }
	public void setBlacklist(int blacklist) { this.blacklist = blacklist; }
	public String getGenderString() { return genderString; }
	public void setGenderString(String genderString) { this.genderString = genderString; }
	public void setGender(Gender gender) { this.gender = gender; }
	/** 头像的媒体路径 */
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public void setAvatarPath(String path) { setAvatarLocalPath(path); }
	public void setAvatarLocalPath(String path) { this.avatarFile = path == null ? null : new File(path); }
	public void setAddress(String address) { this.address = address; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }

	/** 换成同一用户的新资料 */
	public void update(LocalUserInfo info) {
		userID = info.userID;
		userName = info.userName;
		nickname = info.nickname;
		avatarFile = info.avatarFile;
		notename = info.notename;
		noteText = info.noteText;
		signature = info.signature;
		extra = info.extra;
		region = info.region;
		genderString = info.genderString;
		gender = info.gender;
		avatar = info.avatar;
		address = info.address;
		remark = info.remark;
		star = info.star;
		blacklist = info.blacklist;
		modifyTime = info.modifyTime;
	}
}
