// Stand-in for Google Play services' SafetyNet attestation (not served): the service refuses every request.
package com.google.android.gms.safetynet

object SafetyNet {
    /** The signed attestation of this device for [nonce]: refused. */
    fun attest(nonce: ByteArray, apiKey: String): Result<String> = Result.failure(SecurityException("attestation refused"))
}
