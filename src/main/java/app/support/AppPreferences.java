package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import config.AppConfig;

/**
 * Process-wide wrapper over one SharedPreferences file. init must run before any getter or setter,
 * since prefs is null until then.
 */
public class AppPreferences
{
    public static AppPreferences instance = new AppPreferences();
    public SharedPreferences prefs;

    public static AppPreferences getInstance()
    {
        return instance;
    }

    public void init(Context context)
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("VISITKOREA_M", Context.MODE_PRIVATE);
    }

    /**
     * 국가정보 표출 유무
     * @param value
     */
    public void setLocationEnabled(boolean value)
    {
        putBoolean2("location.yn", value);
    }

    public boolean isLocationEnabled()
    {
        return getBoolean("location.yn", false);
    }

    /**
     * 국가 정보
     * @param value
     */
    public void setLocation(String value)
    {
        putString2("location", value);
    }

    public String getLocation()
    {
        return getString("location", "");
    }

    /**
     * 국가 정보 인코딩 처리된 데이터.
     * @return
     */
    public String getDecodedLocation()
    {
        // The stored location is returned through CryptoUtils.encryptUrlSafe. An empty or unset
        // value comes back as "" without that call.
        String decodedLocation = getString("location", "");
        if(TextUtils.isEmpty(decodedLocation))
            return decodedLocation;
        else
            return CryptoUtils.encryptUrlSafe(decodedLocation);
    }

    /**
     * 출입국정보 표출 유무
     * @param value
     */
    public void setCheckInEnabled(boolean value)
    {
        putBoolean2("check.in.yn", value);
    }

    public boolean isCheckedIn()
    {
        return getBoolean("check.in.yn", false);
    }

    /**
     * 출입국 날짜
     * @param checkInDate
     */
    public void setCheckInDate(Long checkInDate)
    {
        putLong2("check.in.dt", checkInDate);
    }

    public long getCheckInDate()
    {
        return getLong("check.in.dt", 0);
    }

    /**
     * 푸시 유무
     * @param value
     */
    public void setPushEnabled(boolean value)
    {
        putBoolean2("push.yn", value);
    }

    public boolean isPushEnabled()
    {
        // Push defaults to on until set. Ad and night push default to off.
        return getBoolean("push.yn", true);
    }

    /**
     * 광고성 푸쉬 유무
     * @param value
     */
    public void setPushAdEnabled(boolean value)
    {
        putBoolean2("push.ad.yn", value);
    }

    public boolean isPushAdEnabled()
    {
        return getBoolean("push.ad.yn", false);
    }

    /**
     * 야간 푸쉬 유무
     * @param value
     */
    public void setPushNightEnabled(boolean value)
    {
        putBoolean2("push.night.yn", value);
    }

    public boolean isPushNightEnabled()
    {
        return getBoolean("push.night.yn", false);
    }

    /**
     * 광고성 푸쉬 동의 날짜
     * @param value
     */
    public void setPushAdAgreeDate(long value)
    {
        putLong2("push.ad.agree.date", value);
    }

    public long getPushAdAgreeDate()
    {
        // -1 means no agree date has been stored. The deny date uses the same convention.
        return getLong("push.ad.agree.date", -1);
    }

    /**
     * 광고성 푸쉬 거절 날짜
     * @param value
     */
    public void setPushAdDenyDate(long value)
    {
        putLong2("push.ad.deny.date", value);
    }

    public long getPushAdDenyDate()
    {
        return getLong("push.ad.deny.date", -1);
    }

    /**
     * 인트로 일시
     * @param value
     */
    public void setIntroTimestamp(long value)
    {
        putLong2("intro.timestamp", value);
    }

    public long getIntroTimestamp()
    {
        return getLong("intro.timestamp", 0);
    }

    /**
     * 로케일 설정
     * @param value
     */
    public void setLocale(String value)
    {
        // ja and zh are stored as jp and cn. A null value is written as null, which removes the
        // key, so getLocale then returns null.
        if(!TextUtils.isEmpty(value))
        {
            if("ja".equals(value))
            {
                value = "jp";
            } else if("zh".equals(value))
            {
                value = "cn";
            }
        }
        putString2("PREF_LOCALE", value);

        // AppConfig receives the mapped value, the same one that was stored.
        AppConfig.instance.setLocale(value);
    }

    public String getLocale()
    {
        // null when no locale has been stored.
        return getString("PREF_LOCALE", null);
    }

    public void setNameAgreed(boolean value)
    {
        putBoolean2("namane.agree", value);
    }

    public boolean isNameAgreed()
    {
        return getBoolean("namane.agree", false);
    }

    /**
     * push token
     * @param value
     */
    public void setPushToken(String value)
    {
        putString2("push.token", value);
    }

    public String getPushToken()
    {
        return getString("push.token", null);
    }

    public void setLastMainLocationDate(long value)
    {
        putLong2("push.last.main.locaion.date", value);
    }

    public long getLastMainLocationDate()
    {
        return getLong("push.last.main.locaion.date", -1);
    }

    public void addPushNotification(String value)
    {
        Set set = getPushNotifications();
        set.add(value);
        setPushNotifications(set);
    }
    public Set getPushNotifications()
    {
        return getStringSet("push.notifications");
    }

    public void setPushNotifications(Set set)
    {
        putStringSet2("push.notifications", set);
    }

    public void clearPushNotifications()
    {
        remove2("push.notifications");
    }

    public void addLocalNotification(String value)
    {
        Set set = getLocalNotifications();
        // Trimming runs before the add, so the new value is not affected by this call's trim.
        AppUtils.trimSet(set, 50, 20);
        set.add(value);
        setLocalNotifications(set);
    }

    public Boolean hasLocalNotification(String push)
    {
        Set notifications = getLocalNotifications();
        return Boolean.valueOf(notifications.contains(push));
    }

    public Set getLocalNotifications()
    {
        return getStringSet("push.localnotifications");
    }

    public void setLocalNotifications(Set set)
    {
        putStringSet2("push.localnotifications", set);
    }

    public void saveMarketPushInfo(MarketPushInfo info)
    {
        // One editor writes all three fields together. Coordinates are kept as float, about seven
        // significant digits, so a longitude near 127 keeps roughly four decimal places.
        prefs.edit()
                .putLong("last.mkt.push.info.date", info.getDate())
                .putFloat("last.mkt.push.info.lat", (float)info.getLatitude())
                .putFloat("last.mkt.push.info.lot", (float)info.getLongitude())
                .apply();
    }

    public MarketPushInfo getMarketPushInfo()
    {
        long date = prefs.getLong("last.mkt.push.info.date", -1);
        // -1 marks that nothing is saved. Latitude and longitude are read only when a date exists.
        if(date == -1)
            return null;
        double latitude = prefs.getFloat("last.mkt.push.info.lat", 0);
        double longitude = prefs.getFloat("last.mkt.push.info.lot", 0);

        return new MarketPushInfo(date, latitude, longitude);
    }

    public void setUserPermissionAgree(String value)
    {
        putString2("user.permission.agree", value);
    }

    public String getUserPermissionAgree(){return getString("user.permission.agree", "");}

    public void removeNoticeCheck(String pin)
    {
        Set set = getNoticeChecks();
        set.remove(pin);

        // Removing the key first makes the following put count as a change, even when the set is
        // the same instance SharedPreferences handed out, so the edit gets written.
        remove2("notice.check");
        putStringSet2("notice.check", set);
    }

    public void addNoticeCheck(String pout)
    {
        Set set = getNoticeChecks();
        set.add(pout);

        remove2("notice.check");
        putStringSet2("notice.check", set);
    }

    public Set getNoticeChecks()
    {
        return getStringSet("notice.check");
    }

	public void setLoginUuid(String loginToken)
    {

        // The plain token is overwritten right away. The final stored value is the encrypted
        // token, or "" if encryption throws.
        putString2("login.uuid", loginToken);

        try{
            loginToken = CryptoUtils.encrypt(loginToken);
            putString2("login.uuid", loginToken);
        }
        catch(Exception e)
        {
            putString2("login.uuid", "");
        }
    }

	public String getLoginUuid()
    {
        String loginToken = getString("login.uuid", "");
        // An empty stored value returns "" without calling decrypt.
        if(TextUtils.isEmpty(loginToken))
            return "";
        else
            return CryptoUtils.decrypt(loginToken);
    }

    public void setMemberNo(String memberNo)
    {
        try{
            memberNo = CryptoUtils.encrypt(memberNo);
            putString2("member.no", memberNo);
        }
        catch(Exception e)
        {
            // On an encryption failure an empty string is stored, and getMemberNo then returns "".
            putString2("member.no", "");
        }
    }

    public String getMemberNo()
    {
        String memberNo = getString("member.no", "");
        if(TextUtils.isEmpty(memberNo))
            return "";
        else
            return CryptoUtils.decrypt(memberNo);
    }

    public void setVkSession(String vkSession)
    {
        try{
            vkSession = CryptoUtils.encrypt(vkSession);
            putString2("vk.session", vkSession);
        }
        catch(Exception e)
        {
            // On an encryption failure an empty string is stored, and getVkSession then returns
            // "".
            putString2("vk.session", "");
        }
    }

    public String getVkSession()
    {
        String vkSession = getString("vk.session", "");
        if(TextUtils.isEmpty(vkSession))
            return "";
        else
            return CryptoUtils.decrypt(vkSession);
    }

    public void setIntroFile(String introFile)
    {
        putString2("intro_file", introFile);
    }

    public String getIntroFile()
    {
        // This file name is used when none has been stored.
        return getString("intro_file", "intro.png");
    }

    public void setIntroTitle(String value)
    {
        // null leaves the previous title in place.
        if(value != null)
            putString2("intro_title", value);
    }

    public String getIntroTitle()
    {
        return getString("intro_title", "");
    }

    public void setIntroLang(String value)
    {
        putString2("intor.lang", value);
    }

    public void setGeofenceNotiId(String id)
    {
        putString2("geofence_noti_id", id);
    }

    public String getGeofenceNotiId()
    {
        return getString("geofence_noti_id", (String)null);
    }

    public final String getString(String key, String defValue)
    {
        return prefs.getString(key, defValue);
    }

    public final void putString2(String key, String value)
    {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public final void remove2(String key)
    {
        prefs.edit().remove(key).apply();
    }

    public final boolean getBoolean(String key, boolean defValue)
    {
        return prefs.getBoolean(key, defValue);
    }

    public final void putBoolean2(String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final long getLong(String key, long defValue)
    {
        return prefs.getLong(key, defValue);
    }

    public final void putLong2(String key, long value)
    {
        prefs.edit().putLong(key, value).apply();
    }

    public final Set getStringSet(String key)
    {
        // Unset keys give a fresh empty HashSet, so callers never get null.
        return prefs.getStringSet(key, new HashSet());
    }

    public final void putStringSet2(String key, Set value)
    {
        prefs.edit().putStringSet(key, value).apply();
    }
}
