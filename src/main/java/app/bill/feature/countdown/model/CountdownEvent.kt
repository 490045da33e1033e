package app.bill.feature.countdown.model

/**
 * One countdown event: its date, its category in title and the typed text in content. An id of 0
 * marks an event not saved yet.
 */
class CountdownEvent(
    var id: Int = 0,
    var year: Int? = null,
    var month: Int? = null,
    var day: Int? = null,
    var title: String = "",
    var content: String = "",
)
