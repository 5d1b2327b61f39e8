/*
 * Keeps the app's settings, account and social sign-in details, city, address, filter and
 * notification choices in one private Android SharedPreferences file, and exposes each one as a
 * typed property or as a getter and setter pair on a process-wide object. init must run before any
 * other member: every accessor dereferences prefs with !!, so an early call throws
 * NullPointerException. Each read goes straight to the preferences and falls back to a fixed
 * default. Each write opens its own editor; most use apply, which writes to disk in the
 * background, while tokens, language, check-in link, version flags and clearAll use commit, which
 * blocks until the write finishes. A few values are derived from others: the current city falls
 * back to the default city, and locale is built from the stored language.
 */
package org.brirelia.presentation.ui

import android.content.Context
import android.content.SharedPreferences
import java.util.HashSet
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.brirelia.presentation.ui.hotels.model.SortType

/**
 * Being a Kotlin object, there is one instance per process, so every caller shares the same prefs
 * reference and sees the same stored values.
 */
object AppPreferences {
    /**
     * Stays null until init runs, and every property below assumes it is set.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Names the preferences file and is also the prefix of the per-version flags, so versionCode
     * "57" is stored under the key "app_settings57".
     */
    private var KEY = "app_settings"
    /**
     * Each key string is the name saved on disk. If a string is changed, values saved under the
     * old name are no longer read, and the getter returns its default instead.
     */
    private var KEY_TWITTER_ID = "key_twitter_id"
    private var KEY_TWITTER_TOKEN = "key_twitter_token"
    private var KEY_DB_VERSION = "key_db_version"
    private var KEY_USER_ID = "key_user_id"
    private var KEY_TOKEN = "key_token"
    private var KEY_PHONE_NUMBER = "key_phone_number"
    private var KEY_FACEBOOK_ACCESS_EXPIRES = "key_facebook_access_expires"
    private var KEY_FACEBOOK_ACCESS_TOKEN = "key_facebook_access_token"
    private var KEY_FACEBOOK_LAST_ACCESS_UPDATE = "key_facebook_last_access_update"
    private var KEY_FACEBOOK_ID = "key_facebook_id"
    private var KEY_FIRST_NAME = "key_first_name"
    private var KEY_EMAIL = "key_email"
    private var KEY_LAST_NAME = "key_last_name"
    private var KEY_AVATAR_URL = "key_avatar_url"
    private var KEY_LANGUAGE = "key_language"
    private var KEY_GCM_ID = "key_gcm_id"
    private var KEY_LINKEDIN_ACCESS_TOKEN = "key_linkedin_access_token"
    private var KEY_LINKEDIN_ID = "key_linkedin_id"
    private var KEY_G_SIGN_IN_USER_ID = "key_g_sing_in_user_id"
    private var KEY_G_SIGN_IN_TOKEN = "key_g_sign_in_token"
    private var KEY_CURRENT_CITY = "key_current_city"
    private var KEY_CURRENT_CITY_ID = "key_current_city_id"
    private var KEY_CURRENT_CITY_LONGITUDE = "key_current_city_longitude"
    private var KEY_CURRENT_CITY_LATITUDE = "key_current_city_latitude"
    private var KEY_IS_REGISTERED_TICKETSUA = "key_is_registered_ticketus"
    private var KEY_LAST_HOTELS_SEARCH = "key.last.hotels.search"
    private var KEY_HOTELS_SORT_SEARCH = "key.last.hotels.sort.search"
    private var KEY_SHOW_LANG_DIALOG = "key_show_lang_dialog"
    private var KEY_COMPANY_CODE = "key_company_code"
    private var KEY_IS_ENTER_COMPANY_CODE = "key_is_entered_company_code"
    private var KEY_HOME_ADDRESS = "key_home_address"
    private var KEY_HOME_ADDRESS_LNG = "key_home_address_lng"
    private var KEY_HOME_ADDRESS_LAT = "key_home_address_lat"
    private var KEY_WORK_ADDRESS = "key_work_address"
    private var KEY_WORK_ADDRESS_LNG = "key_work_address_lng"
    private var KEY_WORK_ADDRESS_LAT = "key_work_address_lat"
    private var KEY_UBER_TOKEN = "key_uber_token"
    private var KEY_UBER_REFRESH_TOKEN = "key_uber_refresh_token"
    private var KEY_ALLOWED_LOCATION_EVENT = "key_allowed_location_event"
    private var KEY_POKEMON_LEVEL = "key_pokemon_level"
    private var KEY_EVENT = "key_event"
    // check loading data
    private var KEY_IS_LOADING_BUSINESS = "key_is_loading_business"
    private var KEY_IS_LOADING_COUNTRIES = "key_is_loading_countries"
    private var KEY_IS_LOADING_HOBBY = "key_is_loading_hobby"
    private var KEY_SAVE_PASS_EVENT_IDS = "key_save_pass_event_ids"
    private var KEY_EVENT_ID = "key_open_event"
    // Check for Filters
    private var KEY_EVENT_FILTER_ENABLED = "key_event_filter_enabled"
    private var KEY_FILTER_EVENT_NAME = "key_filter_event_name"
    private var KEY_FILTER_EVENT_CITY = "key_event_filter_city"
    private var KEY_FILTER_EVENT_CITY_ID = "key_event_filter_city_id"
    private var KEY_FILTER_EVENT_START_DATE = "key_event_filter_start_date"
    private var KEY_FILTER_EVENT_END_DATE = "key_event_filter_end_date"
    private var KEY_NOTIFICATIONS_EVENT_SWITCH = "key_notifications_event_switch"
    private var KEY_NOTIFICATIONS_EVENT_DAYS_BEFORE = "key_notifications_event_days_before"
    private var KEY_NOTIFICATIONS_EVENT_HOURS_BEFORE = "key_notifications_event_hours_before"
    private var KEY_NOTIFICATIONS_MEETINGS_SWITCH = "key_notifications_meetings_switch"
    private var KEY_NOTIFICATIONS_TRANSPORT_SWITCH = "key_notifications_transport_switch"
    private var KEY_ENABLE_NOTIFICATIONS = "key_enable_notofocations"
    private var KEY_LOGIN_VIA_FACEBOOK = "key_login_via_facebook"
    private var KEY_IS_SHOW_MY_GPS_LOCATION = "key_is_show_my_gps_location"
    private var KEY_CHECK_SHOW_MY_LOCATION_BUTTON = "key_check_show_my_location_button"
    private var KEY_IS_FIRST_TIME_OPEN_APP = "key_is_first_time_open_app"
    // Shares the stored value of KEY_IS_FIRST_TIME_OPEN_APP
    private var KEY_NEED_LOADING_TAGS = "key_is_first_time_open_app"
    // Check-in link
    private var KEY_CHECK_IN_LINK = "key_check_in_link"
    // Skip registration
    private var KEY_SKIP_REGISTRATION = "key_skip_registration"
    // Default city
    private var KEY_DEFAULT_CITY_ID = "keyDefaultCityId"
    private var KEY_DEFAULT_CITY_NAME = "keyDefaultCityName"
    private var KEY_NEED_TO_SHOW_INFO_DIALOG = "isNeedToShowInfoDialog"

