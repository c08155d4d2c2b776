package co.valmera.app.ui.common.jwplayer

import android.view.Window

// PLACEHOLDER until issue 5 (inline JW Player): the listener DynamicCardsAdapter gives each inline video row.
class InlinePlayerListener(private val window: Window?)
