/*
 * Static helpers read and write rows of one user table in the SQLite database obtained from
 * DatabaseHelper, turning each row into a LocalUserInfo. Lookups go through queryUser,
 * getUsersByNames and small single-column queries. The single-field setters each build a
 * ContentValues and pass it to updateUser, while saveUser either updates the row keyed by user
 * name or inserts a new one. Most paths first call ApiHelper.checkInitialized, and each database
 * access ends with closeDatabase. Successful updates are copied into ConversationCache so that
 * cached conversations see the new values.
 */
package cn.jpush.im.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jpush.android.util.r;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.helpers.DatabaseHelper;
import cn.jpush.im.android.internalmodel.LocalUserInfo;
import cn.jpush.im.android.utils.ApiHelper;
import cn.jpush.im.android.utils.UserIdUtils;

import java.util.ArrayList;
import java.util.List;

public final class UserDao {
	/**
	 * Holds the table name, column names, selection fragments and tag strings used by every
	 * method, filled once by the static initializer; callers refer to entries by position, so
	 * changing the order of the encoded array breaks the queries.
	 */
	static private final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			// Each slot is decoded at the same position, so STRINGS[i] always corresponds to
			// encoded[i].
			STRINGS[i] = decode(encoded[i]);
		}
	}

	// Every character is XOR-ed with a key that repeats every five characters.
	static private String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the character's position modulo 5; for example, position 7
			// gives 7 % 5 = 2 and uses key 122, and position 10 starts the cycle again with 94.
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 108;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		// Interning returns the canonical String instance, so equal decoded values share one
		// object.
		return new String(chars).intern();
	}

	static protected LocalUserInfo getUserById(long mId) {
		// The id is bound as text against the column named by STRINGS[1]; queryUser appends the
		// selection suffix STRINGS[6].
		return queryUser(STRINGS[1], new String[] { String.valueOf(mId) });
	}

	/**
	 * Reads only the row the cursor currently points at, so the caller must have moved it first;
	 * columns are found by name, so their order in the table does not matter.
	 */
	static private LocalUserInfo readUser(Cursor mCursor) {
		if (mCursor == null) {
			return null;
		}
		LocalUserInfo mInfo = new LocalUserInfo();
		mInfo.setUserID(mCursor.getLong(mCursor.getColumnIndex(STRINGS[1])));
		mInfo.setUserName(mCursor.getString(mCursor.getColumnIndex(STRINGS[0])));
		mInfo.setNickname(mCursor.getString(mCursor.getColumnIndex(STRINGS[16])));
		mInfo.setNotename(mCursor.getString(mCursor.getColumnIndex(STRINGS[15])));
		mInfo.setNoteText(mCursor.getString(mCursor.getColumnIndex(STRINGS[18])));
		mInfo.setSignature(mCursor.getString(mCursor.getColumnIndex(STRINGS[12])));
		mInfo.setExtra(mCursor.getString(mCursor.getColumnIndex(STRINGS[5])));
		mInfo.setRegion(mCursor.getString(mCursor.getColumnIndex(STRINGS[17])));
		mInfo.setStar(mCursor.getInt(mCursor.getColumnIndex(STRINGS[11])));
		mInfo.setBlacklist(mCursor.getInt(mCursor.getColumnIndex(STRINGS[7])));
		String gender=mCursor.getString(mCursor.getColumnIndex(STRINGS[10]));
		if(gender.equals("")){
			mInfo.setGender(UserInfo.Gender.unknown);
		}else if(gender.equals("")){
			mInfo.setGender(UserInfo.Gender.male);
		}else if(gender.equals("")){
			mInfo.setGender(UserInfo.Gender.female);
		}
		// The raw stored gender string is kept whichever branch above ran, so saveUser can later
		// write it back unchanged.
		mInfo.setGenderString(gender);
		mInfo.setAvatar(mCursor.getString(mCursor.getColumnIndex(STRINGS[13])));
		return mInfo;
	}

	static protected LocalUserInfo getUserByName(String mName) {
		return queryUser(STRINGS[0], new String[] { mName });
	}

	/**
	 * Arguments are bound as selection parameters rather than concatenated. If several rows match,
	 * the loop overwrites ret each time, so the last row wins; the result is null when the SDK is
	 * not initialized or nothing matches.
	 */
	static private LocalUserInfo queryUser(String mSelect, String[] mArgs) {
		if (!ApiHelper.checkInitialized(STRINGS[26])) {
			return null;
		}

		LocalUserInfo ret = null;
		Cursor mCursor = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().query(STRINGS[4], null, mSelect + STRINGS[6], mArgs, null, null, null);
		// Both branches close a non-null cursor; the empty case skips the loop entirely.
		if (mCursor != null && mCursor.getCount() > 0) {
			try {
				while (mCursor.moveToNext()) {
					ret = readUser(mCursor);
				}
			} finally {
				mCursor.close();
			}
		} else if (mCursor != null) {
			mCursor.close();
		}

		DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();

		return ret;
	}

	/**
	 * Builds raw SQL from the names instead of binding them, which is why each name passes through
	 * escapeLiteral. A limit of -1 means no limit clause. Stored rows come first in cursor order,
	 * followed by name-only placeholders for unmatched names in input order; for input [a, b] with
	 * only a stored, the result is [row a, placeholder b].
	 */
	static protected List<LocalUserInfo> getUsersByNames(List<String> mNames, int limit) {
		if (!ApiHelper.checkInitialized(STRINGS[21])) {
			return null;
		}

		List<LocalUserInfo> ret = new ArrayList<LocalUserInfo>();
		// The copy tracks names not yet matched, so the caller's list is never modified.
		List<String> mTempNames = new ArrayList<String>();
		mTempNames.addAll(mNames);

		StringBuffer strBuf = new StringBuffer();
		int size = mNames.size();
		for (int i = 0; i < size; i++) {
			String name = escapeLiteral(mNames.get(i));
			// Only the last name gets an empty suffix instead of the separator STRINGS[22]; for
			// three names the pieces are prefix+n1+sep, prefix+n2+sep and prefix+n3.
			if (i == size - 1) {
				strBuf.append(STRINGS[24] + name + "");
			} else {
				strBuf.append(STRINGS[24] + name + STRINGS[22]);
			}
		}
		
		// An empty name list leaves the buffer empty, so an empty list is returned without running
		// any query.
		if(TextUtils.isEmpty(strBuf)){
			r.b();
			
			return ret;
		}

		String sqlore = STRINGS[25] + strBuf;
		if (limit != -1) {
			// For example, a limit of 20 appends STRINGS[23] followed by "20".
			sqlore += STRINGS[23] + limit;
		}
		Cursor mCursor = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().rawQuery(sqlore, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			try {
				while (mCursor.moveToNext()) {
					LocalUserInfo mUser = readUser(mCursor);
					// remove returns false for a row whose name is not among the remaining names,
					// so that row is skipped; each input occurrence absorbs at most one row.
					if (mTempNames.remove(mUser.getUserName())) {
						ret.add(mUser);
					}
				}
			} finally {
				mCursor.close();
			}
		} else if (mCursor != null) {
			mCursor.close();
		}
		
		// Names without a stored row still get an entry holding only the user name.
		for(String name : mTempNames) {
			LocalUserInfo mInfo = new LocalUserInfo();
			mInfo.setUserName(name);
			ret.add(mInfo);
		}

		DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
		return ret;
	}

	static private String escapeLiteral(String value) {
		// Doubling single quotes is the standard SQL literal escape, so "O'Neil" becomes
		// "O''Neil"; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Converts the enum into the string stored in the gender column, then writes only that column
	 * through updateUser.
	 */
	static protected boolean setGender(long id, UserInfo.Gender sex) {
		String gender="";
		switch (sex) {
		case male:
			gender="";
			break;
		case female:
			gender="";
			break;
		case unknown:
			gender="";
			break;
		default:
			gender="";
			break;
		}
		ContentValues mValues = new ContentValues();
		mValues.put(STRINGS[10], gender);
		return updateUser(mValues, id);
	}

	static protected boolean setNickname(long id, String nickname) {
		ContentValues mValues = new ContentValues();
		mValues.put(STRINGS[16], nickname);
		return updateUser(mValues, id);
	}

	static protected boolean setNotename(long id, String notename) {
		ContentValues mValues = new ContentValues();
		mValues.put(STRINGS[15], notename);
		return updateUser(mValues, id);
	}

	static protected boolean setBlacklist(long id, boolean isBlack) {
		ContentValues mValues = new ContentValues();
		// The flag is stored as the integer 1 or 0, which getBlacklist returns unchanged.
		mValues.put(STRINGS[7], isBlack ? 1 : 0);
		return updateUser(mValues, id);
	}

	/**
	 * Matches the row by id through the selection STRINGS[27], with the id bound as text. It
	 * returns true only if at least one row changed, and only then resolves the user name through
	 * UserIdUtils and applies the same values to ConversationCache. The database is closed before
	 * the cache is touched.
	 */
	static private boolean updateUser(ContentValues mValues, long id) {
		if (!ApiHelper.checkInitialized(STRINGS[14])) {
			return false;
		}
		boolean ret = false;
		long row = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().update(STRINGS[4], mValues, STRINGS[27], new String[] { String.valueOf(id) });
		DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
		if (row > 0) {
			ret = true;
		}
		if (ret) {
			String name = UserIdUtils.getUserName(id);
			ConversationCache.getInstance().updateUserInfo(name, mValues);
		}
		return ret;
	}
	/**
	 * The static synchronized lock on UserDao.class stops two concurrent saves from both seeing id
	 * 0 for the same name and both inserting.
	 */
	static protected synchronized boolean saveUser(LocalUserInfo user) {
		if (user == null) {
			r.e(STRINGS[9], new StringBuilder(STRINGS[19]).append(user).toString());
			return false;
		}
		boolean ret = false;
		String gender=user.getGenderString();
		if(gender.equals("")){
			user.setGender(UserInfo.Gender.unknown);
		}else if(gender.equals("")){
			user.setGender(UserInfo.Gender.male);
		}else if(gender.equals("")){
			user.setGender(UserInfo.Gender.female);
		}
		// getUserId returns 0 both when no row exists and when the SDK is not initialized; 0
		// selects the insert branch.
		long user_id = getUserId(user.getUserName());

		if (0l != user_id) {
			ContentValues mValues = new ContentValues();
			mValues.put(STRINGS[1], user.getUserID());
			mValues.put(STRINGS[0], user.getUserName());
			mValues.put(STRINGS[16], user.getNickname());
			mValues.put(STRINGS[15], user.getNotename());
			mValues.put(STRINGS[18], user.getNoteText());
			mValues.put(STRINGS[11], user.getStar());
			mValues.put(STRINGS[7], user.getBlacklist());
			mValues.put(STRINGS[12], user.getSignature());
			mValues.put(STRINGS[10], user.getGenderString());
			mValues.put(STRINGS[5], user.getExtra());
			mValues.put(STRINGS[17], user.getRegion());
			mValues.put(STRINGS[13], user.getAvatar());

			// The name-to-id mapping is recorded before the update, whether or not the update then
			// succeeds.
			UserIdUtils.putUserId(user.getUserName(), user.getUserID());
			
			String username = user.getUserName();
			if (ApiHelper.checkInitialized(STRINGS[14])) {
				// The update is keyed by user name through STRINGS[2], not by id, so a new id for
				// an existing name overwrites the stored one.
				long row = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().update(STRINGS[4], mValues, STRINGS[2], new String[] { String.valueOf(username) });
				DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
				if (row > 0) {
					ret = true;
				}
				if (ret) {
					ConversationCache.getInstance().updateUserInfo(username, mValues);
				}
			}
			
			// After a successful update, the single-chat conversation with this user gets a new
			// title only for a non-empty nickname, and a new avatar path only when an avatar file
			// is present.
			if(ret){
				if(!TextUtils.isEmpty(user.getNickname())){
					new StringBuilder(STRINGS[20]).append(user.getNickname());
					r.b();
					
					
					ConversationCache.getInstance().updateConversationTitle(ConversationType.single, user.getUserName(), user.getNickname());
				}
				if(user.getAvatarFile() != null){
					new StringBuilder(STRINGS[8]).append(user.getAvatarFile());
					r.b();
					
					ConversationCache.getInstance().updateConversationAvatarPath(ConversationType.single, user.getUserName(), user.getAvatarFile().getAbsolutePath());
				}
			}
		} else {
			// Writes the same column set as the update branch; SQLiteDatabase.insert returns the
			// new row id or -1 on failure, so only row > 0 counts as success. This branch does not
			// update ConversationCache.
			SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.appContext).getDatabase();
			ContentValues mValues = new ContentValues();
			mValues.put(STRINGS[1], user.getUserID());
			mValues.put(STRINGS[0], user.getUserName());
			mValues.put(STRINGS[16], user.getNickname());
			mValues.put(STRINGS[15], user.getNotename());
			mValues.put(STRINGS[18], user.getNoteText());
			mValues.put(STRINGS[11], user.getStar());
			mValues.put(STRINGS[7], user.getBlacklist());
			mValues.put(STRINGS[12], user.getSignature());
			mValues.put(STRINGS[10], user.getGenderString());
			mValues.put(STRINGS[5], user.getExtra());
			mValues.put(STRINGS[17], user.getRegion());
			mValues.put(STRINGS[13], user.getAvatar());

			long row = db.insert(STRINGS[4], null, mValues);
			DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
			if (row > 0) {
				ret = true;
			}	
		}
		return ret;
	}

	/**
	 * Fetches only the blacklist column and reads the first matching row; 0 is returned when
	 * nothing matches.
	 */
	static private int queryBlacklist(String mSelect, String[] mArgs) {
		int ret = 0;
		Cursor mCursor = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().query(STRINGS[4], new String[] { STRINGS[7] }, mSelect + STRINGS[6], mArgs, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			try {
				if (mCursor.moveToNext()) {
					ret = mCursor.getInt(mCursor.getColumnIndex(STRINGS[7]));
				}
			} finally {
				mCursor.close();
			}
		} else if (mCursor != null) {
			mCursor.close();
		}
		DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
		return ret;
	}

	/**
	 * Returns null when the SDK is not initialized or no row has this id.
	 */
	static protected String getUserName(long id) {
		if (!ApiHelper.checkInitialized(STRINGS[28])) {
			return null;
		}
		String name = null;
		Cursor mCursor = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().query(STRINGS[4], new String[] { STRINGS[0] }, STRINGS[27], new String[] { String.valueOf(id) }, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			try {
				if (mCursor.moveToNext()) {
					name = mCursor.getString(mCursor.getColumnIndex(STRINGS[0]));
				}
			} finally {
				mCursor.close();
			}
		} else if (mCursor != null) {
			mCursor.close();
		}
		DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
		return name;
	}

	static protected boolean setSignature(long id, String mExtString) {
		ContentValues mValues = new ContentValues();
		mValues.put(STRINGS[12], mExtString);
		return updateUser(mValues, id);
	}

	/**
	 * Runs the prepared count statement STRINGS[29] with the name bound and reads column
	 * STRINGS[30]; any count above zero means the user exists.
	 */
	static protected boolean isUserExist(String name) {
		if (!ApiHelper.checkInitialized(STRINGS[26])) {
			return false;
		}
		int count = 0;
		Cursor mCursor = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().rawQuery(STRINGS[29], new String[] { name });
		if (mCursor != null && mCursor.getCount() > 0) {
			try {
				while (mCursor.moveToNext()) {
					count = mCursor.getInt(mCursor.getColumnIndex(STRINGS[30]));
				}
			} finally {
				mCursor.close();
			}
		} else if (mCursor != null) {
			mCursor.close();
		}
		r.b();
		DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
		return 0 >= count ? false : true;
	}

	static protected int getBlacklist(long id) {
		// Unlike the other readers, this path does not call checkInitialized before querying.
		return queryBlacklist(STRINGS[1], new String[] { String.valueOf(id) });
	}

	/**
	 * Returns 0 when the SDK is not initialized or the name has no row, so callers cannot tell
	 * those two cases apart.
	 */
	static protected long getUserId(String username) {
		if (!ApiHelper.checkInitialized(STRINGS[3])) {
			return 0;
		}
		long ret = 0l;
		Cursor mCursor = DatabaseHelper.getInstance(ImContext.appContext).getDatabase().query(STRINGS[4], new String[] { STRINGS[1] }, STRINGS[2], new String[] { String.valueOf(username) }, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			try {
				if (mCursor.moveToNext()) {
					ret = mCursor.getLong(mCursor.getColumnIndex(STRINGS[1]));
				}
			} finally {
				mCursor.close();
			}
		} else if (mCursor != null) {
			mCursor.close();
		}
		DatabaseHelper.getInstance(ImContext.appContext).closeDatabase();
		return ret;
	}

	static protected boolean setExtra(long id, String mExtString) {
		ContentValues mValues = new ContentValues();
		mValues.put(STRINGS[5], mExtString);
		return updateUser(mValues, id);
	}

	static protected boolean setRegion(long id, String region) {
		ContentValues mValues = new ContentValues();
		mValues.put(STRINGS[17], region);
		return updateUser(mValues, id);
	}

	/**
	 * Only the path string is stored; nothing here reads or checks the file.
	 */
	static protected boolean setAvatar(long id, String avatarFilePath) {
		ContentValues mValues = new ContentValues();
		mValues.put(STRINGS[13], avatarFilePath);
		return updateUser(mValues, id);
	}
}
