package co.valmera.app.data.model.signups

/**
 * A country of the picker: its name, flag emoji, dialling code (countryISO, e.g. "+91") and two-letter code.
 */
class CountryResponse {
    var countryname: String? = null
    var countryFlag: String? = null
    var countryISO: String? = null
    var courtryCode: String? = null
}

/** The countries list answer. */
class CountryListResponse {
    /**
     * May be null rather than empty when the answer carries no countries.
     */
    var data: ArrayList<CountryResponse>? = null
}
