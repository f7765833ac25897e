/*
 * Login reply parsed by Gson; token is null when the reply omits it.
 */
package tv.bririlio.http.json

data class LoginResponse(val token: String?)