    /**
     * Only the first call opens the file; later calls keep it and ignore their context.
     */
    fun init(context: Context) {
        // The null check makes repeated init calls from different components harmless. The file
        // opened first is the one kept for the whole process.
        if (prefs == null) {
            prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
        }
    }

    /**
     * Reads 0 until a version has been written.
     */
    var dbVersion: Int
        get() = prefs!!.getInt(KEY_DB_VERSION, 0)
        set(dbVersion) {
            prefs!!.edit().putInt(KEY_DB_VERSION, dbVersion).apply()
        }

    var googleSignInToken: String?
        get() = prefs!!.getString(KEY_G_SIGN_IN_TOKEN, null)
        set(token) {
            // commit writes synchronously on the calling thread. The other tokens in this group
            // follow the same pattern, while plain profile fields use apply.
            prefs!!.edit().putString(KEY_G_SIGN_IN_TOKEN, token).commit()
        }

    var googleSignInUserId: String?
        get() = prefs!!.getString(KEY_G_SIGN_IN_USER_ID, null)
        set(userId) {
            prefs!!.edit().putString(KEY_G_SIGN_IN_USER_ID, userId).commit()
        }

    var userId: String?
        get() = prefs!!.getString(KEY_USER_ID, null)
        set(userId) {
            prefs!!.edit().putString(KEY_USER_ID, userId).apply()
        }

