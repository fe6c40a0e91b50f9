package app.user

import app.support.AppPreferences

/**
 * The signed-in member. The member number lives in AppPreferences ("member.no", stored
 * encrypted); "" means nobody is signed in. Java reaches the one session through any of the names
 * its callers use (INSTANCE, instance, current, LoginInfoHolder); Kotlin reads UserSession.memberNo.
 */
object UserSession {
    @JvmField val instance: UserSession = this
    @JvmField val current: UserSession = this
    @JvmField val LoginInfoHolder: UserSession = this

    val memberNo: String
        get() = AppPreferences.getInstance().memberNo ?: ""
}
