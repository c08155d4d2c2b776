package co.valmera.app.data.model.dynamiccards.safetynet

/**
 * What the hidden SAFETY_NET_CARD answers: the key and nonce of a device attestation.
 */
class SafetyNetModel(
    var apiKey: String? = null,
    var nonce: String? = null
)
