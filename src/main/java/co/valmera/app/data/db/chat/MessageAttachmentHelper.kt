package co.valmera.app.data.db.chat

/**
 * Local store of chat message attachments.
 */
interface MessageAttachmentHelper
