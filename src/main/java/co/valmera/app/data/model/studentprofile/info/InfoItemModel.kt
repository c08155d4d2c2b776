package co.valmera.app.data.model.studentprofile.info

/**
 * One field of a section. type says how it acts: text, contact (email/mobile), attachment, parent or user.
 */
class InfoItemModel(var id: Int = 0, var subSectionName: String? = null, var value: String? = null,
                    var isValueEditable: Int? = null, var parentId: Int? = null, var iconUrl: String? = null,
                    var type: String? = null)
