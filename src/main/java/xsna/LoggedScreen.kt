package xsna

/** A screen whose opening the app's navigation statistics log. */
interface LoggedScreen
