package co.valmera.app.data.db.offlinePlayer

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's [ContentHelper].
 */
@Singleton
class AppContentHelper @Inject constructor() : ContentHelper
