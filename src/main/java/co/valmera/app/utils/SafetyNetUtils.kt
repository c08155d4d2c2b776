package co.valmera.app.utils

import co.valmera.app.data.DataManager
import com.google.android.gms.safetynet.SafetyNet

/** Device attestation: asks the attestation service to vouch for this device with the key and nonce the server gave. */
object SafetyNetUtils {

    /** Whether the last attestation was granted; false until one is. */
    var attested = false
        private set

    fun verifyAttestation(dataManager: DataManager, apiKey: String, nonce: String) {
        val result = SafetyNet.attest(nonce.toByteArray(), apiKey)
        attested = result.isSuccess
        result.exceptionOrNull()?.let { ErrorLogger.log(Exception(it)) }
    }
}
