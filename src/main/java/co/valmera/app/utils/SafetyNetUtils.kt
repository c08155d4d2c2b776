package co.valmera.app.utils

import co.valmera.app.data.DataManager

// PLACEHOLDER until issue 5 (attestation): verifies the device with the key and nonce of the hidden SAFETY_NET_CARD.
object SafetyNetUtils {

    fun verifyAttestation(dataManager: DataManager, apiKey: String, nonce: String) {
    }
}
