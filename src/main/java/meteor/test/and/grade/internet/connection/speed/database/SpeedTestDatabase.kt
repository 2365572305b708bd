package meteor.test.and.grade.internet.connection.speed.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.AppChoiceDao

/**
 * The app's Room database: the apps chosen in the performance list (app_choice: name, position).
 */
abstract class SpeedTestDatabase : RoomDatabase() {
    abstract fun appChoiceDao(): AppChoiceDao

    /** The database's DAO, as the DI container hands it out. */
    fun dao(): AppChoiceDao = appChoiceDao()

    companion object {
        // Volatile, so a thread that skips the lock sees the fully built instance.
        @Volatile private var instance: SpeedTestDatabase? = null

        /** One database per process, built on first use; the config loader queries it in place. */
        @JvmStatic
        fun getInstance(context: Context): SpeedTestDatabase = instance ?: synchronized(this) {
            // The second check under the lock keeps two racing first calls from building two
            // databases. The application context avoids holding an activity.
            instance ?: Room.databaseBuilder(context.applicationContext, SpeedTestDatabase::class.java, "speed_test.db")
                .allowMainThreadQueries().build().also { instance = it }
        }
    }
}
