// Stand-in for JW Player's player states (JW Player SDK, not served).
package com.longtailvideo.jwplayer.core;

/**
 * No BUFFERING state here, unlike JW Player.
 */
public enum PlayerState { IDLE, PLAYING, PAUSED }
