/*
 * Callbacks that AuthManager invokes on every registered listener after login or logout.
 */
package tv.bririlio.features.auth

interface AuthEvents {

    fun onLogin()

    fun onLogout()

}
