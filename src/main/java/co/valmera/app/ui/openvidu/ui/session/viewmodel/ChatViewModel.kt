package co.valmera.app.ui.openvidu.ui.session.viewmodel

import androidx.lifecycle.ViewModel

/** The chat tab's view model, bound into chat_fragment. */
class ChatViewModel : ViewModel()
