package co.valmera.app.data.db.chat

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's [MessageAttachmentHelper].
 */
@Singleton
class AppMessageAttachmentHelper @Inject constructor() : MessageAttachmentHelper