    var token: String?
        get() = prefs!!.getString(KEY_TOKEN, null)
        set(token) {
            prefs!!.edit().putString(KEY_TOKEN, token).commit()
        }

    var uberToken: String?
        get() = prefs!!.getString(KEY_UBER_TOKEN, null)
        set(token) {
            prefs!!.edit().putString(KEY_UBER_TOKEN, token).apply()
        }

    var uberRefreshToken: String?
        get() = prefs!!.getString(KEY_UBER_REFRESH_TOKEN, null)
        set(token) {
            prefs!!.edit().putString(KEY_UBER_REFRESH_TOKEN, token).apply()
        }

    var allowedLocationEvent: Set<String>
        get() = prefs!!.getStringSet(KEY_ALLOWED_LOCATION_EVENT, hashSetOf())!!
        set(identifiers) {
            prefs!!.edit().putStringSet(KEY_ALLOWED_LOCATION_EVENT, identifiers).apply()
        }

    /**
     * The value comes from the skip-registration key, and it is false until setUserLoggedIn has
     * stored something.
     */
    val isUserLoggedIn: Boolean
        get() = prefs!!.getBoolean(KEY_SKIP_REGISTRATION, false)

    fun setUserLoggedIn(isLogined: Boolean?) {
        // A null argument throws NullPointerException at !! before the editor is opened, so
        // nothing is written.
        prefs!!.edit().putBoolean(KEY_SKIP_REGISTRATION, isLogined!!).apply()
    }

    val isNotificationEnable: Boolean
        get() = prefs!!.getBoolean(KEY_ENABLE_NOTIFICATIONS, false)

    fun enableNotifications(isEnable: Boolean) {
        prefs!!.edit().putBoolean(KEY_ENABLE_NOTIFICATIONS, isEnable).apply()
    }

    /**
     * Home and work addresses, with their coordinates, are kept as strings and are null until
     * first set. Callers parse the coordinates themselves.
     */
    var homeAddress: String?
        get() = prefs!!.getString(KEY_HOME_ADDRESS, null)
        set(homeAddress) {
            prefs!!.edit().putString(KEY_HOME_ADDRESS, homeAddress).apply()
        }

    var homeAddressLng: String?
        get() = prefs!!.getString(KEY_HOME_ADDRESS_LNG, null)
        set(address) {
            prefs!!.edit().putString(KEY_HOME_ADDRESS_LNG, address).apply()
        }

    var homeAddressLat: String?
        get() = prefs!!.getString(KEY_HOME_ADDRESS_LAT, null)
        set(address) {
            prefs!!.edit().putString(KEY_HOME_ADDRESS_LAT, address).apply()
        }

    var workAddressLng: String?
        get() = prefs!!.getString(KEY_WORK_ADDRESS_LNG, null)
        set(address) {
            prefs!!.edit().putString(KEY_WORK_ADDRESS_LNG, address).apply()
        }

    var workAddressLat: String?
        get() = prefs!!.getString(KEY_WORK_ADDRESS_LAT, null)
        set(address) {
            prefs!!.edit().putString(KEY_WORK_ADDRESS_LAT, address).apply()
        }

    var workAddress: String?
        get() = prefs!!.getString(KEY_WORK_ADDRESS, null)
        set(workAddress) {
            prefs!!.edit().putString(KEY_WORK_ADDRESS, workAddress).apply()
        }

    var twitter: String?
        get() = prefs!!.getString(KEY_TWITTER_ID, null)
        set(token) {
            prefs!!.edit().putString(KEY_TWITTER_ID, token).apply()
        }

    var twitterToken: String?
        get() = prefs!!.getString(KEY_TWITTER_TOKEN, null)
        set(token) {
            prefs!!.edit().putString(KEY_TWITTER_TOKEN, token).apply()
        }

    var phoneNumber: String?
        get() = prefs!!.getString(KEY_PHONE_NUMBER, null)
        set(phone) {
            prefs!!.edit().putString(KEY_PHONE_NUMBER, phone).apply()
        }

    var facebookAccessToken: String?
        get() = prefs!!.getString(KEY_FACEBOOK_ACCESS_TOKEN, null)
        set(accessToken) {
            prefs!!.edit().putString(KEY_FACEBOOK_ACCESS_TOKEN, accessToken).commit()
        }

