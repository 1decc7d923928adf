/*
 * Looks up user profiles by name or id, checking an in-memory map keyed by username before going
 * to UserDao. Lookups that hit the database store the result in the map. Update methods write to
 * UserDao first and change the cached object only after the write succeeds, so the map never holds
 * a value the database rejected. All state is static, and getInstance returns an object with no
 * fields.
 */
package cn.jpush.im.android.storage;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.internalmodel.LocalUserInfo;
import cn.jpush.im.android.utils.UserIdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这个类会提供缓存，优先从缓存中寻找相关用户信息
 *
 */
public final class UserInfoCache {

    /**
     * Two log strings used by updateUserInfo, set once by the static initializer.
     */
    private static final String[] STRINGS;

    private static UserInfoCache instance;


    /**
     * Maps username to a LocalUserInfo. The same objects are put in the map and handed to callers,
     * so changing a cached entry also changes what earlier callers hold.
     */
    private static Map<String,LocalUserInfo> cache;

    // decodes the log strings into STRINGS, then sets up the cache
    static {
        // Works like the decoder in MessageDao, but with its own five-key cycle and only two
        // slots. Its final step also creates the cache map, so cache is non-null once the class is
        // initialized.
        String[] decoded = new String[2];
        String encoded = "";
        int step = -1;
        String[] target = decoded;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int done;
            if (length <= 1) {
                pos = 0;
                done = 0;
            } else {
                pos = 0;
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key is chosen by position mod 5. For example, index 6 gives 6 % 5 =
                        // 1, so that char is XORed with 39.
                        switch (keyPos % 5) {
                            case 0:
                                key = 2;
                                break;
                            case 1:
                                key = 39;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 63;
                                break;
                            default:
                                key = 17;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The first pass, through the default branch, fills slot 0. Case 0 then fills
                    // slot 1 and publishes both strings.
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            STRINGS = target;
                            cache = new ConcurrentHashMap<String, LocalUserInfo>();
                            instance = null;
                            break decode;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 1;
                            decoded = target;
                            step = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    private UserInfoCache() {
    }

    /**
     * 获取UserInfo
     *
     * @return 列表中返回的数量可能少于 {@code usernameList} 的长度，因为有些取不到
     */
    public static List<UserInfo> getUserInfos(List<String> usernameList, int appKeyFlags) {
        // Cached names go straight into result, and only the misses are sent to UserDao in one
        // batch. Names found in neither place are dropped, so the list can be shorter than the
        // input.
        if (usernameList == null) {
            return null;
        }
        List<UserInfo> result = new ArrayList<UserInfo>();

        List<String> remainNameNeedQuery = new ArrayList<String>();
        for (String username : usernameList) {
            LocalUserInfo info = getCached(username);

            if (info == null) {
                remainNameNeedQuery.add(username);
            } else {
                result.add(info);
            }
        }

        // 查询缓存没命中的
        List<LocalUserInfo> userInfos = UserDao.getUsersByNames(remainNameNeedQuery, appKeyFlags);
        if (userInfos != null) {
            cacheAll(userInfos);
            result.addAll(userInfos);
        }

        // Sorting restores the input order. For example, for input [a, b, c] with only b cached,
        // result is first [b, a, c] and the sort turns it into [a, b, c].
        Collections.sort(result, new UserNameComparator(usernameList));
        return result;
    }



    /**
     * Checks the cache first and falls back to UserDao. A database hit is cached, and a miss is
     * not, so later calls for that name query again.
     */
    public static LocalUserInfo getUserInfoByName(final String username) {

        LocalUserInfo info = getCached(username);

        if (info == null) {
            info = UserDao.getUserByName(username);

            if (info != null) {
                cacheOne(info);
            }
        }
        return info;
    }

    /**
     * The id is turned into a username only to key the cache. The database fallback queries by the
     * numeric id.
     */
    public static LocalUserInfo getUserInfoById(final long userId) {
        final String name = UserIdUtils.toUserName(userId);

        LocalUserInfo info = getCached(name);
        if (info == null) {
            info = UserDao.getUserById(userId);

            if (info != null) {
                cacheOne(info);
            }
        }
        return info;
    }


    /**
     * This and the setters below follow the same pattern: write to the database, then patch the
     * cached object if present. When the user is not cached, nothing more is needed, because the
     * next read loads the saved row.
     */
    public static boolean updateSignature(final long userId, String signature) {

        boolean isSuccess = UserDao.setSignature(userId, signature);

        if (isSuccess) {
            String username = UserIdUtils.toUserName(userId);

            LocalUserInfo info = getCached(username);
            if (info != null) {
                info.setSignature(signature);
            }
        }

        return isSuccess;
    }


    public static boolean updateNickname(final long userId, String nickname) {

        boolean isSuccess = UserDao.setNickname(userId, nickname);

        if (isSuccess) {
            String username = UserIdUtils.toUserName(userId);

            LocalUserInfo info = getCached(username);
            if (info != null) {
                info.setNickname(nickname);
            }
        }

        return isSuccess;
    }

    public static boolean updateGender(final long userId, UserInfo.Gender gender) {

        boolean isSuccess = UserDao.setGender(userId, gender);

        if (isSuccess) {
            String username = UserIdUtils.toUserName(userId);

            LocalUserInfo info = getCached(username);
            if (info != null) {
                info.setGender(gender);
            }
        }

        return isSuccess;
    }

    public static boolean updateRegion(final long userId, String region) {

        boolean isSuccess = UserDao.setRegion(userId, region);

        if (isSuccess) {
            String username = UserIdUtils.toUserName(userId);

            LocalUserInfo info = getCached(username);
            if (info != null) {
                info.setRegion(region);
            }
        }

        return isSuccess;
    }

    public static boolean updateRemark(final long userId, String remark) {

        boolean isUpdate = UserDao.setNotename(userId, remark);

        if (isUpdate) {

            String userName = UserIdUtils.toUserName(userId);
            LocalUserInfo info = getCached(userName);
            if (info != null) {
                info.setRemark(remark);
            }
        }
        return isUpdate;
    }

    public static boolean updateAvatar(final long userId, String avatarMediaId) {

        boolean result = UserDao.setAvatar(userId, avatarMediaId);

        if (result) {
            String username = UserIdUtils.toUserName(userId);

            LocalUserInfo info = getCached(username);
            if (info != null) {
                info.setAvatar(avatarMediaId);
            }
        }

        return result;
    }

    public static boolean updateBlacklist(final long userId, boolean isBlacklist) {

        boolean result = UserDao.setBlacklist(userId, isBlacklist);

        if (result) {
            String username = UserIdUtils.toUserName(userId);

            LocalUserInfo info = getCached(username);
            if (info != null) {
                // The cached entry stores the flag as 1 or 0 rather than as a boolean.
                info.setBlacklist(isBlacklist ? 1 : 0);
            }
        }

        return result;
    }

    /**
     * Returns false for null without touching the database. On a successful save, a cached entry
     * is merged with update, and an uncached user is only logged, not added to the map.
     */
    public static boolean updateUserInfo(final LocalUserInfo localUserInfo) {

        if (localUserInfo == null) {
            return false;
        }

        boolean result = UserDao.saveUser(localUserInfo);

        if (result) {
            String userName = localUserInfo.getUserName();
            LocalUserInfo inCache = getCached(userName);
            if (inCache != null) {
                inCache.update(localUserInfo);
            } else {
                Log.d(STRINGS[0], STRINGS[1]);

            }
        }

        return result;
    }



    /**
     * Takes two database steps, id to username and username to row id. The long row id is narrowed
     * to int, so values above Integer.MAX_VALUE wrap around.
     */
    public static int getUserDbId(final long userId) {
        return (int) getUserDbIdByName(getUserNameById(userId));
    }

    public static long getUserDbIdByName(final String userName) {
        return UserDao.getUserId(userName);
    }

    public static String getUserNameById(final long userId) {
        return UserDao.getUserName(userId);
    }


    /**
     * Lazily creates the instance under the class lock. Because every method is static, the
     * instance only serves callers written against an object.
     */
    public static synchronized UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    /**
     * Orders users by where their names appear in the list given to the constructor. Names missing
     * from the list get index -1 and sort first, and a duplicated name uses its first position.
     */
    public static final class UserNameComparator implements Comparator {
        private List<String> userNames;

        public UserNameComparator(List<String> userNames) {
            this.userNames = userNames;
        }

        @Override
        public final int compare(Object lhs, Object rhs) {
            UserInfo oneInfo = (UserInfo) lhs;
            UserInfo anotherInfo = (UserInfo) rhs;
            int index1 = userNames.indexOf(oneInfo.getUserName());
            int index2 = userNames.indexOf(anotherInfo.getUserName());
            return (index1 > index2) ? 1 : ((index1 < index2) ? -1 : 0);
        }
    }

    /**
     * Empties the map only. Later lookups reload from UserDao and cache the results again.
     */
    public static void clear() {
        cache.clear();
    }

    /**
     * A later entry with the same username overwrites an earlier one. The result is true whenever
     * the list is non-null, even if it is empty.
     */
    private static boolean cacheAll(final List<LocalUserInfo> userInfoList) {
        boolean isSuccess = false;
        if (userInfoList != null) {
            for (LocalUserInfo userInfo : userInfoList) {
                cache.put(userInfo.getUserName(), userInfo);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    private static boolean cacheOne(final LocalUserInfo userInfo) {
        boolean isSuccess = false;
        if (userInfo != null) {
            cache.put(userInfo.getUserName(), userInfo);
            isSuccess = true;
        }
        return isSuccess;
    }

    private static LocalUserInfo getCached(String username) {

        LocalUserInfo result = null;

        // A null or empty username returns null without touching the map, which also avoids
        // ConcurrentHashMap.get throwing on a null key.
        if (!TextUtils.isEmpty(username)) {
            result = cache.get(username);
        }

        return result;
    }

}
