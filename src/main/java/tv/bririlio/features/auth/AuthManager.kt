/*
 * Keeps the login state for the app and publishes it through LiveData for a login screen. On
 * creation it restores the saved token, so a stored non-empty token already counts as logged in.
 * login calls the repository off the main thread, handles the result on the main thread, and on
 * success saves the token before notifying listeners. logout clears both the in-memory and the
 * saved token, then notifies listeners. Other code reads and ends the session through AuthStatus.
 */
package tv.bririlio.features.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.bririlio.MobileTvSettings
import tv.bririlio.http.Repository

class AuthManager : ViewModel(), AuthStatus {
    val TAG = "AuthManager"
    private val settings = MobileTvSettings.getInstance()
    private val listeners = ArrayList<AuthEvents>()
    private val repo = Repository.getInstance()

    private var token: String = ""

    val isLoginStatus = MutableLiveData<Boolean>(false)

    val isLoading = MutableLiveData<Boolean>(false)
    val isValid = MutableLiveData<Boolean>(false)
    val loginError = MutableLiveData<String>("")

    init {
        // Runs setToken, so a restored non-empty token sets isLoginStatus to true before any
        // screen observes it.
        settings.token.also { setToken(it) }
    }

    fun login(login: String, password: String) {
        // A second call while a request is in flight is ignored. The value starts as false, so the
        // !! holds unless null is assigned.
        if (isLoading.value!!) return

        loginError.value = ""

        isLoading.value = true

        repo.login(login, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A reply without a token is reported the same way as wrong credentials.
                if (it.token != null) {
                    setToken(it.token)
                    // The token is stored before listeners run, so a listener that reads settings
                    // already sees it.
                    settings.saveToken(it.token)
                    isLoading.value = false
                    for (e in listeners) e.onLogin()
                } else {
                    loginError.value = "Login or password is incorrect"
                    isLoading.value = false
                }
            }, {
                it.printStackTrace()
                // Network and parsing failures show the same message as a rejected login.
                loginError.value = "Login or password is incorrect"
                isLoading.value = false
            })
    }


    fun validate(login: String, password: String){
        // Only checks that neither field is empty; it does not touch the server.
        isValid.value = login.isNotEmpty() && password.isNotEmpty()
    }

    private fun setToken(token: String){
        // An empty string means logged out, which is how logout signs the user out through this
        // method.
        isLoginStatus.value = token.isNotEmpty()
        this.token = token
    }

    override fun isLogin(): Boolean {
        return isLoginStatus.value!!
    }

    override fun getToken(): String {
        return token
    }

    override fun logout() {
        setToken("")
        settings.saveToken("")
        for (e in listeners) e.onLogout()
    }

    /**
     * Duplicates are kept, so adding one twice fires it twice.
     */
    fun addListener(listener: AuthEvents) {
        listeners.add(listener)
    }

    fun removeListener(listener: AuthEvents) {
        listeners.remove(listener)
    }

}
