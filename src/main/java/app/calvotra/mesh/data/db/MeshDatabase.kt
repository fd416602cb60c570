/*
 * Opens the app's single Room database, encrypted with SQLCipher, and brings older files up to the
 * current schema. getInstance builds it once. buildDatabase gets or creates the passphrase,
 * converts a plaintext file to an encrypted one, and repairs a wrong or lost user_version. It then
 * backs up the file and lets Room open it with the explicit migrations and the destructive
 * fallback. The key, conversion and repair steps share one lock file in filesDir, so they run one
 * at a time across processes. If opening wipes every peer row that existed before, the backup is
 * copied back and Room opens the file again.
 */
package app.calvotra.mesh.data.db

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.calvotra.mesh.crypto.SecureKeyStore
import app.calvotra.mesh.data.entity.*
import java.io.File
import java.io.FileInputStream
import java.security.SecureRandom
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

/**
 * Room generates the schema from this entity list and version. The version must stay equal to
 * CURRENT_DB_VERSION, because repairUserVersionIfNeeded clamps and infers against that constant
 * and the migration list ends there. A schema change means bumping both, adding a Migration to
 * newRoomBuilder and adding a newest-first check to inferDbVersion.
 */
@Database(
    entities = [PeerEntity::class, MessageEntity::class, ChunkEntity::class, StoredPacket::class, GroupEntity::class, GroupReadStateEntity::class, IceServerEntity::class, BulletinEntity::class, NewsEntity::class, TrustedSourceEntity::class, SeenBulletinIdEntity::class, SeenNewsIdEntity::class, MarketListingEntity::class, SeenMarketIdEntity::class, SkillEntity::class, HelpRequestEntity::class, MedListingEntity::class, EventEntity::class, LostFoundEntity::class, OfflineRegionEntity::class, MissingPersonEntity::class, MissingSightingEntity::class, MissingTaskEntity::class, FamilyPlanEntity::class, InventoryItemEntity::class, CommunityPostEntity::class, BlockedUserEntity::class, CrisisPoiEntity::class, SosAlertEntity::class, SafetyStatusEntity::class, ResourceEntryEntity::class, HazardReportEntity::class, SyncReportEntity::class, SyncDerivedEntity::class, TrustRoleEntity::class, TrustAuditEntity::class, MedAlertEntity::class, MedPointEntity::class, HelpTaskEntity::class, StoreForwardEntity::class],
    version = 32,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class MeshDatabase : RoomDatabase() {
    /**
     * Room's generated subclass implements each accessor, returning a DAO bound to this database
     * instance.
     */
    abstract fun peerDao(): PeerDao
    abstract fun messageDao(): MessageDao
    abstract fun storeForwardDao(): StoreForwardDao
    abstract fun groupDao(): GroupDao
    abstract fun bulletinDao(): BulletinDao
    abstract fun newsDao(): NewsDao
    abstract fun marketListingDao(): MarketListingDao
    abstract fun skillDao(): SkillDao
    abstract fun helpRequestDao(): HelpRequestDao
    abstract fun medDao(): MedDao
    abstract fun eventDao(): EventDao
    abstract fun lostFoundDao(): LostFoundDao
    abstract fun offlineRegionDao(): OfflineRegionDao
    abstract fun missingDao(): MissingDao
    abstract fun familyPlanDao(): FamilyPlanDao
    abstract fun communityPostDao(): CommunityPostDao
    abstract fun blockedUserDao(): BlockedUserDao
    abstract fun crisisPoiDao(): CrisisPoiDao
    abstract fun sosAlertDao(): SosAlertDao
    abstract fun safetyStatusDao(): SafetyStatusDao
    abstract fun resourceEntryDao(): ResourceEntryDao
    abstract fun hazardReportDao(): HazardReportDao
    abstract fun syncDao(): SyncDao
    abstract fun trustDao(): TrustDao
    abstract fun helpTaskDao(): HelpTaskDao

    companion object {
        // Current schema version; a recorded user_version above it is clamped to it.
        private const val CURRENT_DB_VERSION = 32

        /**
         * Room and every raw SQLCipher step use this one name, so the raw checks, backups, renames
         * and Room all act on the same file in the app's databases directory.
         */
        private const val DB_NAME = "calvotra_mesh.db"

        // Singleton, set via double-checked locking in getInstance
        @Volatile
        private var instance: MeshDatabase? = null

        /**
         * Runs once when the companion is first used, before any of its functions can open a file.
         * A failed load is only logged, so getInstance still goes on to build the database.
         */
        init {
            // Load the SQLCipher native library before any database is opened.
            try {
                System.loadLibrary("sqlcipher")
            } catch (e: UnsatisfiedLinkError) {
                Log.e("MeshDatabase", "sqlcipher native lib load failed: ${e.message}")
            }
        }

        // Version 5 → 6: peers get a userStatus column.
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null DEFAULT is given, and
            // that default also fills every existing peer row with 0.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE peers ADD COLUMN userStatus INTEGER NOT NULL DEFAULT 0")
            }
        }

        // Version 6 → 7: peers get a free-text custom status.
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing peers get an empty string rather than NULL, which keeps the NOT NULL
                // declaration valid for old rows.
                db.execSQL("ALTER TABLE peers ADD COLUMN customStatusText TEXT NOT NULL DEFAULT ''")
            }
        }

        // Version 7 → 8: convert peers.lastSeen values stored in milliseconds to seconds.
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Only values above 10^12 are treated as milliseconds and divided. For example
                // 2,000,000,000,000 becomes 2,000,000,000, while a value already in seconds is
                // left as it is, so re-running the statement does not shrink it again.
                db.execSQL(
                    "UPDATE peers SET lastSeen = lastSeen / 1000 " +
                            "WHERE lastSeen > 1000000000000"
                )
            }
        }

        // Version 8 → 9: market listings gain GPS coordinates (gpsLat, gpsLon).
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite's ALTER TABLE adds one column per statement, hence two statements.
                // Existing listings get 0.0 for both coordinates.
                db.execSQL("ALTER TABLE market_listings ADD COLUMN gpsLat REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE market_listings ADD COLUMN gpsLon REAL NOT NULL DEFAULT 0.0")
            }
        }

        // Version 9 → 10: groups get a groupType column.
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing groups all get groupType 0 from the default.
                db.execSQL("ALTER TABLE groups ADD COLUMN groupType INTEGER NOT NULL DEFAULT 0")
            }
        }

        // Version 10 → 11: groups get a topic column; groups and messages with
        // EDU_ ids are deleted.
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE groups ADD COLUMN topic TEXT NOT NULL DEFAULT ''")
                // Groups and messages are cleared by separate statements. Messages are matched on
                // chatId with the same prefix, so the chats of the deleted groups go with them.
                db.execSQL("DELETE FROM groups WHERE groupId LIKE 'EDU_%'")
                db.execSQL("DELETE FROM messages WHERE chatId LIKE 'EDU_%'")
            }
        }

        // Version 11 → 12: repeat the millisecond-to-seconds lastSeen conversion and
        // mark peers still carrying a millisecond lastSeen as offline.
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            // Same threshold and division as MIGRATION_7_8, so a file that already ran that step
            // gains nothing from this first statement.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "UPDATE peers SET lastSeen = lastSeen / 1000 " +
                    "WHERE lastSeen > 1000000000000"
                )
                // This runs after the division, so it only matches rows still above 10^12 after
                // one pass, that is values above 10^15. For example 5×10^15 becomes 5×10^12, is
                // still above the threshold, and that peer is set offline.
                db.execSQL(
                    "UPDATE peers SET isOnline = 0 " +
                    "WHERE isOnline = 1 AND lastSeen > 1000000000000"
                )
            }
        }

        // Version 12 → 13: peers can persist a phone number.
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Unlike the earlier peer columns this one is nullable, so existing peers read
                // back as NULL rather than an empty string.
                db.execSQL("ALTER TABLE peers ADD COLUMN phoneNumber TEXT DEFAULT NULL")
            }
        }

        // Version 13 → 14: peers get an adminRole column.
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Also nullable with a NULL default, so existing peers start with no admin role
                // value.
                db.execSQL("ALTER TABLE peers ADD COLUMN adminRole TEXT DEFAULT NULL")
            }
        }

        // Version 14\u219215: peers get a persisted signalHidden flag.
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Stored as INTEGER with default 0, so every existing peer starts with the flag
                // cleared.
                db.execSQL("ALTER TABLE peers ADD COLUMN signalHidden INTEGER NOT NULL DEFAULT 0")
            }
        }

        // Version 15 → 16: crisis POI table.
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps the step harmless when the table is already present. Column
                // names, types, nullability and the primary key must match what Room expects for
                // the entity, because Room checks the schema after migrating.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS crisis_pois (" +
                    "id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, category TEXT NOT NULL, " +
                    "status TEXT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, " +
                    "notes TEXT NOT NULL DEFAULT '', source TEXT NOT NULL DEFAULT 'COMMUNITY', " +
                    "reportedBy TEXT NOT NULL DEFAULT '', createdAt INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 16 → 17: SOS alert table.
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The defaults fill columns that an insert leaves out. The later MIGRATION_31_32
                // adds acceptedById to this table, and inferDbVersion treats that column as the
                // version 32 marker.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS sos_alerts (" +
                    "id TEXT NOT NULL PRIMARY KEY, senderId TEXT NOT NULL, " +
                    "senderName TEXT NOT NULL DEFAULT '', emergencyType INTEGER NOT NULL DEFAULT 12, " +
                    "urgency INTEGER NOT NULL DEFAULT 0, peopleCount INTEGER NOT NULL DEFAULT 1, " +
                    "description TEXT NOT NULL DEFAULT '', gpsLat REAL NOT NULL DEFAULT 0.0, " +
                    "gpsLon REAL NOT NULL DEFAULT 0.0, status TEXT NOT NULL DEFAULT 'OPEN', " +
                    "acceptedBy TEXT NOT NULL DEFAULT '', isOutgoing INTEGER NOT NULL DEFAULT 0, " +
                    "createdAt INTEGER NOT NULL DEFAULT 0, updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 17 → 18: safety status per peer.
        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Keyed by peerId, so the table holds at most one safety row per peer. A second
                // insert for the same peer conflicts with the primary key instead of adding a row.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS safety_status (" +
                    "peerId TEXT NOT NULL PRIMARY KEY, senderName TEXT NOT NULL DEFAULT '', " +
                    "state INTEGER NOT NULL DEFAULT -1, note TEXT NOT NULL DEFAULT '', " +
                    "nextCheckinAt INTEGER NOT NULL DEFAULT 0, gpsLat REAL NOT NULL DEFAULT 0.0, " +
                    "gpsLon REAL NOT NULL DEFAULT 0.0, warned INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 18 → 19: resource board entries.
        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Only creatorId and item lack defaults, so every insert must supply those two.
                // All other columns fall back to 0, 0.0 or an empty string.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS resource_entries (" +
                    "id TEXT NOT NULL PRIMARY KEY, creatorId TEXT NOT NULL, " +
                    "creatorName TEXT NOT NULL DEFAULT '', kind INTEGER NOT NULL DEFAULT 0, " +
                    "category INTEGER NOT NULL DEFAULT 0, item TEXT NOT NULL, " +
                    "quantity TEXT NOT NULL DEFAULT '', location TEXT NOT NULL DEFAULT '', " +
                    "gpsLat REAL NOT NULL DEFAULT 0.0, gpsLon REAL NOT NULL DEFAULT 0.0, " +
                    "neededBy INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0, " +
                    "acceptedBy TEXT NOT NULL DEFAULT '', verified INTEGER NOT NULL DEFAULT 0, " +
                    "createdAt INTEGER NOT NULL DEFAULT 0, updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 19 → 20: hazard reports with confirmation state.
        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Confirmations are stored in this row: confirmCount as a number and confirmerIds
                // as one text value. They start at 0 and an empty string.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS hazard_reports (" +
                    "id TEXT NOT NULL PRIMARY KEY, reporterId TEXT NOT NULL, " +
                    "reporterName TEXT NOT NULL DEFAULT '', hazardType INTEGER NOT NULL DEFAULT 7, " +
                    "description TEXT NOT NULL DEFAULT '', gpsLat REAL NOT NULL DEFAULT 0.0, " +
                    "gpsLon REAL NOT NULL DEFAULT 0.0, observedAt INTEGER NOT NULL DEFAULT 0, " +
                    "verifyStatus INTEGER NOT NULL DEFAULT 0, confirmCount INTEGER NOT NULL DEFAULT 0, " +
                    "confirmerIds TEXT NOT NULL DEFAULT '', validUntil INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 20 → 21: signed sync reports plus the derived state per (kind, targetId).
        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // sync_reports keeps every received report under its own reportId, so several
                // reports can exist for the same kind and targetId.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS sync_reports (" +
                    "reportId TEXT NOT NULL PRIMARY KEY, kind TEXT NOT NULL, " +
                    "targetId TEXT NOT NULL, reporterId TEXT NOT NULL, " +
                    "reporterName TEXT NOT NULL DEFAULT '', timestamp INTEGER NOT NULL DEFAULT 0, " +
                    "value TEXT NOT NULL DEFAULT '', signature TEXT NOT NULL DEFAULT '', " +
                    "receivedAt INTEGER NOT NULL DEFAULT 0)"
                )
                // Room names indexes index_<table>_<columns> by default and compares indexes in
                // its schema check, so the name and column order matter. The index covers queries
                // that filter on kind, or on kind and targetId.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_sync_reports_kind_targetId ON sync_reports(kind, targetId)")
                // The composite primary key on (kind, targetId) allows one derived row per target,
                // while sync_reports may hold many reports for that pair.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS sync_derived (" +
                    "kind TEXT NOT NULL, targetId TEXT NOT NULL, value TEXT NOT NULL DEFAULT '', " +
                    "conflicted INTEGER NOT NULL DEFAULT 0, reportCount INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0, resolvedAt INTEGER NOT NULL DEFAULT 0, " +
                    "PRIMARY KEY(kind, targetId))"
                )
            }
        }

        // Version 21 → 22: trust roles and their audit log.
        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // grantId is the primary key, so each grant is one row. Revocation and expiry are
                // plain integer columns on that row, both defaulting to 0.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS trust_roles (" +
                    "grantId TEXT NOT NULL PRIMARY KEY, subjectId TEXT NOT NULL, " +
                    "subjectName TEXT NOT NULL DEFAULT '', role INTEGER NOT NULL DEFAULT 0, " +
                    "scope TEXT NOT NULL DEFAULT '*', grantedBy TEXT NOT NULL, " +
                    "grantedByName TEXT NOT NULL DEFAULT '', issuedAt INTEGER NOT NULL DEFAULT 0, " +
                    "expiresAt INTEGER NOT NULL DEFAULT 0, revokedAt INTEGER NOT NULL DEFAULT 0, " +
                    "signature TEXT NOT NULL DEFAULT '', signerPubKey TEXT NOT NULL DEFAULT '')"
                )
                // Follows Room's default index naming, like the sync_reports index. Column order
                // subjectId, scope means lookups by subjectId alone can also use it.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_trust_roles_subjectId_scope ON trust_roles(subjectId, scope)")
                // Audit rows point at a grant only through the grantId text column, with no
                // foreign key. Deleting a trust_roles row therefore leaves its audit rows in
                // place.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS trust_audit_log (" +
                    "auditId TEXT NOT NULL PRIMARY KEY, action TEXT NOT NULL, actorId TEXT NOT NULL, " +
                    "subjectId TEXT NOT NULL, role INTEGER NOT NULL DEFAULT 0, scope TEXT NOT NULL DEFAULT '*', " +
                    "grantId TEXT NOT NULL DEFAULT '', timestamp INTEGER NOT NULL DEFAULT 0, " +
                    "details TEXT NOT NULL DEFAULT '')"
                )
            }
        }

        // Version 22→23: Medical alerts + medical points.
        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // med_alerts mirrors the sos_alerts layout (sender, people count, coordinates,
                // isOutgoing) with medical fields added. Only id and senderId lack defaults.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS med_alerts (" +
                    "id TEXT NOT NULL PRIMARY KEY, senderId TEXT NOT NULL, " +
                    "senderName TEXT NOT NULL DEFAULT '', injuryType INTEGER NOT NULL DEFAULT 0, " +
                    "peopleCount INTEGER NOT NULL DEFAULT 1, consciousness INTEGER NOT NULL DEFAULT 3, " +
                    "firstAiderPresent INTEGER NOT NULL DEFAULT 0, helpNeeded TEXT NOT NULL DEFAULT '', " +
                    "conditionNote TEXT NOT NULL DEFAULT '', medNote TEXT NOT NULL DEFAULT '', " +
                    "gpsLat REAL NOT NULL DEFAULT 0, gpsLon REAL NOT NULL DEFAULT 0, " +
                    "isOutgoing INTEGER NOT NULL DEFAULT 0, createdAt INTEGER NOT NULL DEFAULT 0)"
                )
                // med_points has no link to med_alerts; the two tables are independent and only
                // share this migration step.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS med_points (" +
                    "id TEXT NOT NULL PRIMARY KEY, creatorId TEXT NOT NULL, " +
                    "creatorName TEXT NOT NULL DEFAULT '', kind INTEGER NOT NULL DEFAULT 0, " +
                    "name TEXT NOT NULL DEFAULT '', description TEXT NOT NULL DEFAULT '', " +
                    "gpsLat REAL NOT NULL DEFAULT 0, gpsLon REAL NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 23→24: Offline map - downloadable regions with bounding box, zoom range
        // and tile count.
        private val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Rows inserted without zoom values get the range 10 to 15. tileCount and auto
                // default to 0.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS offline_regions (" +
                            "id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL DEFAULT '', " +
                            "minLat REAL NOT NULL DEFAULT 0, maxLat REAL NOT NULL DEFAULT 0, " +
                            "minLon REAL NOT NULL DEFAULT 0, maxLon REAL NOT NULL DEFAULT 0, " +
                            "minZoom INTEGER NOT NULL DEFAULT 10, maxZoom INTEGER NOT NULL DEFAULT 15, " +
                            "tileCount INTEGER NOT NULL DEFAULT 0, auto INTEGER NOT NULL DEFAULT 0, " +
                            "createdAt INTEGER NOT NULL DEFAULT 0, updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 24→25: missing persons - subject, sightings, search tasks.
        private val MIGRATION_24_25 = object : Migration(24, 25) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // missing_persons is the parent record that the two tables below refer to by
                // personId.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS missing_persons (" +
                    "id TEXT NOT NULL PRIMARY KEY, reporterId TEXT NOT NULL DEFAULT '', " +
                    "reporterName TEXT NOT NULL DEFAULT '', name TEXT NOT NULL DEFAULT '', " +
                    "age INTEGER NOT NULL DEFAULT 0, description TEXT NOT NULL DEFAULT '', " +
                    "vulnerable INTEGER NOT NULL DEFAULT 0, lastSeenAt INTEGER NOT NULL DEFAULT 0, " +
                    "lastLat REAL NOT NULL DEFAULT 0, lastLon REAL NOT NULL DEFAULT 0, " +
                    "lastLocDesc TEXT NOT NULL DEFAULT '', status INTEGER NOT NULL DEFAULT 0, " +
                    "photoPath TEXT NOT NULL DEFAULT '', createdAt INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
                // Sightings refer to a person only through the personId text column, with no
                // foreign key. They remain if the missing_persons row is deleted.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS missing_sightings (" +
                    "id TEXT NOT NULL PRIMARY KEY, personId TEXT NOT NULL, " +
                    "reporterId TEXT NOT NULL DEFAULT '', reporterName TEXT NOT NULL DEFAULT '', " +
                    "note TEXT NOT NULL DEFAULT '', gpsLat REAL NOT NULL DEFAULT 0, " +
                    "gpsLon REAL NOT NULL DEFAULT 0, seenAt INTEGER NOT NULL DEFAULT 0, " +
                    "createdAt INTEGER NOT NULL DEFAULT 0)"
                )
                // Search tasks also link by personId only. They describe an area as a center point
                // plus radiusM, which defaults to 0.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS missing_tasks (" +
                    "id TEXT NOT NULL PRIMARY KEY, personId TEXT NOT NULL, " +
                    "coordinatorId TEXT NOT NULL DEFAULT '', coordinatorName TEXT NOT NULL DEFAULT '', " +
                    "title TEXT NOT NULL DEFAULT '', areaDesc TEXT NOT NULL DEFAULT '', " +
                    "centerLat REAL NOT NULL DEFAULT 0, centerLon REAL NOT NULL DEFAULT 0, " +
                    "radiusM INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 25→26: family plan (meeting points, contacts) and inventory items.
        private val MIGRATION_25_26 = object : Migration(25, 26) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Plan fields such as contacts are single text columns. MIGRATION_29_30 later adds
                // familyMemberIds to this table.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS family_plan (" +
                    "id TEXT NOT NULL PRIMARY KEY, primaryMeeting TEXT NOT NULL DEFAULT '', " +
                    "alternateMeeting TEXT NOT NULL DEFAULT '', contacts TEXT NOT NULL DEFAULT '', " +
                    "messageTemplate TEXT NOT NULL DEFAULT '', outOfTownContact TEXT NOT NULL DEFAULT '', " +
                    "specialNeeds TEXT NOT NULL DEFAULT '', equipment TEXT NOT NULL DEFAULT '', " +
                    "petsPlan TEXT NOT NULL DEFAULT '', updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
                // quantity is REAL, so fractional amounts are stored as they are. expiryAt
                // defaults to 0.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS inventory_items (" +
                    "id TEXT NOT NULL PRIMARY KEY, category TEXT NOT NULL DEFAULT '', " +
                    "name TEXT NOT NULL DEFAULT '', quantity REAL NOT NULL DEFAULT 0, " +
                    "expiryAt INTEGER NOT NULL DEFAULT 0, updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 26→27: route plans table.
        private val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // route_plans has no entity in the @Database list, and MIGRATION_28_29 drops it
                // again. A file passing from 26 to 29 briefly holds this table and ends without
                // it.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS route_plans (" +
                    "id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL DEFAULT '', " +
                    "pointsJson TEXT NOT NULL DEFAULT '', createdAt INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 27→28: community posts.
        private val MIGRATION_27_28 = object : Migration(27, 28) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // inferDbVersion takes the presence of this table as the sign that a file reached
                // at least version 28.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS community_posts (" +
                    "id TEXT NOT NULL PRIMARY KEY, posterId TEXT NOT NULL DEFAULT '', " +
                    "posterName TEXT NOT NULL DEFAULT '', kind TEXT NOT NULL DEFAULT '', " +
                    "urgency INTEGER NOT NULL DEFAULT 0, title TEXT NOT NULL DEFAULT '', " +
                    "content TEXT NOT NULL DEFAULT '', gpsLat REAL NOT NULL DEFAULT 0, " +
                    "gpsLon REAL NOT NULL DEFAULT 0, validUntil INTEGER NOT NULL DEFAULT 0, " +
                    "verified INTEGER NOT NULL DEFAULT 0, origin TEXT NOT NULL DEFAULT 'LOCAL', " +
                    "withdrawn INTEGER NOT NULL DEFAULT 0, createdAt INTEGER NOT NULL DEFAULT 0, " +
                    "updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        // Version 28→29: drop the route_plans table again.
        private val MIGRATION_28_29 = object : Migration(28, 29) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF EXISTS lets this run on files where route_plans was never created, such as
                // one that inferDbVersion placed at 28.
                db.execSQL("DROP TABLE IF EXISTS route_plans")
            }
        }

        // Version 29→30: family plan rows gain a member list (familyMemberIds).
        private val MIGRATION_29_30 = object : Migration(29, 30) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // repairUserVersionIfNeeded and inferDbVersion both test for this column, so it
                // decides whether a file counts as having reached version 30.
                db.execSQL("ALTER TABLE family_plan ADD COLUMN familyMemberIds TEXT NOT NULL DEFAULT ''")
            }
        }

        // Version 31→32: SOS alerts store the id of the accepting peer (acceptedById)
        // next to the acceptedBy name.
        private val MIGRATION_31_32 = object : Migration(31, 32) {
            // This is declared before MIGRATION_30_31, but Room chains migrations by their start
            // and end versions, not by declaration or list order.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE sos_alerts ADD COLUMN acceptedById TEXT NOT NULL DEFAULT ''")
            }
        }

        // Version 30→31: help tasks table.
        private val MIGRATION_30_31 = object : Migration(30, 31) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Several columns have no default (creatorId, creatorName, kind, urgency, title,
                // description and both coordinates), so every insert must supply them.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS help_tasks (" +
                    "id TEXT NOT NULL PRIMARY KEY, sourceKind TEXT NOT NULL DEFAULT '', " +
                    "sourceId TEXT NOT NULL DEFAULT '', creatorId TEXT NOT NULL, " +
                    "creatorName TEXT NOT NULL, kind INTEGER NOT NULL, urgency INTEGER NOT NULL, " +
                    "title TEXT NOT NULL, description TEXT NOT NULL, gpsLat REAL NOT NULL, " +
                    "gpsLon REAL NOT NULL, status INTEGER NOT NULL DEFAULT 0, " +
                    "acceptedById TEXT NOT NULL DEFAULT '', acceptedByName TEXT NOT NULL DEFAULT '', " +
                    "requesterConfirmed INTEGER NOT NULL DEFAULT 0, isOutgoing INTEGER NOT NULL DEFAULT 0, " +
                    "createdAt INTEGER NOT NULL DEFAULT 0, updatedAt INTEGER NOT NULL DEFAULT 0)"
                )
            }
        }

        fun getInstance(context: Context): MeshDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun getDbPassphrase(context: Context): ByteArray {
            val keyFile = File(context.filesDir, "calvotra_dbk")
            val lockFile = File(context.filesDir, "calvotra_db_migrate.lock")
            // The lock is held while the key file is read or written, so another process cannot
            // create a second key between this one's check and its write. The return inside the
            // inline use blocks leaves the function directly, and use still releases the lock and
            // closes the channel.
            return java.io.RandomAccessFile(lockFile, "rw").channel.use { ch ->
                ch.lock().use {
                    // An empty key file counts as missing and falls through to creating a new key.
                    if (keyFile.exists() && keyFile.length() > 0) {
                        val stored = keyFile.readBytes()
                        val unwrapped = SecureKeyStore.unwrapKey(stored)
                        if (unwrapped != null) return unwrapped
                        // Unwrap failed. Regenerating the key is only safe when there is no
                        // existing encrypted DB that this key could have opened — i.e. the DB
                        // is absent, too small, or still a plaintext DB. Otherwise a new key
                        // would leave the existing encrypted DB undecryptable, so fail instead.
                        val existingDb = context.getDatabasePath(DB_NAME)
                        if (existingDb.exists() && existingDb.length() >= 16 &&
                            !isPlaintextSqlite(existingDb)
                        ) {
                            Log.e(
                                "MeshDatabase",
                                "DB key unwrap failed for existing encrypted DB — refusing to regenerate"
                            )
                            // The exception passes out of buildDatabase and getInstance, so no
                            // database is built and instance stays null.
                            throw IllegalStateException("DB passphrase unwrap failed")
                        }
                    }
                    // Generate a random 32-byte passphrase
                    val passphrase = ByteArray(32).also { SecureRandom().nextBytes(it) }
                    // The 32 random bytes become 64 lowercase hex characters, two per byte, for
                    // example 0x0a becomes "0a". Those UTF-8 bytes, not the raw random bytes, are
                    // the passphrase that is stored and handed to SQLCipher.
                    val hexPw = passphrase.joinToString("") { "%02x".format(it) }.toByteArray(Charsets.UTF_8)
                    // The key is written in wrapped form before the passphrase is returned, so the
                    // next start reads the key file instead of creating another. A failed write
                    // throws out of the function.
                    keyFile.writeBytes(SecureKeyStore.encrypt(hexPw))
                    hexPw
                }
            }
        }

        /** Check if file is a plaintext SQLite DB (first 15 bytes = "SQLite format 3"). */
        private fun isPlaintextSqlite(dbFile: File): Boolean {
            // Missing files and files shorter than 16 bytes count as not plaintext, so callers
            // treat them like absent or encrypted files.
            if (!dbFile.exists() || dbFile.length() < 16) return false
            val header = ByteArray(15)
            FileInputStream(dbFile).use { s ->
                if (s.read(header) != 15) return false
            }
            return String(header, Charsets.UTF_8) == "SQLite format 3"
        }

        /**
         * One-time migration from plaintext SQLite to SQLCipher encrypted database.
         * Uses SQLCipher's ATTACH + sqlcipher_export pattern to preserve user_version.
         */
        private fun migrateToEncrypted(context: Context, passphrase: ByteArray) {
            val dbFile = context.getDatabasePath(DB_NAME)
            // With no file there is nothing to convert.
            if (!dbFile.exists()) return

            // Serialize concurrent migration attempts with a FileLock on the shared lock file.
            val migrateLock = java.io.File(context.filesDir, "calvotra_db_migrate.lock")
            val lockCh = java.io.RandomAccessFile(migrateLock, "rw").channel
            try {
                // lock() blocks until no other process holds the lock. getDbPassphrase has already
                // released it, because that function takes and frees it internally.
                val fl = lockCh.lock()
                try {
                    // The plaintext check runs under the lock, so a process that waited here finds
                    // the file already converted and returns.
                    if (!isPlaintextSqlite(dbFile)) return
                    val encBackup = java.io.File(dbFile.parentFile, "$DB_NAME.enc")
                    // A leftover .enc from an earlier failed attempt is removed, so the export
                    // starts from an empty encrypted file.
                    if (encBackup.exists()) encBackup.delete()
                    try {
                        // The encrypted copy is built beside the live file. The plaintext file is
                        // only read until the renames below.
                        val db = SQLiteDatabase.openOrCreateDatabase(encBackup, passphrase, null, null)
                        db.rawExecSQL("ATTACH DATABASE '${dbFile.absolutePath}' AS plaintext KEY '';")
                        // The version is read before the export and written to the new file after
                        // it, so the encrypted file keeps the same migration starting point. A
                        // query with no row reads as 0.
                        val userVersion = db.rawQuery("PRAGMA plaintext.user_version;", null).use {
                            if (it.moveToFirst()) it.getInt(0) else 0
                        }
                        // WAL checkpoint: flush pending WAL pages into the plaintext DB before
                        // exporting, so rows still in the WAL file are included.
                        try {
                            db.rawQuery("PRAGMA plaintext.wal_checkpoint(TRUNCATE);", null).close()
                        } catch (_: Exception) {}
                        // sqlcipher_export is run through rawQuery and its result row is read.
                        db.rawQuery("SELECT sqlcipher_export('main', 'plaintext');", null).use { it.moveToFirst() }
                        // Without this, the encrypted file would report version 0, and
                        // repairUserVersionIfNeeded would have to infer the version from the
                        // schema instead.
                        db.rawExecSQL("PRAGMA main.user_version = $userVersion;")
                        db.rawExecSQL("DETACH DATABASE plaintext;")
                        // The handle is closed before the renames, so nothing still has the .enc
                        // file open while it moves into place.
                        db.close()
                        val safetyCopy = java.io.File(dbFile.parentFile, "${DB_NAME}.plain.bak")
                        if (safetyCopy.exists()) safetyCopy.delete()
                        // Renaming plaintext to .plain.bak comes first, then .enc to the real
                        // name. If the second rename fails, the first is undone, putting the
                        // plaintext file back under the real name before the exception.
                        if (!dbFile.renameTo(safetyCopy)) throw java.io.IOException("rename to .bak failed")
                        if (!encBackup.renameTo(dbFile)) {
                            safetyCopy.renameTo(dbFile)
                            throw java.io.IOException("rename .enc → .db failed")
                        }
                        // The -wal and -shm files belong to the old plaintext file, and SQLite
                        // pairs such files with the database by name. The TRUNCATE checkpoint
                        // above already moved WAL content into the exported data.
                        java.io.File(dbFile.absolutePath + "-wal").delete()
                        java.io.File(dbFile.absolutePath + "-shm").delete()
                        safetyCopy.delete()
                        Log.i("MeshDatabase", "Database migrated to SQLCipher (encrypted)")
                    } catch (e: Exception) {
                        // Roll back: remove the orphaned .enc file; the plaintext DB stays untouched.
                        encBackup.delete()
                        // Failure is only logged. buildDatabase continues with the plaintext file,
                        // and repairUserVersionIfNeeded returns early because the header still
                        // reads as plaintext.
                        Log.e("MeshDatabase", "DB encryption migration failed: ${e.message}")
                    }
                } finally {
                    // The lock is released first and the channel closed in the outer finally,
                    // undoing the acquisition in reverse order on every path.
                    fl.release()
                }
            } finally {
                lockCh.close()
            }
        }

        /**
         * Diagnose and repair a wrong PRAGMA user_version on the encrypted DB,
         * inferring the correct version from the schema structure where needed.
         */
        private fun repairUserVersionIfNeeded(context: Context, passphrase: ByteArray) {
            val dbFile = context.getDatabasePath(DB_NAME)
            if (!dbFile.exists()) return
            if (isPlaintextSqlite(dbFile)) return // not encrypted; nothing to repair

            // Acquire same lock as migrateToEncrypted for atomic repair
            val migrateLock = java.io.File(context.filesDir, "calvotra_db_migrate.lock")
            val lockCh = java.io.RandomAccessFile(migrateLock, "rw").channel
            try {
                val fl = lockCh.lock()
                try {
                    var db: SQLiteDatabase? = null
                    try {
                        // Opening with the passphrase also checks it. A wrong key throws into the
                        // catch below, which only logs, and Room later opens the file unchanged.
                        db = SQLiteDatabase.openOrCreateDatabase(dbFile, passphrase, null, null)
                        val currentVersion = db.rawQuery("PRAGMA user_version;", null).use {
                            if (it.moveToFirst()) it.getInt(0) else 0
                        }
                        // A recorded version newer than this build knows is clamped to it.
                        if (currentVersion > CURRENT_DB_VERSION) {
                            // For example, a file marked 35 is set to 32, so Room sees no upgrade
                            // to perform. The schema itself is not touched.
                            db.rawExecSQL("PRAGMA main.user_version = $CURRENT_DB_VERSION;")
                            Log.w("MeshDatabase", "user_version clamped: $currentVersion -> $CURRENT_DB_VERSION")
                            db.close()
                            return
                        }
                        // A version of 29 or higher without the familyMemberIds column never ran
                        // MIGRATION_29_30; reset the marker to 29 so the later migrations run.
                        if (currentVersion in 29..CURRENT_DB_VERSION &&
                            !hasFamilyMemberIdsColumn(db)
                        ) {
                            // For example, a file marked 31 without the column is set to 29. Room
                            // then runs MIGRATION_29_30, MIGRATION_30_31 and MIGRATION_31_32 in
                            // turn.
                            db.rawExecSQL("PRAGMA main.user_version = 29;")
                            Log.w("MeshDatabase", "Repaired user_version $currentVersion -> 29 (missing family_member_ids)")
                            db.close()
                            return
                        }
                        // Versions ≥5 are trusted. Below that, an existing peers table means the
                        // version marker was lost; infer the proper version from the schema.
                        if (currentVersion != 0 && currentVersion >= 5) {
                            db.close()
                            return
                        }
                        // With a version below 5 and no peers table, the file is left unchanged
                        // and Room handles it by its version alone.
                        val hasTable = db.rawQuery(
                            "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='peers'",
                            null
                        ).use { it.moveToFirst() && it.getInt(0) > 0 }
                        if (!hasTable) {
                            db.close()
                            return
                        }

                        // For example, version 0 with peers holding adminRole but no signalHidden
                        // and no crisis_pois gives 14, and Room then migrates from 14 to 32.
                        val inferredVersion = inferDbVersion(db)
                        db.rawExecSQL("PRAGMA main.user_version = $inferredVersion;")
                        Log.i("MeshDatabase", "Repaired user_version: $currentVersion -> $inferredVersion")
                        db.close()
                    } catch (e: Exception) {
                        // Any failure, including a wrong passphrase, is logged and the file's
                        // version is left as it was before this call.
                        Log.e("MeshDatabase", "user_version repair failed: ${e.message}")
                        try { db?.close() } catch (_: Exception) {}
                    }
                } finally {
                    fl.release()
                }
            } finally {
                lockCh.close()
            }
        }

        /**
         * True when family_plan has the familyMemberIds column.
         */
        private fun hasFamilyMemberIdsColumn(db: SQLiteDatabase): Boolean {
            db.rawQuery("PRAGMA table_info(family_plan)", null).use { cursor ->
                while (cursor.moveToNext()) {
                    if (cursor.getString(1) == "familyMemberIds") return true
                }
            }
            return false
        }

        private fun columnNames(database: SQLiteDatabase, table: String): Set<String> {
            val columns = mutableSetOf<String>()
            database.rawQuery("PRAGMA table_info($table)", null).use { cursor ->
                while (cursor.moveToNext()) columns += cursor.getString(1)
            }
            return columns
        }

        /**
         * Infer DB version from the existing schema structure: the newest table or
         * column present tells which migration ran last.
         */
        private fun inferDbVersion(db: SQLiteDatabase): Int {
            // The checks run from the newest change to the oldest and the first match wins. A file
            // is placed at the highest version whose marker it carries, and Room runs every
            // migration after it.
            val peerCols = columnNames(db, "peers")
            val hasTrustRoles = columnNames(db, "trust_roles").isNotEmpty()
            val hasMedAlerts = columnNames(db, "med_alerts").isNotEmpty()
            // acceptedById on sos_alerts marks MIGRATION_31_32. It is tested before help_tasks, so
            // a file with both reads as 32.
            if (columnNames(db, "sos_alerts").contains("acceptedById")) return 32
            if (columnNames(db, "help_tasks").isNotEmpty()) return 31
            // community_posts marks 28. The familyMemberIds column then splits 30 from 28. A file
            // placed at 28 re-runs MIGRATION_28_29, whose DROP IF EXISTS is harmless, and then
            // adds the column.
            if (columnNames(db, "community_posts").isNotEmpty()) {
                return if (columnNames(db, "family_plan").isNotEmpty() &&
                    columnNames(db, "family_plan").contains("familyMemberIds")
                ) {
                    30
                } else {
                    28
                }
            }
            // From here, each new table placed by MIGRATION_15_16 through MIGRATION_25_26 is its
            // own marker, tested newest first. hasMedAlerts and hasTrustRoles were read up front
            // but follow the same order.
            if (columnNames(db, "family_plan").isNotEmpty()) return 26
            if (columnNames(db, "missing_persons").isNotEmpty()) return 25
            if (columnNames(db, "offline_regions").isNotEmpty()) return 24
            if (hasMedAlerts) return 23
            if (hasTrustRoles) return 22
            if (columnNames(db, "sync_reports").isNotEmpty()) return 21

            if (columnNames(db, "hazard_reports").isNotEmpty()) return 20
            if (columnNames(db, "resource_entries").isNotEmpty()) return 19
            if (columnNames(db, "safety_status").isNotEmpty()) return 18
            if (columnNames(db, "sos_alerts").isNotEmpty()) return 17
            if (columnNames(db, "crisis_pois").isNotEmpty()) return 16
            // Added in version 15: signalHidden column on peers
            if (peerCols.contains("signalHidden")) return 15
            // Added in version 14: adminRole column on peers
            if (peerCols.contains("adminRole")) return 14
            // Added in version 13: phoneNumber on peers
            if (peerCols.contains("phoneNumber")) return 13
            // Added in version 11: topic column on groups
            val groupCols = columnNames(db, "groups")
            // groups columns are read only when no newer marker matched. topic, added by
            // MIGRATION_10_11, outranks groupType from MIGRATION_9_10.
            if (groupCols.contains("topic")) return 11
            // Added in version 10: groupType column on groups
            if (groupCols.contains("groupType")) return 10
            // Added in version 7
            if (peerCols.contains("customStatusText")) return 7
            // Added in version 6
            if (peerCols.contains("userStatus")) return 6
            // Oldest version with a migration path
            return 5
        }

        /**
         * Opens [file] with [passphrase] and returns the peers row count.
         * Used before Room opens the DB, to detect destructive migration wipes afterwards.
         * Returns 0 on any error (treat unreadable as "nothing to protect").
         */
        private fun countPeersRaw(file: File, passphrase: ByteArray): Int {
            var db: SQLiteDatabase? = null
            return try {
                // The file is opened directly through SQLCipher, outside Room, so no migration or
                // fallback can run during the count.
                db = SQLiteDatabase.openOrCreateDatabase(file, passphrase, null, null)
                db.rawQuery("SELECT count(*) FROM peers", null).use { c ->
                    if (c.moveToFirst()) c.getInt(0) else 0
                }
            } catch (_: Exception) {
                0
            } finally {
                try { db?.close() } catch (_: Exception) {}
            }
        }

        /**
         * buildDatabase calls this twice, the second time after a restore, so both opens use the
         * same open helper factory, passphrase and migration set. SupportOpenHelperFactory makes
         * Room open the file through SQLCipher. Room uses a migration path whenever one spans the
         * file's version and falls back to recreating tables only when none does.
         */
        private fun newRoomBuilder(context: Context, passphrase: ByteArray): RoomDatabase.Builder<MeshDatabase> =
            Room.databaseBuilder(
                context.applicationContext,
                MeshDatabase::class.java,
                DB_NAME
            )
                .openHelperFactory(SupportOpenHelperFactory(passphrase))
                // Migrations cover 5 → 32; without a migration path Room rebuilds the DB destructively.
                .fallbackToDestructiveMigration()
                .addMigrations(
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10,
                    MIGRATION_10_11,
                    MIGRATION_11_12,
                    MIGRATION_12_13,
                    MIGRATION_13_14,
                    MIGRATION_14_15,
                    MIGRATION_15_16,
                    MIGRATION_16_17,
                    MIGRATION_17_18,
                    MIGRATION_18_19,
                    MIGRATION_19_20,
                    MIGRATION_20_21,
                    MIGRATION_21_22,
                    MIGRATION_22_23,
                    MIGRATION_23_24,
                    MIGRATION_24_25,
                    MIGRATION_25_26,
                    MIGRATION_26_27,
                    MIGRATION_27_28,
                    MIGRATION_28_29,
                    MIGRATION_29_30,
                    MIGRATION_30_31,
                    MIGRATION_31_32
                )

        private fun buildDatabase(context: Context): MeshDatabase {
            // The passphrase comes first because every later step opens the file with it. An
            // exception here aborts the whole build.
            val passphrase = getDbPassphrase(context)
            // Conversion must come before the repair, because the repair skips files whose header
            // still reads as plaintext.
            migrateToEncrypted(context, passphrase)

            // Post-migration safety: fix a wrong user_version before Room opens the DB.
            repairUserVersionIfNeeded(context, passphrase)

            // Pre-open backup: refreshed whenever the DB has peers, or created once if
            // no backup exists yet. The peer count is kept only when a copy was made.
            val dbFile = context.getDatabasePath(DB_NAME)
            val preOpenBackup = java.io.File(dbFile.parentFile, "$DB_NAME.preopen.bak")
            var preOpenPeerCount = 0
            // A missing or empty file has nothing to back up, so the count stays 0 and no restore
            // can happen later.
            if (dbFile.exists() && dbFile.length() > 0) {
                try {
                    preOpenPeerCount = countPeersRaw(dbFile, passphrase)
                    // With 12 peers the backup is overwritten and the count stays 12. With 0 peers
                    // and no backup yet, one copy is made and the count is 0. With 0 peers and an
                    // existing backup, that older backup is kept instead of being replaced by a
                    // peerless copy.
                    if (preOpenPeerCount > 0 || !preOpenBackup.exists()) {
                        dbFile.copyTo(preOpenBackup, overwrite = true)
                    } else {
                        preOpenPeerCount = 0
                    }
                } catch (e: Exception) {
                    Log.w("MeshDatabase", "Pre-open backup failed: ${e.message}")
                    // The count is reset here because a failed copy would leave no backup that
                    // could be restored.
                    preOpenPeerCount = 0  // don't attempt safety restore if we couldn't read
                }
            }

            // Room's build() does not open the file yet. Migrations or the destructive fallback
            // run on first access, which is the readableDatabase call below.
            var db = newRoomBuilder(context, passphrase).build()

            // Post-open safety: if the DB is now empty but had peers before opening,
            // a destructive migration wiped them; restore the pre-open backup.
            if (preOpenPeerCount > 0) {
                try {
                    // This query is that first access, so its result reflects the file after
                    // Room's upgrade has run.
                    val postCount = db.openHelper.readableDatabase
                        .query("SELECT count(*) FROM peers")
                        .use { if (it.moveToFirst()) it.getInt(0) else 0 }

                    // Zero peers after a nonzero count before opening is taken as a wipe by the
                    // destructive fallback.
                    if (postCount == 0) {
                        Log.e(
                            "MeshDatabase",
                            "Destructive migration detected ($preOpenPeerCount peers lost) — " +
                            "restoring from pre-open backup"
                        )
                        // The Room instance is closed before its file is overwritten by the
                        // backup.
                        db.close()
                        instance = null
                        // The backup still carries the version marker from before opening, so the
                        // repair runs again before Room reopens it. No second peer count follows
                        // this reopen.
                        preOpenBackup.copyTo(dbFile, overwrite = true)
                        repairUserVersionIfNeeded(context, passphrase)
                        db = newRoomBuilder(context, passphrase).build()
                    }
                } catch (e: Exception) {
                    // If the check itself fails, for example because no peers table exists after
                    // opening, the first database stays in use.
                    Log.e("MeshDatabase", "Post-open integrity check failed: ${e.message}")
                    // Return the DB as it is.
                }
            }
            // Returns either the first Room instance or, after a restore, the second one.
            // getInstance then stores it as the singleton.
            return db
        }
    }
}
