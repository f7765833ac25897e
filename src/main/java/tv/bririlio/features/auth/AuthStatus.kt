/*
 * Read-only view of the login state plus logout, given to other features.
 */
package tv.bririlio.features.auth

interface AuthStatus{

    fun isLogin(): Boolean

    fun getToken(): String

    fun logout()

}