    var facebookUserId: String?
        get() = prefs!!.getString(KEY_FACEBOOK_ID, null)
        set(userId) {
            prefs!!.edit().putString(KEY_FACEBOOK_ID, userId).apply()
        }

    /**
     * These two Facebook timestamps are stored as longs in their own keys.
     */
    fun setFacebookAccessExpires(accessExpires: Long) {
        prefs!!.edit().putLong(KEY_FACEBOOK_ACCESS_EXPIRES, accessExpires).apply()
    }

    fun setFacebookLastAccessUpdate(lastAccessUpdate: Long) {
        prefs!!.edit().putLong(KEY_FACEBOOK_LAST_ACCESS_UPDATE, lastAccessUpdate).apply()
    }

    var linkedInAccessToken: String?
        get() = prefs!!.getString(KEY_LINKEDIN_ACCESS_TOKEN, null)
        set(accessToken) {
            prefs!!.edit().putString(KEY_LINKEDIN_ACCESS_TOKEN, accessToken).commit()
        }

    var linkedInUserId: String?
        get() = prefs!!.getString(KEY_LINKEDIN_ID, null)
        set(userId) {
            prefs!!.edit().putString(KEY_LINKEDIN_ID, userId).apply()
        }

    var userFirstName: String?
        get() = prefs!!.getString(KEY_FIRST_NAME, null)
        set(name) {
            prefs!!.edit().putString(KEY_FIRST_NAME, name).apply()
        }

    var email: String?
        get() = prefs!!.getString(KEY_EMAIL, null)
        set(email) {
            prefs!!.edit().putString(KEY_EMAIL, email).apply()
        }

    var userLastName: String?
        get() = prefs!!.getString(KEY_LAST_NAME, null)
        set(lastName) {
            prefs!!.edit().putString(KEY_LAST_NAME, lastName).apply()
        }

    var userAvatarUrl: String?
        get() = prefs!!.getString(KEY_AVATAR_URL, null)
        set(avatarUrl) {
            // A null avatar is stored as an empty string. So the getter returns null only before
            // the first write and "" after a null write.
            prefs!!.edit().putString(KEY_AVATAR_URL, avatarUrl ?: "").apply()
        }

    // Returns false when the language was changed, true otherwise
    fun setLanguage(language: String?): Boolean {
        // The language is written only when it is non-null and differs from the stored one,
        // compared case-sensitively. With "en" stored, setLanguage("ru") commits and returns
        // false. setLanguage("en") or setLanguage(null) writes nothing and returns true, and
        // setLanguage("EN") counts as a change.
        if (language != null && language != userPrefLanguage) {
            prefs!!.edit().putString(KEY_LANGUAGE, language).commit()
            return false
        }
        return true
    }

    val userPrefLanguage: String
        get() = prefs!!.getString(KEY_LANGUAGE, "en")!!

    val locale: Locale
        get() {
            // The local name shadows the property. From here on it holds the upper-cased copy.
            val userPrefLanguage = userPrefLanguage.toUpperCase()
            // Language and country are both taken from the code, with "UK" mapped to language "UA"
            // and anything unknown to "RU". A stored "uk" gives Locale("UA", "UK"), and "de" gives
            // Locale("RU", "DE"). Java's Locale lower-cases the language part, so "EN" becomes
            // "en".
            return when (userPrefLanguage) {
                "EN" -> Locale("EN", userPrefLanguage)
                "UA" -> Locale("UA", userPrefLanguage)
                "RU" -> Locale("RU", userPrefLanguage)
                "PL" -> Locale("PL", userPrefLanguage)
                "UK" -> Locale("UA", userPrefLanguage)
                else -> Locale("RU", userPrefLanguage)
            }
        }

    var showLangDialog: Boolean
        get() = prefs!!.getBoolean(KEY_SHOW_LANG_DIALOG, true)
        set(show) {
            prefs!!.edit().putBoolean(KEY_SHOW_LANG_DIALOG, show).apply()
        }

    var fcmToken: String?
        get() = prefs!!.getString(KEY_GCM_ID, null)
        set(id) {
            prefs!!.edit().putString(KEY_GCM_ID, id).apply()
        }

    var currentCity: String
        get() = prefs!!.getString(KEY_CURRENT_CITY, defaultCityName)!!
        set(name) {
            prefs!!.edit().putString(KEY_CURRENT_CITY, name).apply()
        }

