/*
 * Keeps trust role grants and an audit trail in a Room database, implementing TrustDao over one
 * RoomDatabase that every member shares. Writes go through two insertion adapters and two reusable
 * UPDATE statements, each run inside its own transaction on Room's coroutine executor. Reads come
 * in two forms: suspend calls that return a single row or null, and Flows that re-run their query
 * whenever the table they watch changes. The queries treat revokedAt = 0 as not revoked and
 * expiresAt = 0 as never expiring, so writers must store 0 in those columns for an open-ended,
 * active grant.
 */
package app.calvotra.mesh.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calvotra.mesh.data.entity.TrustAuditEntity;
import app.calvotra.mesh.data.entity.TrustRoleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrustDao_Impl implements TrustDao {
  // The single database that all adapters, shared statements and queries compile against; every
  // transaction below begins and ends on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insertRole call; its conflict policy is
  // IGNORE.
  private final EntityInsertionAdapter<TrustRoleEntity> __insertionAdapterOfTrustRoleEntity;

  // Reused for every insertAudit call; unlike the role adapter, its conflict policy is REPLACE.
  private final EntityInsertionAdapter<TrustAuditEntity> __insertionAdapterOfTrustAuditEntity;

  // One compiled UPDATE reused across calls; callers must acquire it, bind, execute and release it
  // so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfMarkRevoked;

  private final SharedSQLiteStatement __preparedStmtOfRevokeAllForSubject;

  public TrustDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrustRoleEntity = new EntityInsertionAdapter<TrustRoleEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE means a row that breaks a uniqueness constraint is skipped and the stored row
        // is kept unchanged, so re-sending an existing grant cannot overwrite its revokedAt or
        // signature.
        return "INSERT OR IGNORE INTO `trust_roles` (`grantId`,`subjectId`,`subjectName`,`role`,`scope`,`grantedBy`,`grantedByName`,`issuedAt`,`expiresAt`,`revokedAt`,`signature`,`signerPubKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrustRoleEntity entity) {
        // Bind positions 1 to 12 must follow the column list in createQuery exactly; reordering
        // one side without the other silently stores values in the wrong columns.
        statement.bindString(1, entity.getGrantId());
        statement.bindString(2, entity.getSubjectId());
        statement.bindString(3, entity.getSubjectName());
        // The role is bound as a long, and the readers below take it back with getInt.
        statement.bindLong(4, entity.getRole());
        statement.bindString(5, entity.getScope());
        statement.bindString(6, entity.getGrantedBy());
        statement.bindString(7, entity.getGrantedByName());
        statement.bindLong(8, entity.getIssuedAt());
        statement.bindLong(9, entity.getExpiresAt());
        // Stored as given, so a grant inserted with a nonzero revokedAt is never returned by
        // getActiveRole.
        statement.bindLong(10, entity.getRevokedAt());
        statement.bindString(11, entity.getSignature());
        statement.bindString(12, entity.getSignerPubKey());
      }
    };
    this.__insertionAdapterOfTrustAuditEntity = new EntityInsertionAdapter<TrustAuditEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE deletes any row that conflicts on a unique key and writes the new one, so
        // writing an entry again with the same auditId overwrites the earlier entry instead of
        // failing.
        return "INSERT OR REPLACE INTO `trust_audit_log` (`auditId`,`action`,`actorId`,`subjectId`,`role`,`scope`,`grantId`,`timestamp`,`details`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrustAuditEntity entity) {
        statement.bindString(1, entity.getAuditId());
        statement.bindString(2, entity.getAction());
        statement.bindString(3, entity.getActorId());
        statement.bindString(4, entity.getSubjectId());
        statement.bindLong(5, entity.getRole());
        statement.bindString(6, entity.getScope());
        statement.bindString(7, entity.getGrantId());
        statement.bindLong(8, entity.getTimestamp());
        statement.bindString(9, entity.getDetails());
      }
    };
    this.__preparedStmtOfMarkRevoked = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on grantId alone and does not check the old value, so calling it again on a
        // revoked grant replaces the earlier revocation time.
        final String _query = "UPDATE trust_roles SET revokedAt = ? WHERE grantId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRevokeAllForSubject = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The revokedAt = 0 guard touches only grants that are still open, so earlier revocation
        // times stay as they were and the returned count covers only grants revoked by this call.
        final String _query = "UPDATE trust_roles SET revokedAt = ? WHERE subjectId = ? AND revokedAt = 0";
        return _query;
      }
    };
  }

  @Override
  public Object insertRole(final TrustRoleEntity role,
      final Continuation<? super Long> $completion) {
    // The true flag asks Room to run the callable in a transaction context off the caller's
    // thread; the caller suspends until the row id is delivered through $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the write back.
        __db.beginTransaction();
        try {
          // Returns the new row id, or -1 when OR IGNORE skipped the row, which is how callers can
          // tell a duplicate from a fresh grant.
          final Long _result = __insertionAdapterOfTrustRoleEntity.insertAndReturnId(role);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAudit(final TrustAuditEntity entry,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // No id is returned here; under REPLACE a conflicting entry is overwritten rather than
          // reported.
          __insertionAdapterOfTrustAuditEntity.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object markRevoked(final String grantId, final long revokedAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement; release in the outer finally runs even
        // if binding or the update throws, so the statement is always returned.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkRevoked.acquire();
        int _argIndex = 1;
        // Placeholder 1 is the SET value and placeholder 2 is the WHERE value, matching their
        // order in the SQL rather than the method's parameter order.
        _stmt.bindLong(_argIndex, revokedAt);
        _argIndex = 2;
        _stmt.bindString(_argIndex, grantId);
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is dropped, so an unknown grantId completes normally with
            // nothing changed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkRevoked.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object revokeAllForSubject(final String subjectId, final long revokedAt,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRevokeAllForSubject.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, revokedAt);
        _argIndex = 2;
        // Bound in SQL order: revokedAt fills the SET placeholder, subjectId fills the WHERE
        // placeholder.
        _stmt.bindString(_argIndex, subjectId);
        try {
          __db.beginTransaction();
          try {
            // Returns the rows changed; for example a subject with three grants, one already
            // revoked, returns 2 and the revoked one keeps its old timestamp.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released after the transaction block so the shared statement goes back even when the
          // update fails.
          __preparedStmtOfRevokeAllForSubject.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<TrustRoleEntity>> getAllRoles() {
    // Returns every grant, revoked and expired ones included, newest issuedAt first.
    final String _sql = "SELECT * FROM trust_roles ORDER BY issuedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction; the table list tells Room that any write to trust_roles should
    // re-run the callable and emit a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trust_roles"}, new Callable<List<TrustRoleEntity>>() {
      @Override
      @NonNull
      public List<TrustRoleEntity> call() throws Exception {
        // The cursor is read in place without copying, and no cancellation signal is passed to the
        // query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so the column order of SELECT * does not matter, but a
          // missing column throws before any row is read.
          final int _cursorIndexOfGrantId = CursorUtil.getColumnIndexOrThrow(_cursor, "grantId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectName");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfGrantedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedBy");
          final int _cursorIndexOfGrantedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedByName");
          final int _cursorIndexOfIssuedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfRevokedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "revokedAt");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignerPubKey = CursorUtil.getColumnIndexOrThrow(_cursor, "signerPubKey");
          // Pre-sized to the row count; an empty table yields an empty list, never null.
          final List<TrustRoleEntity> _result = new ArrayList<TrustRoleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrustRoleEntity _item;
            final String _tmpGrantId;
            _tmpGrantId = _cursor.getString(_cursorIndexOfGrantId);
            final String _tmpSubjectId;
            _tmpSubjectId = _cursor.getString(_cursorIndexOfSubjectId);
            final String _tmpSubjectName;
            _tmpSubjectName = _cursor.getString(_cursorIndexOfSubjectName);
            final int _tmpRole;
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpGrantedBy;
            _tmpGrantedBy = _cursor.getString(_cursorIndexOfGrantedBy);
            final String _tmpGrantedByName;
            _tmpGrantedByName = _cursor.getString(_cursorIndexOfGrantedByName);
            final long _tmpIssuedAt;
            _tmpIssuedAt = _cursor.getLong(_cursorIndexOfIssuedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpRevokedAt;
            _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt);
            final String _tmpSignature;
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            final String _tmpSignerPubKey;
            _tmpSignerPubKey = _cursor.getString(_cursorIndexOfSignerPubKey);
            // Argument order must match the TrustRoleEntity constructor, which lists the same
            // twelve fields as the insert query.
            _item = new TrustRoleEntity(_tmpGrantId,_tmpSubjectId,_tmpSubjectName,_tmpRole,_tmpScope,_tmpGrantedBy,_tmpGrantedByName,_tmpIssuedAt,_tmpExpiresAt,_tmpRevokedAt,_tmpSignature,_tmpSignerPubKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object serves every re-run of the Flow, so it is released only when the
      // callable itself is collected instead of after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getRole(final String grantId,
      final Continuation<? super TrustRoleEntity> $completion) {
    // Only the first matching row is mapped; any others are ignored.
    final String _sql = "SELECT * FROM trust_roles WHERE grantId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, grantId);
    // The signal is handed to CoroutinesRoom.execute for this one-shot read, while DBUtil.query
    // below receives null.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TrustRoleEntity>() {
      @Override
      @Nullable
      public TrustRoleEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGrantId = CursorUtil.getColumnIndexOrThrow(_cursor, "grantId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectName");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfGrantedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedBy");
          final int _cursorIndexOfGrantedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedByName");
          final int _cursorIndexOfIssuedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfRevokedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "revokedAt");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignerPubKey = CursorUtil.getColumnIndexOrThrow(_cursor, "signerPubKey");
          final TrustRoleEntity _result;
          // moveToFirst is false on an empty result, which makes the method return null for an
          // unknown grantId.
          if (_cursor.moveToFirst()) {
            final String _tmpGrantId;
            _tmpGrantId = _cursor.getString(_cursorIndexOfGrantId);
            final String _tmpSubjectId;
            _tmpSubjectId = _cursor.getString(_cursorIndexOfSubjectId);
            final String _tmpSubjectName;
            _tmpSubjectName = _cursor.getString(_cursorIndexOfSubjectName);
            final int _tmpRole;
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpGrantedBy;
            _tmpGrantedBy = _cursor.getString(_cursorIndexOfGrantedBy);
            final String _tmpGrantedByName;
            _tmpGrantedByName = _cursor.getString(_cursorIndexOfGrantedByName);
            final long _tmpIssuedAt;
            _tmpIssuedAt = _cursor.getLong(_cursorIndexOfIssuedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpRevokedAt;
            _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt);
            final String _tmpSignature;
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            final String _tmpSignerPubKey;
            _tmpSignerPubKey = _cursor.getString(_cursorIndexOfSignerPubKey);
            _result = new TrustRoleEntity(_tmpGrantId,_tmpSubjectId,_tmpSubjectName,_tmpRole,_tmpScope,_tmpGrantedBy,_tmpGrantedByName,_tmpIssuedAt,_tmpExpiresAt,_tmpRevokedAt,_tmpSignature,_tmpSignerPubKey);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow queries, this one runs once, so its query object is released right
          // after the cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getActiveRole(final String subjectId, final String scope, final long now,
      final Continuation<? super TrustRoleEntity> $completion) {
    // Picks the newest grant that is not revoked, not yet expired, and whose scope is either the
    // one asked for or the wildcard '*'. With now = 1000, a row with expiresAt 0 qualifies, one
    // with expiresAt 1500 qualifies, one with expiresAt 900 or 1000 does not, and one with
    // revokedAt 500 does not; if several remain, the highest issuedAt wins.
    final String _sql = "SELECT * FROM trust_roles WHERE subjectId = ? AND revokedAt = 0 AND (expiresAt = 0 OR expiresAt > ?) AND (scope = ? OR scope = '*') ORDER BY issuedAt DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Placeholders are numbered by where they appear in the SQL: subjectId is 1, now is 2 and
    // scope is 3, which differs from the parameter order of the method.
    int _argIndex = 1;
    _statement.bindString(_argIndex, subjectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindString(_argIndex, scope);
    // The signal goes only to CoroutinesRoom.execute; the query call below again passes null.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TrustRoleEntity>() {
      @Override
      @Nullable
      public TrustRoleEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGrantId = CursorUtil.getColumnIndexOrThrow(_cursor, "grantId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectName");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfGrantedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedBy");
          final int _cursorIndexOfGrantedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedByName");
          final int _cursorIndexOfIssuedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfRevokedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "revokedAt");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignerPubKey = CursorUtil.getColumnIndexOrThrow(_cursor, "signerPubKey");
          final TrustRoleEntity _result;
          // No qualifying row yields null, which covers an unknown subject, grants that are all
          // revoked or expired, and a scope that matches neither the row nor '*'.
          if (_cursor.moveToFirst()) {
            final String _tmpGrantId;
            _tmpGrantId = _cursor.getString(_cursorIndexOfGrantId);
            final String _tmpSubjectId;
            _tmpSubjectId = _cursor.getString(_cursorIndexOfSubjectId);
            final String _tmpSubjectName;
            _tmpSubjectName = _cursor.getString(_cursorIndexOfSubjectName);
            final int _tmpRole;
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpGrantedBy;
            _tmpGrantedBy = _cursor.getString(_cursorIndexOfGrantedBy);
            final String _tmpGrantedByName;
            _tmpGrantedByName = _cursor.getString(_cursorIndexOfGrantedByName);
            final long _tmpIssuedAt;
            _tmpIssuedAt = _cursor.getLong(_cursorIndexOfIssuedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpRevokedAt;
            _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt);
            final String _tmpSignature;
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            final String _tmpSignerPubKey;
            _tmpSignerPubKey = _cursor.getString(_cursorIndexOfSignerPubKey);
            _result = new TrustRoleEntity(_tmpGrantId,_tmpSubjectId,_tmpSubjectName,_tmpRole,_tmpScope,_tmpGrantedBy,_tmpGrantedByName,_tmpIssuedAt,_tmpExpiresAt,_tmpRevokedAt,_tmpSignature,_tmpSignerPubKey);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in the finally block so the query object is returned even when mapping a
          // column throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<TrustAuditEntity>> getAuditLog() {
    // Only the 500 newest entries by timestamp are emitted; older rows stay in the table but never
    // reach collectors.
    final String _sql = "SELECT * FROM trust_audit_log ORDER BY timestamp DESC LIMIT 500";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only writes to trust_audit_log re-trigger this Flow; role changes alone do not, unless an
    // audit entry is written with them.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trust_audit_log"}, new Callable<List<TrustAuditEntity>>() {
      @Override
      @NonNull
      public List<TrustAuditEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAuditId = CursorUtil.getColumnIndexOrThrow(_cursor, "auditId");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfActorId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfGrantId = CursorUtil.getColumnIndexOrThrow(_cursor, "grantId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
          // Pre-sized to the row count, which the LIMIT above caps at 500.
          final List<TrustAuditEntity> _result = new ArrayList<TrustAuditEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrustAuditEntity _item;
            final String _tmpAuditId;
            _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            final String _tmpActorId;
            _tmpActorId = _cursor.getString(_cursorIndexOfActorId);
            final String _tmpSubjectId;
            _tmpSubjectId = _cursor.getString(_cursorIndexOfSubjectId);
            final int _tmpRole;
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpGrantId;
            _tmpGrantId = _cursor.getString(_cursorIndexOfGrantId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpDetails;
            _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
            // Argument order must match the TrustAuditEntity constructor, the same nine fields as
            // the audit insert query.
            _item = new TrustAuditEntity(_tmpAuditId,_tmpAction,_tmpActorId,_tmpSubjectId,_tmpRole,_tmpScope,_tmpGrantId,_tmpTimestamp,_tmpDetails);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is shared by every re-run of this Flow, so it is released only when the
      // callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because every column above is read and written as a plain string, int or
    // long.
    return Collections.emptyList();
  }
}
