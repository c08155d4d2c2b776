/*
 * Collects Android view resource ids from the imported R class under one nested object, grouped by
 * screen, so lookup code can write AppIds.ViewIds followed by the id's name. Each property is a
 * plain Int copied from R.id when ViewIds is first used, so the values always match R.id and hold
 * no state of their own.
 */
package co.valmera.app

import co.april2019.bgt.R

/**
 * Names the app's view ids under one object, for code that looks views up by id.
 */
object AppIds {

    /**
     * Every property except ivCrossIcon uses the exact name of its R.id field, so the name here
     * tells which layout id is read.
     */
    object ViewIds {
        // Course content list
        val appBarLayout = R.id.appBarLayout
        val rv_content = R.id.rv_content
        val swipe_refresh_layout = R.id.swipe_refresh_layout
        val layout_search = R.id.layout_search
        val search_view = R.id.search_view
        val tv_search = R.id.tv_search
        val ll_top_video_view = R.id.ll_top_video_view
        val iv_thumbnail = R.id.iv_thumbnail
        val tv_title = R.id.tv_title
        val tv_tag1 = R.id.tv_tag1
        val tv_tag2 = R.id.tv_tag2
        val tv_description = R.id.tv_description
        val iv_play = R.id.iv_play
        val tv_play_buy = R.id.tv_play_buy
        val ll_play_buy = R.id.ll_play_buy
        val ll_views_remaining = R.id.ll_views_remaining
        val ll_duration_remaining = R.id.ll_duration_remaining
        val tv_threshold = R.id.tv_threshold
        val pb_view_progress = R.id.pb_view_progress
        val tv_views_remaining = R.id.tv_views_remaining
        val tv_duration_remaining = R.id.tv_duration_remaining
        val ll_no_content = R.id.ll_no_content
        val ll_no_connection = R.id.ll_no_connection
        val tv_no_connection_msg = R.id.tv_no_connection_msg
        val ll_purchase = R.id.ll_purchase
        val btn_purchase = R.id.btn_purchase
        // Restart sheet
        val bt_restart = R.id.bt_restart
        // Dynamic store and cards
        val tabs = R.id.tabs
        val viewPager = R.id.viewPager
        val b_offline = R.id.b_offline
        val ll_retry_layout = R.id.ll_retry_layout
        val b_retry = R.id.b_retry
        /**
         * The one renamed entry: it reads R.id.iv_cross_icon, so a search of the layouts for
         * ivCrossIcon will not find it.
         */
        val ivCrossIcon = R.id.iv_cross_icon
        // Live room: a participant's row.
        val ivImage = R.id.ivImage
        val tvName = R.id.tvName
        val tvAdmin = R.id.tvAdmin
        val llAcceptReject = R.id.llAcceptReject
        val ivAccept = R.id.ivAccept
        val ivReject = R.id.ivReject
        val ivMic = R.id.ivMic
        val rv_batch_progress = R.id.rv_batch_progress
        val batches_empty_view = R.id.batches_empty_view
    }
}