    val currentCityId: Long
        get() = prefs!!.getLong(KEY_CURRENT_CITY_ID, defaultCityId)

    fun setCurrentCityId(id: Long?) {
        // A null id throws NullPointerException before anything is written.
        prefs!!.edit().putLong(KEY_CURRENT_CITY_ID, id!!).apply()
    }

    var lastHotelsSearch: String?
        get() = prefs!!.getString(KEY_LAST_HOTELS_SEARCH, null)
        set(name) {
            prefs!!.edit().putString(KEY_LAST_HOTELS_SEARCH, name).apply()
        }

    var hotelsSortSearch: SortType
        get() = SortType.valueOf(prefs!!.getString(KEY_HOTELS_SORT_SEARCH, SortType.DISTANCE.name)!!)
        set(sort) {
            prefs!!.edit().putString(KEY_HOTELS_SORT_SEARCH, sort.name).apply()
        }

    var isRegisteredTicketsUA: Boolean
        get() = prefs!!.getBoolean(KEY_IS_REGISTERED_TICKETSUA, false)
        set(isRegistered) {
            prefs!!.edit().putBoolean(KEY_IS_REGISTERED_TICKETSUA, isRegistered).apply()
        }

    /**
     * Coordinates are stored as Float, so a double keeps only about seven significant digits.
     * 30.523456789 comes back close to 30.52346, not exactly. NaN is returned when nothing has
     * been stored, so callers test isNaN rather than comparing with 0.
     */
    val latitude: Double
        get() = prefs!!.getFloat(KEY_CURRENT_CITY_LATITUDE, Float.NaN).toDouble()

    val longitude: Double
        get() = prefs!!.getFloat(KEY_CURRENT_CITY_LONGITUDE, Float.NaN).toDouble()

    /**
     * The double is narrowed to a float here, and that is where the precision is lost.
     */
    fun setCurrentLatitude(latitude: Double) {
        prefs!!.edit().putFloat(KEY_CURRENT_CITY_LATITUDE, latitude.toFloat()).apply()
    }

    fun setCurrentLongitude(longitude: Double) {
        prefs!!.edit().putFloat(KEY_CURRENT_CITY_LONGITUDE, longitude.toFloat()).apply()
    }

    var companyCode: String?
        get() = prefs!!.getString(KEY_COMPANY_CODE, null)
        set(companyCode) {
            prefs!!.edit().putString(KEY_COMPANY_CODE, companyCode).apply()
        }

    /**
     * The property name and its key name differ, but both refer to the single stored flag read
     * here.
     */
    var isEnteredClubCode: Boolean
        get() = prefs!!.getBoolean(KEY_IS_ENTER_COMPANY_CODE, false)
        set(state) {
            prefs!!.edit().putBoolean(KEY_IS_ENTER_COMPANY_CODE, state).apply()
        }

    /**
     * Stores false under KEY plus the version code, so each version has its own flag. Flags for
     * earlier versions stay in the file until clearAll.
     */
    fun changeFirstOpenAppOnThisVer(versionCode: String) {
        prefs!!.edit().putBoolean(KEY + versionCode, false).commit()
    }

    /**
     * A version with no stored flag reads true. After changeFirstOpenAppOnThisVer("57"), the call
     * for "57" returns false, while "58" still returns true.
     */
    fun isFirstOpenAppOnThisVer(versionCode: String): Boolean {
        return prefs!!.getBoolean(KEY + versionCode, true)
    }

    /**
     * These setters each write one value into its own key, using apply.
     */
    fun setPokemonLevel(pokemonLevel: Int) {
        prefs!!.edit().putInt(KEY_POKEMON_LEVEL, pokemonLevel).apply()
    }

    fun setOpenEvent(eventId: Long) {
        prefs!!.edit().putLong(KEY_EVENT_ID, eventId).apply()
    }

    fun setIsLoadingBusiness(isLoadingBusiness: Boolean) {
        prefs!!.edit().putBoolean(KEY_IS_LOADING_BUSINESS, isLoadingBusiness).apply()
    }

    fun setIsLoadingHobby(isLoadingHobby: Boolean) {
        prefs!!.edit().putBoolean(KEY_IS_LOADING_HOBBY, isLoadingHobby).apply()
    }

