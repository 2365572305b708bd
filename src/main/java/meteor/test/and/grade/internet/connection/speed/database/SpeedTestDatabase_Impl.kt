/*
 * Gives SpeedTestDatabase its schema and DAO by hand: createOpenHelper opens the named database at
 * version 1 and creates the app_choice table when the file is first made, clearAllTables empties
 * that table, and the DAO is built once from this instance.
 */
package meteor.test.and.grade.internet.connection.speed.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.AppChoiceDao

/**
 * The implementation Room loads for SpeedTestDatabase (its compiler would generate it; this build
 * runs no annotation processor): the schema and the DAOs.
 */
class SpeedTestDatabase_Impl : SpeedTestDatabase() {
    /**
     * Lazy, so the DAO is made on the first call and the same one is returned after that.
     */
    private val appChoiceDao by lazy { AppChoiceDao(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // name is the primary key, so each app name has at most one row.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `app_choice` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`name`))")
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }).build()
        )

    override fun createInvalidationTracker() = InvalidationTracker(this, "app_choice")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `app_choice`")
    }

    override fun appChoiceDao() = appChoiceDao
}
