package app.data.bill.feel.model

/** A mood choice: its icon (a mipmap) and name. */
class FeelItem(val icon: Int, val name: String)
