package co.valmera.app.ui.common.chat.chatwindow

import co.valmera.app.ui.common.utils.PlainScreenActivity

/** A chat with one participant ("Participant_Parcel"). */
class ChatWindowActivity : PlainScreenActivity()
