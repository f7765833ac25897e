/*
 * Declares the backend calls as a Retrofit interface, with create building an implementation. Each
 * call returns an RxJava 2 Observable that emits the Gson-parsed body. login sends form fields,
 * the other three send GET query parameters, and each of those three takes a token.
 */
package tv.bririlio.http

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import tv.bririlio.http.json.CheckChannelResponse
import tv.bririlio.http.json.LoginResponse
import tv.bririlio.http.json.PlaylistJson
import tv.bririlio.http.json.TimeBannerResponse

interface HttpApi {

    /**
     * Because the request is form-encoded, login and password go in the request body rather than
     * in the URL.
     */
    @FormUrlEncoded
    @POST("api/login")
    fun login(@Field("login") login: String, @Field("password") password: String): Observable<LoginResponse>

    @GET("api/channel")
    fun checkChannel(
        @Query("channel_id") channelId: Int,
        @Query("stream_id") streamId: Int,
        @Query("token") token: String
    ): Observable<CheckChannelResponse>

    @GET("api/playlist")
    fun loadPlaylist(
        @Query("version_code") versionCode: Int,
        @Query("type") type: String,
        @Query("model") model: String,
        @Query("lang") lang: String,
        @Query("token") token: String
    ): Observable<PlaylistJson>

    @GET("api/banners")
    fun loadInfoBannerData(@Query("token") token: String, @Query("device") device: String): Observable<TimeBannerResponse>

    companion object {
        // Retrofit rejects a baseUrl that does not end in '/', and relative paths such as
        // api/login resolve under it. With RxJava2CallAdapterFactory.create(), each call runs on
        // the subscribing thread.
        fun create(baseUrl: String): HttpApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(HttpApi::class.java)
    }
}
