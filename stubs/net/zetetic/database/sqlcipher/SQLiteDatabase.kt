// Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:sqlcipher-android), whose native library
// can't load on the JVM host. Only the members MeshDatabase calls, handing on to the platform
// SQLite: the passphrase is taken and not used, so the database file is plain SQLite.
package net.zetetic.database.sqlcipher

import android.database.Cursor
import android.database.DatabaseErrorHandler
import java.io.File

class SQLiteDatabase private constructor(private val db: android.database.sqlite.SQLiteDatabase) {

    /**
     * Each argument is bound as its toString() text here, whereas SQLCipher binds numbers, byte
     * arrays and strings each by its own type.
     */
    fun rawQuery(sql: String, selectionArgs: Array<out Any?>?): Cursor =
        db.rawQuery(sql, selectionArgs?.map { it?.toString() }?.toTypedArray())

    fun rawExecSQL(sql: String) = db.execSQL(sql)

    fun close() = db.close()

    companion object {
        @JvmStatic
        fun openOrCreateDatabase(
            file: File,
            password: ByteArray?,
            factory: android.database.sqlite.SQLiteDatabase.CursorFactory?,
            errorHandler: DatabaseErrorHandler?
        ): SQLiteDatabase =
            SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file.path, factory, errorHandler))
    }
}
