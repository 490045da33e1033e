package wishapp.data.common.wish

/**
 * One wish. status holds the wish id (0 for a wish not saved yet) and id holds its "written at"
 * text; year, month (one-based) and day are kept for a secret wish, 0 otherwise.
 */
class Wish(
    var status: Int = 0,
    var id: String = "",
    var content: String? = "",
    var options: MutableList<String>? = null,
    var isSecret: Boolean = false,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0
)
