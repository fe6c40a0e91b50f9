/*
 * Stores the app's settings and user data in one private SharedPreferences file behind a single
 * shared instance. init(Context) must run before any other call, because every accessor goes
 * through prefs, which is null until then. Each typed setter writes one key through apply, so the
 * value is readable at once while the disk write happens later. Several methods with different
 * names read or write the same key. The login token, member number and session are kept encrypted
 * through CryptoUtils, and coordinates are kept as the raw bits of a double.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import config.AppConfig;

public class AppPreferences
{
    /**
     * Created with the class, so getInstance never returns null, but prefs stays null until init.
     */
    public static AppPreferences instance = new AppPreferences();
    public SharedPreferences prefs;

    public static AppPreferences getInstance()
    {
        return instance;
    }

    public void init(Context context)
    {
        // Every key below lives in this one file; MODE_PRIVATE keeps it to this app.
        prefs = context.getSharedPreferences("VISITKOREA_M", Context.MODE_PRIVATE);
    }

    /**
     * 국가정보 표출 유무
     * @param value
     */
    public void setLocationEnabled(boolean value)
    {
        putBoolean("location.yn", value);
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
        putString("location", value);
    }

    public String getLocation()
    {
        return getString("location", "");
    }

    /**
     * 국가 정보 인코딩 처리된 데이터.
     * @return
     */
    public String getEncryptedLocation()
    {
        String location = getString("location", "");
        // An absent or empty location is returned as "" without going through the encryption.
        if(TextUtils.isEmpty(location))
            return location;
        else
            return CryptoUtils.encryptUrlSafe(location);
    }

    /**
     * 출입국정보 표출 유무
     * @param value
     */
    public void setCheckInEnabled(boolean value)
    {
        putBoolean("check.in.yn", value);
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
        // The Long is unboxed for putLong, so a null argument throws NullPointerException.
        putLong("check.in.dt", checkInDate);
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
        putBoolean("push.yn", value);
    }

    public boolean isPushEnabled()
    {
        // Push is on by default, unlike the ad and night push flags, which default to off.
        return getBoolean("push.yn", true);
    }

    /**
     * 광고성 푸쉬 유무
     * @param value
     */
    public void setPushAdEnabled(boolean value)
    {
        putBoolean("push.ad.yn", value);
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
        putBoolean("push.night.yn", value);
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
        putLong("push.ad.agree.date", value);
    }

    public long getPushAdAgreeDate()
    {
        // -1 means no date was ever stored; the deny date below uses the same rule.
        return getLong("push.ad.agree.date", -1);
    }

    /**
     * 광고성 푸쉬 거절 날짜
     * @param value
     */
    public void setPushAdDenyDate(long value)
    {
        putLong("push.ad.deny.date", value);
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
        putLong("intro.timestamp", value);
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
        // Two language codes are rewritten before storing: "ja" becomes "jp" and "zh" becomes
        // "cn". Any other value, null or empty included, is stored as given.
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
        putString("PREF_LOCALE", value);

        // The running AppConfig gets the same rewritten value, so it agrees with what getLocale
        // returns afterwards.
        AppConfig.instance.setLocale(value);
    }

    public String getLocale()
    {
        // Returns null, not "", when no locale was ever stored.
        return getString("PREF_LOCALE", null);
    }

    public void setNamaneAgreed(boolean value)
    {
        putBoolean("namane.agree", value);
    }

    public boolean isNamaneAgreed()
    {
        return getBoolean("namane.agree", false);
    }

    /**
     * push token
     * @param value
     */
    public void setPushToken(String value)
    {
        putString("push.token", value);
    }

    public String getPushToken()
    {
        return getString("push.token", null);
    }

    public void setLastMainLocationDate(long value)
    {
        putLong("push.last.main.locaion.date", value);
    }

    public long getLastMainLocationDate()
    {
        return getLong("push.last.main.locaion.date", -1);
    }

    public void addPushNotification(String value)
    {
        // The stored set is copied before the add, so the set handed out by the preferences is not
        // modified in place.
        Set set = new HashSet(getPushNotifications());
        set.add(value);
        setPushNotifications(set);
    }
    public Set getPushNotifications()
    {
        return getStringSet("push.notifications");
    }

    public void setPushNotifications(Set set)
    {
        putStringSet("push.notifications", set);
    }

    public void clearPushNotifications()
    {
        remove("push.notifications");
    }

    public void addLocalNotification(String value)
    {
        Set set = new HashSet(getLocalNotifications());
        // The copy is trimmed before the new value goes in, so the value just added is never
        // dropped by the trim.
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
        putStringSet("push.localnotifications", set);
    }

    public void saveMarketPushInfo(MarketPushInfo info)
    {
        // One editor writes all three keys in one apply. Latitude and longitude are narrowed to
        // float, so they come back with less precision than they were given.
        prefs.edit()
                .putLong("last.mkt.push.info.date", info.getDate())
                .putFloat("last.mkt.push.info.lat", (float)info.getLatitude())
                .putFloat("last.mkt.push.info.lot", (float)info.getLongitude())
                .apply();
    }

    public MarketPushInfo getMarketPushInfo()
    {
        long date = prefs.getLong("last.mkt.push.info.date", -1);
        // A date of -1 means nothing was saved, and then null is returned rather than a
        // MarketPushInfo with zero coordinates.
        if(date == -1)
            return null;
        double latitude = prefs.getFloat("last.mkt.push.info.lat", 0);
        double longitude = prefs.getFloat("last.mkt.push.info.lot", 0);

        return new MarketPushInfo(date, latitude, longitude);
    }

    public void setUserPermissionAgree(String value)
    {
        putString("user.permission.agree", value);
    }

    public String getUserPermissionAgree(){return getString("user.permission.agree", "");}

    public void removeNoticeCheck(String pin)
    {
        // The set comes straight from the preferences and is changed in place. The key is removed
        // before the set is written back, so the write still stores it even though it is the same
        // object the preferences handed out.
        Set set = getNoticeChecks();
        set.remove(pin);

        remove("notice.check");
        putStringSet("notice.check", set);
    }

    public void addNoticeCheck(String pout)
    {
        // Uses the same remove-then-write order as removeNoticeCheck; adding an entry already
        // present leaves the set unchanged.
        Set set = getNoticeChecks();
        set.add(pout);

        remove("notice.check");
        putStringSet("notice.check", set);
    }

    /**
     * Entries have the form "noticeId:hideUntilMillis", which NoticeListBuilder parses to hide a
     * notice until that time. Returns an empty set when none are stored.
     */
    public Set getNoticeChecks()
    {
        return getStringSet("notice.check");
    }

	public void setLoginUuid(String loginToken)
    {

        // Only the encrypted token is stored, or "" if encryption throws.

        try{
            // The encrypted value is stored in place of the plain token. If encryption throws, ""
            // is stored, which getUserId and isLoggedIn treat as no login.
            loginToken = CryptoUtils.encrypt(loginToken);
            putString("login.uuid", loginToken);
        }
        catch(Exception e)
        {
            putString("login.uuid", "");
        }
    }

	public String getLoginUuid()
    {
        String loginToken = getString("login.uuid", "");
        // An empty value is returned as "" without decrypting; the member number and session below
        // follow the same pattern.
        if(TextUtils.isEmpty(loginToken))
            return "";
        else
            return CryptoUtils.decrypt(loginToken);
    }

    public void setMemberNo(String memberNo)
    {
        try{
            // Encrypted the same way as the login token, with "" stored when encryption throws.
            memberNo = CryptoUtils.encrypt(memberNo);
            putString("member.no", memberNo);
        }
        catch(Exception e)
        {
            putString("member.no", "");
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
            putString("vk.session", vkSession);
        }
        catch(Exception e)
        {
            putString("vk.session", "");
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
        putString("intro_file", introFile);
    }

    public String getIntroFile()
    {
        // Falls back to "intro.png" when no file name was stored.
        return getString("intro_file", "intro.png");
    }

    public void setIntroTitle(String value)
    {
        // A null value is ignored, so the previous title stays.
        if(value != null)
            putString("intro_title", value);
    }

    public String getIntroTitle()
    {
        return getString("intro_title", "");
    }

    public void setIntroLang(String value)
    {
        putString("intor.lang", value);
    }

    public void setGeofenceNotiId(String id)
    {
        putString("geofence_noti_id", id);
    }

    public String getGeofenceNotiId()
    {
        // Returns null when no id was stored.
        return getString("geofence_noti_id", (String)null);
    }

    /**
     * The members below are the ones screens call under other names. Where two names stand for
     * one setting they share one key, so a value written under one name is read under the other.
     */
    public String getPermissionResult()
    {
        return getUserPermissionAgree();
    }

    public boolean isLowSpeedMode()
    {
        return getBoolean("low.speed.mode", false);
    }

    /**
     * Maps are not loaded in low-speed mode.
     */
    public boolean isMapDisabled()
    {
        return isLowSpeedMode();
    }

    public String getIntroImageName()
    {
        return getIntroFile();
    }

    public void setIntroImageName(String value)
    {
        setIntroFile(value);
    }

    public String getDeviceToken()
    {
        return getPushToken();
    }

    /**
     * The server's "Y"/"N" push flag, kept in the same setting as setPushEnabled. null leaves it
     * unchanged.
     */
    public void setPushYn(String value)
    {
        // "Y" in any letter case turns push on; every other non-null value, such as "N" or "",
        // turns it off.
        if(value != null)
            setPushEnabled("Y".equalsIgnoreCase(value));
    }

    public String getPushEnabled()
    {
        // Turns the stored flag back into the server's form, "Y" or "N".
        return isPushEnabled() ? "Y" : "N";
    }

    /**
     * The language the user picked in the settings, the same value as getLocale; null when none
     * was picked.
     */
    public String getLanguageSetting()
    {
        return getLocale();
    }

    /**
     * The language the app runs in (en when none is stored yet).
     */
    public void setLanguage(String value)
    {
        putString("language", value);
    }

    public String getLanguage()
    {
        return getString("language", "en");
    }

    public boolean isFirstRun()
    {
        // Stays true until setFirstRun(false) is stored.
        return getBoolean("first.run", true);
    }

    public void setFirstRun(boolean value)
    {
        putBoolean("first.run", value);
    }

    /**
     * Removes every stored value, the ones kept under the other names included.
     */
    public void clear()
    {
        // apply clears the in-memory values at once. The encrypted values, the coordinates and the
        // notice checks go with the rest.
        prefs.edit().clear().apply();
    }

    public void setPermissionRequested(boolean value)
    {
        // Writes the key that isPermissionChecked reads, so the two names refer to one flag.
        putBoolean("permission.checked", value);
    }

    public boolean isPermissionChecked()
    {
        return getBoolean("permission.checked", false);
    }

    public boolean isOfflineModeEnabled()
    {
        return getBoolean("offline.mode", false);
    }

    public void setOfflineMode(boolean value)
    {
        putBoolean("offline.mode", value);
    }

    public void setOfflineDataKept(boolean value)
    {
        putBoolean("offline.data.kept", value);
    }

    public boolean isCacheCleared()
    {
        return getBoolean("cache.cleared", false);
    }

    public void setCacheCleared(boolean value)
    {
        putBoolean("cache.cleared", value);
    }

    // 사용자 정보
    public void setUserName(String value)
    {
        putString("user.name", value);
    }

    public String getUserName()
    {
        return getString("user.name", "");
    }

    public String getMemberName()
    {
        return getUserName();
    }

    public void setAge(String value)
    {
        putString("user.age", value);
    }

    public String getAge()
    {
        return getString("user.age", "");
    }

    /** "M" or "F". */
    public void setGender(String value)
    {
        putString("user.gender", value);
    }

    public String getGender()
    {
        return getString("user.gender", "");
    }

    public String getSex()
    {
        return getGender();
    }

    public void setNation(String value)
    {
        putString("user.nation", value);
    }

    public String getNation()
    {
        return getString("user.nation", "");
    }

    /** The user's country code, which also picks the currency shown on the home screen. */
    public void setNationCode(String value)
    {
        putString("user.nation.code", value);
    }

    public String getNationCode()
    {
        return getString("user.nation.code", "");
    }

    public String getCurrencyCode()
    {
        return getNationCode();
    }

    public void setJobCode(String value)
    {
        putString("user.job.code", value);
    }

    public String getJobCode()
    {
        return getString("user.job.code", "");
    }

    public void setLangSe(String value)
    {
        putString("user.lang.se", value);
    }

    public String getLangSe()
    {
        return getString("user.lang.se", "");
    }

    /**
     * The onboarding has stored the user's profile once any of its answers is stored.
     */
    public boolean isUserInfoSet()
    {
        // Example: if only the nation is stored and age and gender are empty, the result is true.
        return !TextUtils.isEmpty(getAge()) || !TextUtils.isEmpty(getGender()) || !TextUtils.isEmpty(getNation());
    }

    public void setFavoriteCategories(String value)
    {
        putString("favorite.categories", value);
    }

    public String getFavoriteCategories()
    {
        return getString("favorite.categories", "");
    }

    // SNS 로그인
    public void setSnsType(String value)
    {
        putString("sns.type", value);
    }

    public String getSnsType()
    {
        return getString("sns.type", "");
    }

    public void setSnsId(String value)
    {
        putString("sns.id", value);
    }

    /**
     * The signed-in user's id: the SNS id, or the member number when only that was stored; ""
     * when signed out.
     */
    public String getUserId()
    {
        // Example: with no SNS id but an encrypted member number stored, the decrypted member
        // number is returned. With neither stored, getMemberNo gives "".
        String snsId = getString("sns.id", "");
        return TextUtils.isEmpty(snsId) ? getMemberNo() : snsId;
    }

    public String getLoginId()
    {
        return getUserId();
    }

    public boolean isLoggedIn()
    {
        // True when either the SNS id or the member number is stored.
        return !TextUtils.isEmpty(getUserId());
    }

    // 위치
    public void setLatitude(double value)
    {
        // The raw bits of the double are stored as a long, so the value round-trips exactly; a
        // missing key decodes to 0.0.
        putLong("location.latitude", Double.doubleToRawLongBits(value));
    }

    public double getLatitude()
    {
        return Double.longBitsToDouble(getLong("location.latitude", Double.doubleToRawLongBits(0)));
    }

    public void setLongitude(double value)
    {
        putLong("location.longitude", Double.doubleToRawLongBits(value));
    }

    public double getLongitude()
    {
        return Double.longBitsToDouble(getLong("location.longitude", Double.doubleToRawLongBits(0)));
    }

    /** The last known position: x is the longitude, y the latitude. */
    public double getMapX()
    {
        return getLongitude();
    }

    public double getMapY()
    {
        return getLatitude();
    }

    public double getLocationX()
    {
        return getLongitude();
    }

    public double getLocationY()
    {
        return getLatitude();
    }

    public double getUserX()
    {
        return getLongitude();
    }

    public double getUserY()
    {
        return getLatitude();
    }

    public double getCurrentX()
    {
        return getLongitude();
    }

    public double getCurrentY()
    {
        return getLatitude();
    }

    /** Country code of the place the device is at, from the last address lookup. */
    public void setCountryCode(String value)
    {
        putString("country.code", value);
    }

    public String getCountryCode()
    {
        return getString("country.code", "");
    }

    public String getGeoCountryCode()
    {
        return getCountryCode();
    }

    /** Country of the device (its SIM or locale), kept once found. */
    public void setCountry(String value)
    {
        putString("country", value);
    }

    public String getCountry()
    {
        return getString("country", "");
    }

    public void setCustomizedPushTime(long value)
    {
        putLong("customized.push.time", value);
    }

    public long getCustomizedPushTime()
    {
        return getLong("customized.push.time", 0);
    }

    // 여행 중 정보
    public void setOnTrip(boolean value)
    {
        putBoolean("on.trip", value);
    }

    /** The on-trip card; -1 when not on a trip. */
    public void setCardId(long value)
    {
        putLong("on.trip.card.id", value);
    }

    public long getCardId()
    {
        // Returns -1 when no card was stored; setOnTripCardId and getOnTripSeq use this same key.
        return getLong("on.trip.card.id", -1);
    }

    public void setOnTripCardId(long value)
    {
        setCardId(value);
    }

    public long getOnTripSeq()
    {
        return getCardId();
    }

    /** Arrival date of the trip under way; "" when none. Its tracked points are kept under it. */
    public void setArriveDate(String value)
    {
        putString("on.trip.arrive.date", value);
    }

    public void setOnTripArriveDate(String value)
    {
        setArriveDate(value);
    }

    public String getTrackingKey()
    {
        // Reads the arrival date written by setArriveDate, which serves as the key for the trip's
        // tracked points.
        return getString("on.trip.arrive.date", "");
    }

    public void setTripChanged(boolean value)
    {
        putBoolean("trip.changed", value);
    }

    public void setTripRegistered(boolean value)
    {
        putBoolean("trip.registered", value);
    }

    public boolean isTakeTripEnabled()
    {
        // Returns true when the flag was never stored.
        return getBoolean("take.trip.yn", true);
    }

    // 화면 설정
    public boolean isCelsius()
    {
        // Celsius is the default when nothing is stored.
        return getBoolean("temperature.celsius", true);
    }

    public boolean isCurrentLocationEnabled()
    {
        return getBoolean("weather.current.location", true);
    }

    /**
     * The area whose weather the home screen shows; getSelectedAreaCode reads it back (1 until
     * one is stored).
     */
    public void setLocationCode(String value)
    {
        putString("weather.area.code", value);
    }

    public String getSelectedAreaCode()
    {
        return getString("weather.area.code", "1");
    }

    public void setAreaName(String value)
    {
        putString("weather.area.name", value);
    }

    public void saveCurrency(String value)
    {
        putString("exchange.currency", value);
    }

    public String getSavedCurrency()
    {
        return getString("exchange.currency", "");
    }

    public void setSubwayCity(int value)
    {
        putInt("subway.city", value);
    }

    public int getSubwayCity()
    {
        // Returns 0 until a city index is stored.
        return getInt("subway.city", 0);
    }

    public void setChatEnabled(boolean value)
    {
        putBoolean("recommend.chat", value);
    }

    public boolean isChatEnabled()
    {
        return getBoolean("recommend.chat", true);
    }

    public void setEtcFlag1(boolean value)
    {
        putBoolean("recommend.etc.1", value);
    }

    public boolean getEtcFlag1()
    {
        return getBoolean("recommend.etc.1", false);
    }

    public void setEtcFlag2(boolean value)
    {
        putBoolean("recommend.etc.2", value);
    }

    public boolean getEtcFlag2()
    {
        return getBoolean("recommend.etc.2", false);
    }

    public void setEtcFlag3(boolean value)
    {
        putBoolean("recommend.etc.3", value);
    }

    public boolean getEtcFlag3()
    {
        return getBoolean("recommend.etc.3", false);
    }

    public final int getInt(String key, int defValue)
    {
        return prefs.getInt(key, defValue);
    }

    public final void putInt(String key, int value)
    {
        // Like the other put helpers, this opens a new editor on each call and commits with apply,
        // so consecutive puts are separate writes.
        prefs.edit().putInt(key, value).apply();
    }

    public final String getString(String key, String defValue)
    {
        return prefs.getString(key, defValue);
    }

    public final void putString(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }

    public final void remove(String key)
    {
        prefs.edit().remove(key).apply();
    }

    public final boolean getBoolean(String key, boolean defValue)
    {
        return prefs.getBoolean(key, defValue);
    }

    public final void putBoolean(String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final long getLong(String key, long defValue)
    {
        return prefs.getLong(key, defValue);
    }

    public final void putLong(String key, long value)
    {
        prefs.edit().putLong(key, value).apply();
    }

    public final Set getStringSet(String key)
    {
        // A fresh empty HashSet is the default, so callers never get null for an absent key.
        return prefs.getStringSet(key, new HashSet());
    }

    public final void putStringSet(String key, Set value)
    {
        prefs.edit().putStringSet(key, value).apply();
    }
}
