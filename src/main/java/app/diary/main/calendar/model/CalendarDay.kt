package app.diary.main.calendar.model

/** A day cell of the month calendar: its date as year, month (from 1) and day. */
class CalendarDay(val date: IntArray)
