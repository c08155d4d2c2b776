package co.valmera.app.data.model.contact

/**
 * A phone contact: name and number as stored on the device.
 */
class ContactModel(var name: String, var mobile: String)
