package co.valmera.app.data.model.calendarview

/**
 * A day of the date strip: short day name, day of month and the date (yyyy-MM-dd).
 */
data class VerticalDayModelSelected(
    var dayName: String? = null,
    var dayOfMonth: Int = 0,
    var date: String? = null,
    var isSelected: Boolean = false
)