    fun setIsLoadingCountries(isLoadingCountries: Boolean) {
        prefs!!.edit().putBoolean(KEY_IS_LOADING_COUNTRIES, isLoadingCountries).apply()
    }

    /**
     * The set is stored as a whole, replacing any earlier set under this key.
     */
    fun setSavePasswordEventIds(identifiers: Set<String>) {
        prefs!!.edit().putStringSet(KEY_SAVE_PASS_EVENT_IDS, identifiers).apply()
    }

    val eventsSavePassword: HashSet<String>
        get() = prefs!!.getStringSet(KEY_SAVE_PASS_EVENT_IDS, hashSetOf()) as HashSet<String>

    var event: Boolean
        get() = prefs!!.getBoolean(KEY_EVENT, false)
        set(isTrue) {
            prefs!!.edit().putBoolean(KEY_EVENT, isTrue).apply()
        }

    var isEventFilterEnabled: Boolean
        get() = prefs!!.getBoolean(KEY_EVENT_FILTER_ENABLED, false)
        set(isTrue) {
            prefs!!.edit().putBoolean(KEY_EVENT_FILTER_ENABLED, isTrue).apply()
        }

    /**
     * The city id for the event filter. clearFilterEventCityId removes it, and searchFieldCity
     * holds the matching name in a separate key.
     */
    fun setSearchFieldCityId(cityId: Long) {
        prefs!!.edit().putLong(KEY_FILTER_EVENT_CITY_ID, cityId).apply()
    }

    /**
     * Each clear call removes one filter key, so the getters go back to their defaults: null for
     * name and city, 0 for the dates. The enabled flag is left unchanged.
     */
    fun clearFilterEventName() {
        prefs!!.edit().remove(KEY_FILTER_EVENT_NAME).apply()
    }

    fun clearFilterEventCity() {
        prefs!!.edit().remove(KEY_FILTER_EVENT_CITY).apply()
    }

    fun clearFilterEventCityId() {
        prefs!!.edit().remove(KEY_FILTER_EVENT_CITY_ID).apply()
    }

    fun clearFilterEventStartDate() {
        prefs!!.edit().remove(KEY_FILTER_EVENT_START_DATE).apply()
    }

    fun clearFilterEventEndDate() {
        prefs!!.edit().remove(KEY_FILTER_EVENT_END_DATE).apply()
    }

    var searchFieldEventName: String?
        get() = prefs!!.getString(KEY_FILTER_EVENT_NAME, null)
        set(eventName) {
            prefs!!.edit().putString(KEY_FILTER_EVENT_NAME, eventName).apply()
        }

    var searchFieldCity: String?
        get() = prefs!!.getString(KEY_FILTER_EVENT_CITY, null)
        set(city) {
            prefs!!.edit().putString(KEY_FILTER_EVENT_CITY, city).apply()
        }

    var searchFieldStartDate: Long
        get() = prefs!!.getLong(KEY_FILTER_EVENT_START_DATE, 0)
        set(startDate) {
            prefs!!.edit().putLong(KEY_FILTER_EVENT_START_DATE, startDate).apply()
        }

    var searchFieldEndDate: Long
        get() = prefs!!.getLong(KEY_FILTER_EVENT_END_DATE, 0)
        set(endDate) {
            prefs!!.edit().putLong(KEY_FILTER_EVENT_END_DATE, endDate).apply()
        }

    var notificationEventsSwitchState: Boolean
        get() = prefs!!.getBoolean(KEY_NOTIFICATIONS_EVENT_SWITCH, true)
        set(state) {
            prefs!!.edit().putBoolean(KEY_NOTIFICATIONS_EVENT_SWITCH, state).apply()
        }

    var notificationEventsDaysBeforeState: Boolean
        get() = prefs!!.getBoolean(KEY_NOTIFICATIONS_EVENT_DAYS_BEFORE, true)
        set(state) {
            prefs!!.edit().putBoolean(KEY_NOTIFICATIONS_EVENT_DAYS_BEFORE, state).apply()
        }

    var notificationEventsHoursBeforeState: Boolean
        get() = prefs!!.getBoolean(KEY_NOTIFICATIONS_EVENT_HOURS_BEFORE, true)
        set(state) {
            prefs!!.edit().putBoolean(KEY_NOTIFICATIONS_EVENT_HOURS_BEFORE, state).apply()
        }

