package dao

import androidx.room.RoomDatabase

/**
 * Access to the app_choice table; its one query, by name, is run in place by the performance
 * config loader on this database.
 */
class AppChoiceDao(@JvmField val database: RoomDatabase)
