package co.valmera.app.ui.openvidu.ui.session.viewmodel

import androidx.lifecycle.ViewModel

/** The participants tab's view model, bound into room_fragment. */
class RoomViewModel : ViewModel()
