package co.valmera.app.data.model.openvidu

/** class_started: the stream key and the tutor's settings of the class that started. */
data class ClassStarted(
    val sessionId: String,
    val streamKey: String,
    val isVideoDisabled: Boolean,
    val isAudioDisabled: Boolean,
    val isChatDisabled: Boolean,
    val cdnUrl: String
)