    var notificationMeetingsSwitchState: Boolean
        get() = prefs!!.getBoolean(KEY_NOTIFICATIONS_MEETINGS_SWITCH, true)
        set(state) {
            prefs!!.edit().putBoolean(KEY_NOTIFICATIONS_MEETINGS_SWITCH, state).apply()
        }

    var notificationTransportsSwitchState: Boolean
        get() = prefs!!.getBoolean(KEY_NOTIFICATIONS_TRANSPORT_SWITCH, true)
        set(state) {
            prefs!!.edit().putBoolean(KEY_NOTIFICATIONS_TRANSPORT_SWITCH, state).apply()
        }

    var isEnableShowMyGPSLocation: Boolean
        get() = prefs!!.getBoolean(KEY_IS_SHOW_MY_GPS_LOCATION, true)
        set(state) {
            prefs!!.edit().putBoolean(KEY_IS_SHOW_MY_GPS_LOCATION, state).apply()
        }

    var loginViaFacebook: Boolean
        get() = prefs!!.getBoolean(KEY_LOGIN_VIA_FACEBOOK, false)
        set(state) {
            prefs!!.edit().putBoolean(KEY_LOGIN_VIA_FACEBOOK, state).apply()
        }

    var isCheckedMyGeolocationButton: Boolean
        get() = prefs!!.getBoolean(KEY_CHECK_SHOW_MY_LOCATION_BUTTON, false)
        set(state) {
            prefs!!.edit().putBoolean(KEY_CHECK_SHOW_MY_LOCATION_BUTTON, state).apply()
        }

    val isFirstTimeOpenApp: Boolean
        get() = prefs!!.getBoolean(KEY_IS_FIRST_TIME_OPEN_APP, true)

    fun setFirstTimeOpenApp(isFirst: Boolean?) {
        // A null argument throws NullPointerException before anything is written.
        prefs!!.edit().putBoolean(KEY_IS_FIRST_TIME_OPEN_APP, isFirst!!).apply()
    }

    val isNeedLoadingTags: Boolean
        get() = prefs!!.getBoolean(KEY_NEED_LOADING_TAGS, true)

    fun setNeedLoadingTags(isNeed: Boolean?) {
        prefs!!.edit().putBoolean(KEY_NEED_LOADING_TAGS, isNeed!!).apply()
    }

    val checkInLink: String?
        get() = prefs!!.getString(KEY_CHECK_IN_LINK, null)

    fun setCheckInLink(checkInLink: String?) {
        // Unlike most setters it uses commit, so the link is on disk when the call returns.
        // Passing null stores a null string.
        prefs!!.edit().putString(KEY_CHECK_IN_LINK, checkInLink).commit()
    }

    var defaultCityId: Long
        get() = prefs!!.getLong(KEY_DEFAULT_CITY_ID, 0)
        set(id) {
            prefs!!.edit().putLong(KEY_DEFAULT_CITY_ID, id).apply()
        }

    var defaultCityName: String
        get() = prefs!!.getString(KEY_DEFAULT_CITY_NAME, "")!!
        set(name) {
            prefs!!.edit().putString(KEY_DEFAULT_CITY_NAME, name).apply()
        }

    fun clearCurrentCity() {
        // Removing the key makes currentCity read defaultCityName again. It does not reset the
        // default itself.
        prefs!!.edit().remove(KEY_CURRENT_CITY).apply()
    }

    fun clearCurrentCityId() {
        // After this, currentCityId reads defaultCityId until setCurrentCityId runs.
        prefs!!.edit().remove(KEY_CURRENT_CITY_ID).apply()
    }

    var needToShowInfoDialog: Boolean
        get() = prefs!!.getBoolean(KEY_NEED_TO_SHOW_INFO_DIALOG, true)
        set(isNeedToShow) {
            prefs!!.edit().putBoolean(KEY_NEED_TO_SHOW_INFO_DIALOG, isNeedToShow).apply()
        }

    /**
     * JvmStatic lets Java callers write AppPreferences.clearAll() instead of going through
     * INSTANCE.
     */
    @JvmStatic
    fun clearAll() {
        // Removes every key in the file: login, tokens, filters, per-version flags and the
        // language, which then reads "en" again. It commits synchronously. prefs itself stays set,
        // so every accessor keeps working and returns its default.
        prefs!!.edit().clear().commit()
    }

}
