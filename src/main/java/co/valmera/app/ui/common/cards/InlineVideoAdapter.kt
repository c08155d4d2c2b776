/*
 * Drives a list of inline video players. Each created view holder registers its player with the
 * adapter and adds it to a shared list, and each bind loads the item's url, key, name and
 * thumbnail into that holder's player. When a player reports itself active, the adapter pauses
 * every other playing player in that list and tells the optional listener. One subscription to the
 * application bus, made at construction, pauses or stops all tracked players. The full-screen
 * handler opens a separate player activity, chosen by the item's video type, and passes it the
 * current position in milliseconds.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.jwplayer.CustomJWPlayerView
import co.valmera.app.ui.common.jwplayer.InlinePlayerListener
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ShareUtils.VideoType
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.batch.AnalyticsEvent
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.g.b.d
import com.longtailvideo.jwplayer.j.c_2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * A null item list gives a count of zero, and only an autoPlay value of exactly 1 starts the first
 * item by itself.
 */
class InlineVideoAdapter(
    private val mContext: Context,
    private val items: ArrayList<ContentBaseModel>?,
    private val autoPlay: Int?,
    val playerListener: InlinePlayerListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    CustomJWPlayerView.ActivePlayerListener {

    private val inflater = LayoutInflater.from(mContext)
    /**
     * Set in onActivePlayerChanged, so the pause loop there can skip the player that just became
     * active.
     */
    private var activePlayer: JWPlayerView? = null
    var disposable: Disposable? = null
    /**
     * Gains one entry for each created view holder, and bus events and activation changes loop
     * over every entry.
     */
    private val players: ArrayList<CustomJWPlayerView> = ArrayList()
    var title: String? = null
    /**
     * Limits autoplay to one start per adapter, so rebinding position 0 after scrolling does not
     * start it again.
     */
    private var autoPlayed = false

    init {
        subscribeToEvents()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createInlineViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because every holder comes from createInlineViewHolder, whatever the view
        // type.
        bindItem(holder as InlineVideoViewHolder, position)
    }

    fun createInlineViewHolder(parent: ViewGroup, viewType: Int) =
        InlineVideoViewHolder(inflater.inflate(R.layout.item_inline_video, parent, false)).apply {
            // Registering the adapter here is what routes this player's activation to
            // onActivePlayerChanged.
            player.setActivePlayerListener(this@InlineVideoAdapter)
            players.add(player)
        }

    fun bindItem(holder: InlineVideoViewHolder, position: Int) {
        val item = items?.get(position)

        holder.player.a(d.u { })
        holder.player.a(d.t { })
        // A new handler is made on every bind, so a recycled holder goes full screen with the item
        // it now shows, not an earlier one.
        holder.player.setFullscreenHandler(FullscreenHandler(holder, item, this))
        val playerConfig = com.longtailvideo.jwplayer.media.f.d.a_2()
            .zz(item?.url)
            .zB(item?.vidKey)
            .zx(item?.name)
            .zA(item?.thumbnailUrl)
            .cnj()

        holder.player.a(playerConfig)
        // With autoPlay = 1, the first bind of position 0 calls play and sets the flag, and any
        // later bind skips this block; with autoPlay null or 0 it never runs.
        if (!autoPlayed && autoPlay == 1 && position == 0 && holder.player.getState() != PlayerState.PLAYING) {
            holder.player.play()
            autoPlayed = true
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class InlineVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val player: CustomJWPlayerView = itemView.findViewById(R.id.custom_player)

        init {
            val width: Int
            // On a 1080 px wide screen, a single item is 1080 minus dpToPx(16) wide, and with more
            // items each one is (1080 * 0.8).toInt() = 864 px.
            width = mContext.resources.displayMetrics.widthPixels
            if (items != null && items.size == 1) {
                val layoutParams = RecyclerView.LayoutParams(
                    (width - ViewUtils.dpToPx(16f)),
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                itemView.layoutParams = layoutParams
            } else {
                val layoutParams = RecyclerView.LayoutParams(
                    (width * 0.8).toInt(),
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                itemView.layoutParams = layoutParams
            }
        }
    }

    private class FullscreenHandler(
        private val holder: InlineVideoViewHolder, private val model: ContentBaseModel?, private val adapter: InlineVideoAdapter
    ) : c_2 {
        override fun onResume() {}

        override fun onPause() {
            holder.player.pause()
        }

        /**
         * Pauses the inline player and drops full screen before opening another activity. A video
         * type that exactly matches the JW type (case-sensitive) goes to JWPlayerActivity with
         * extras, and every other type goes to ExoPlayerActivity. The position is converted from
         * seconds, so 12 becomes 12000 ms.
         */
        override fun Ry() {
            holder.player.pause()
            holder.player.setFullscreen(false, false)
            if (model?.videoType.equals(VideoType.JW_PLAYER.type, false)) {
                adapter.mContext.startActivity(Intent(adapter.mContext, JWPlayerActivity::class.java)
                    .putExtra("PARAM_KEY", model?.vidKey)
                    .putExtra("PARAM_TITLE", model?.name)
                    .putExtra("PARAM_THUMBNAIL", model?.thumbnailUrl)
                    .putExtra("PARAM_URL", model?.url)
                    .putExtra("PARAM_LAST_SEEK", TimeUnit.SECONDS.toMillis(holder.player.position.toLong())))
            } else {
                // The !! needs a non-null model and vidKey here, or this line throws before any
                // activity starts.
                val offlineFile = OfflineContent(model?.vidKey!!, model.name, "", -1, "", model.url, 1, model.vidKey, -1L)
                offlineFile.lastSeek = TimeUnit.SECONDS.toMillis(holder.player.position.toLong())
                adapter.mContext.startActivity(
                    ExoPlayerActivity.newIntent(adapter.mContext,
                        offlineFile, 1))

            }
        }

        /**
         * Pauses and leaves full screen without opening any other screen.
         */
        override fun Rz() {
            holder.player.pause()
            holder.player.setFullscreen(false, false)
        }

        override fun setUseFullscreenLayoutFlags(b: Boolean) {}

        override fun b(layoutParams: ViewGroup.LayoutParams?) {}

        override fun onDestroy() {
            holder.player.onDestroy()
        }

        override fun ci(b: Boolean) {}
    }

    // Listens on the application bus for events that control the inline players
    private fun subscribeToEvents() {
        try {
            disposable = CompositeDisposable()
            // The subscription holds this adapter through the lambda, and the public disposable
            // lets the owner dispose of it. If the application context is not a
            // ValmeraApplication, the exception is logged and no events arrive.
            disposable = (mContext.applicationContext as ValmeraApplication).getRxBus()
                .toObservable().subscribe { event -> handleUpdate(this@InlineVideoAdapter, event) }

        } catch (e: java.lang.Exception) {
            ErrorLogger.logException(e)
        }

    }

    private fun handleUpdate(adapter: InlineVideoAdapter, event: Any?) {
        if (event is AnalyticsEvent) {
            println("UPDATE")
            // Types 1 and 5 pause, and 2 stops. Types 3 and 4 call onResume and onDestroy, which
            // have empty bodies, and any other type is ignored.
            when (event.eventType) {
                1 -> {
                    adapter.onPause()
                    println("UPDATE 1")
                }

                2 -> {
                    adapter.onStop()
                    println("UPDATE 2")
                }

                3 -> {
                    adapter.onResume()
                    println("UPDATE 3")
                }

                4 -> {
                    adapter.onDestroy()
                    println("UPDATE 4")
                }

                5 -> {
                    adapter.onPause()
                    println("UPDATE 5")
                }
            }

        }

    }

    fun onPause() {
        for (inlinePlayer in players) {
            // Only players that are playing are paused, and stopped or idle ones are left as they
            // are.
            if (inlinePlayer.state === PlayerState.PLAYING) {
                inlinePlayer.pause()
            }
        }
    }

    fun onStop() {
        for (inlinePlayer in players) {
            inlinePlayer.stop()
        }
    }

    fun onDestroy() {
    }

    fun onResume() {
    }

    /**
     * Runs in this order: the new player is recorded, then reported activated, and then every
     * other player that is still playing is paused and reported deactivated, one at a time.
     */
    override fun onActivePlayerChanged(player: JWPlayerView) {
        activePlayer = player
        playerListener?.onPlayerActivated(player)
        for (inlinePlayer in players) {
            if (inlinePlayer.state === PlayerState.PLAYING && inlinePlayer != activePlayer) {
                inlinePlayer.pause()
                playerListener?.onPlayerDeactivated(inlinePlayer)
            }
        }
    }
}
