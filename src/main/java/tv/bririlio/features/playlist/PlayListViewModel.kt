/*
 * Loads the channel playlist from the repository, keeps it refreshed and exposes channels and
 * groups as LiveData for a view. start attaches a PlaylistView and launches two timers: one
 * schedules playlist loads, the other refreshes each channel's progress every 30 seconds using the
 * offset between local and server clocks. A successful load does one of three things: it asks the
 * view to update the app, logs out through AuthStatus when the token is rejected, or rebuilds
 * groups and channels and schedules the next load. A failed load publishes an error and retries
 * after 5 seconds.
 */
package tv.bririlio.features.playlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.bririlio.MobileTvApplication
import tv.bririlio.MobileTvSettings
import tv.bririlio.R
import tv.bririlio.features.auth.AuthStatus
import tv.bririlio.http.Repository
import tv.bririlio.http.json.ChannelJson
import tv.bririlio.http.json.PlaylistJson
import tv.bririlio.model.Channel
import tv.bririlio.model.Group
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class PlayListViewModel : ViewModel() {
    companion object {
        private const val TAG = "PlaylistPresenter"
    }

    private val settings = MobileTvSettings.getInstance()

    private val repo = Repository.getInstance()

    /**
     * Must be set before a playlist result arrives, because the success handler reads it.
     */
    private lateinit var authStatus: AuthStatus

    fun setAuthStatus(authStatus: AuthStatus){
        this.authStatus = authStatus
    }

    private var playlistView: PlaylistView? = null
    private var playlistLoader: Disposable? = null

    // timers
    private var playlistTimerDisposable: Disposable? = null
    private var progressTimerDisposable: Disposable? = null


    val allChannelsList = ArrayList<Channel>()
    val channelsList = MutableLiveData<List<Channel>>(emptyList())
    val groupsList = MutableLiveData<List<Group>>(listOf(Group.all(), Group.favorite()))
    private val superGroupsList = MutableLiveData<List<Group>>(emptyList())

    val currentGroupId = MutableLiveData<Int?>()
    val currentChannelId = MutableLiveData<Int?>(null)
    val isPlaylistLoading = MutableLiveData<Boolean>(false)
    val loadingError = MutableLiveData<String>("")

    // variables
    private var updateInterval: Int = -3 // sec
    private var timeShift: Long = 0 // ms shift server time from ui  Date.now() - serverDate
    private var lastTimeUpdatePlaylist: Long = 0

    private var numberOfSelectedChannel = 0


    fun start(playlistView: PlaylistView) {
        this.playlistView = playlistView
        startTimerLoadChannelList()
        startTimerUpdateProgress()
    }

    fun stop() {
        // Clearing the view stops the success handler from scheduling another load. A load already
        // in flight is not disposed here, only in onCleared.
        playlistView = null
        playlistTimerDisposable?.dispose()
        progressTimerDisposable?.dispose()
    }

    override fun onCleared() {
        playlistLoader?.dispose()
        playlistTimerDisposable?.dispose()
        progressTimerDisposable?.dispose()
        super.onCleared()
    }

    fun getGroupById(id: Int?): Group? = groupsList.value?.firstOrNull { id != null && it.id == id }
    fun getGroupChannelIndex(id: Int): Int {
        // Returns the position within the filtered channelsList, not allChannelsList. It returns
        // -1 when the id is absent.
        channelsList.value?.forEachIndexed{ ind, it-> if(it.id == id) return ind }
        return -1
    }


    fun getChannelById(id: Int?): Channel? = allChannelsList.firstOrNull { id != null && it.id == id }

    //***************************************************************************************
    // Timers
    //***************************************************************************************

    private fun startTimerUpdateProgress() {
        progressTimerDisposable?.dispose()
        // The first tick fires at once, so progress is refreshed as soon as the view starts.
        progressTimerDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    for (channel in allChannelsList) channel.updateProgress(timeShift)
                }, {
                    // do nothing
                })
    }


    //***************************************************************************************
    //  --- Playlist timer ---

    private fun startTimerLoadChannelList() {
        // Waits only for the remainder of the interval since the last successful parse. Example:
        // with an interval of 60 and a parse 20 s ago, 20000 < 60000 gives sec = 60 - 20 = 40.
        // Before the first parse, or while the interval is still the initial -3, sec stays 0 and
        // the load starts at once.
        var sec = 0L
        if (lastTimeUpdatePlaylist > 0) {
            val differenceMs = System.currentTimeMillis() - lastTimeUpdatePlaylist
            if (differenceMs < updateInterval * 1000) {
                sec = updateInterval - (System.currentTimeMillis() - lastTimeUpdatePlaylist) / 1000
            }
        }
        loadPlayListAfter(sec)
    }


    private fun loadPlayListAfter(sec: Long) {
        // Cancels any pending scheduled load, so at most one timer waits at a time.
        playlistTimerDisposable?.dispose()

        if (sec > 0) {
            playlistTimerDisposable = Observable.timer(sec, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        loadChannelList()
                    }, {
                        // do nothing
                    })
        } else {
            loadChannelList()
        }
    }

    fun loadChannelList() {
            isPlaylistLoading.value = true
            loadingError.value = ""

        playlistLoader = repo.loadPlaylist()
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // is update apk
                isPlaylistLoading.value = false
                // A newer server version stops processing: no parse and no next load is scheduled.
                if (it.version_code > settings.appVersion){
                    playlistView?.updateApk()
                    return@subscribe
                }

                // Need logout
                if (authStatus.getToken().isNotEmpty() && it.isValidToken != true) {
                    authStatus.logout()
                    return@subscribe
                }

                parseJson(it)
                // The next load follows at the server's interval while the view is started.
                if (playlistView != null && updateInterval > 0) loadPlayListAfter(updateInterval.toLong())
        }, {
                it.printStackTrace()
                isPlaylistLoading.value = false

            var message = it.message
            if (it is CancellationException) {
                // Cancellation and unknown host get localized messages. Any other error shows its
                // own message.
                message = MobileTvApplication.instance.getString(R.string.server_api_error_message_cancel_load)
            } else if (it is UnknownHostException) {
                    message = MobileTvApplication.instance.getString(R.string.dialog_message_no_internet)
            }

                loadingError.value = message

            // retry after 5 sec
            loadPlayListAfter(5)
        })
    }

    private fun parseJson(playlistJson: PlaylistJson) {
        // update time
        val serverTimeMs = playlistJson.now * 1000
        timeShift = System.currentTimeMillis() - serverTimeMs

        // update load interval
        updateInterval = playlistJson.interval

        // parse group
        val groups =  ArrayList<Group>()
        // "All" is first and "favorite" is last, with the server groups between them. Positions
        // passed to changeGroup follow this order.
        groups.add(Group.all())
        groups.addAll(playlistJson.groups.map { Group.parse(it) })
        groups.add(Group.favorite())

        groupsList.value = groups


        // Only the first parse picks a group, preferring the saved lastGroup. Later refreshes keep
        // the user's choice.
        if (currentGroupId.value == null) {
            val lastGroup = settings.lastGroup
            currentGroupId.value = groups.firstOrNull { it.id == lastGroup }?.id ?: groups.firstOrNull()?.id ?: -1
        }

        updateChannels(playlistJson.channels)
        // Stamped after channels are rebuilt, so a failed parse leaves the old time for
        // startTimerLoadChannelList.
        lastTimeUpdatePlaylist = System.currentTimeMillis()

    }

    fun updateFavoriteStatus() {
        // settings.favoriteChannels is read as a JSON array of channel ids.
        val ids = Gson().fromJson<IntArray>(settings.favoriteChannels, IntArray::class.java)

        for (it in allChannelsList) it.setFavorite(ids.contains(it.id))
    }

    private fun updateChannels(channelsJson: List<ChannelJson>) {
        // Each load creates new Channel objects, so favorite flags must be applied again
        // afterwards.
        val list = channelsJson.map { ch -> Channel().apply { setData(ch) } }

        allChannelsList.clear()
        allChannelsList.addAll(list)

        // Must come before updateGroupChannels, because the favorite filter reads isFavorite.
        updateFavoriteStatus()
        updateGroupChannels()
    }


    fun updateGroupChannels() {
        channelsList.value = allChannelsList.filter {
            val groupId = currentGroupId.value
            // null and -1 show every channel, -2 keeps favorites, and any other id filters by
            // group membership.
            if (groupId == null || groupId == -1) {
                true
            } else if (groupId == -2){
                it.isFavorite()
            } else {
                it.isBelong(groupId)
            }
        }
    }

    fun clickChannel(ch: Channel?) {
        if (ch == null) return
        selectChannel(ch)
        // Selection is set before navigating, so the video page sees the new currentChannelId.
        playlistView?.toVideoPage()
    }

    fun selectChannel(ch: Channel?){
        if (ch == null) return
        currentChannelId.value = ch.id
    }


    /**
     * Returns the first channel with that number, or null.
     */
    fun getChannelByNumber(number: Int): Channel? = allChannelsList.firstOrNull { it.number == number }

    fun changeGroup(pos: Int){
        // An out-of-range position does nothing, and choosing the current group again skips the
        // refilter.
        groupsList.value?.getOrNull(pos)?.also {
            if (currentGroupId.value == null || currentGroupId.value != it.id){
                currentGroupId.value = it.id
                // Persisted so the next view model's first parse restores this group.
                settings.lastGroup = it.id
                updateGroupChannels()
            }
        }
    }

    private fun updateGroup(groupJson: List<JsonArray>){

    }
}
