package co.valmera.app.data.db.offlinePlayer

/**
 * Local store of content saved for offline use.
 */
interface ContentHelper
