/*
 * Implements the abstract database in two ways. It builds a SQLite open helper whose callback
 * creates, drops and checks the five tables, and it hands out one lazily created data access
 * object per table. When the database opens, the callback stores the connection and starts
 * invalidation tracking for the same five table names listed in createInvalidationTracker. The
 * identity hash string is passed to RoomOpenHelper and is also written into room_master_table by
 * createAllTables, so the two copies must stay equal. Each accessor caches its object in a
 * volatile field and creates it at most once under the database's own lock.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AgDatabase_Impl extends AgDatabase {
  /**
   * Volatile so that a thread taking the unlocked fast path in flightDataDao sees a fully
   * constructed object; the same holds for the four fields below.
   */
  private volatile FlightDataDao _flightDataDao;

  private volatile RecoverTaskDao _recoverTaskDao;

  private volatile SubTaskDao _subTaskDao;

  private volatile OfflineGroundDao _offlineGroundDao;

  private volatile OfflineDronePwdDao _offlineDronePwdDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 6 matches the version on AgDatabase's annotation. The hash passed as this helper's
    // last argument is the same string createAllTables stores in room_master_table, so changing
    // the table definitions means keeping these values in step.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Every statement uses IF NOT EXISTS, so running this over tables that already exist leaves
      // them and their rows untouched.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primary key columns are TEXT without NOT NULL, and validation below expects them
        // nullable, so the two must be changed together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `flight_data` (`id` TEXT, `path` TEXT, `flightGpsData` TEXT, PRIMARY KEY(`id`))");
        // The column names and types here must match the expected columns built for recover_task
        // in validateMigration, or validation throws after a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recover_task` (`id` TEXT, `taskid` TEXT, `groundid` TEXT, `taskType` INTEGER, `breakinfo` TEXT, `groundinfo` TEXT, `sprayWidth` REAL, `taskinfo` TEXT, `curIndex` INTEGER, PRIMARY KEY(`id`))");
        // groundId is the only INTEGER primary key among the five tables. In SQLite that makes it
        // an alias for the rowid, so a row saved with a null groundId is given a new integer key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_ground` (`groundId` INTEGER, `snapshotPath` TEXT, `groundName` TEXT, `borderPoints` TEXT, `referencePoint` TEXT, `obstaclePoints` TEXT, `polygenObstaclePoints` TEXT, `type` INTEGER, `area` INTEGER, PRIMARY KEY(`groundId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sub_task` (`id` TEXT, `taskId` TEXT, `start` INTEGER, `end` INTEGER, `boomid` TEXT, `airlinestart` INTEGER, `airlineend` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `drone_pwd` (`boomid` TEXT, `password` TEXT, `lock` INTEGER, PRIMARY KEY(`boomid`))");
        // room_master_table keeps one row, with id 42, holding the identity hash; INSERT OR
        // REPLACE keeps it at that single row however often this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4179484c7a2df9e233b4dd9510f7b50e\")");
      }

      // Drops the five entity tables but not room_master_table; the create statements above would
      // rebuild them empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `flight_data`");
        _db.execSQL("DROP TABLE IF EXISTS `recover_task`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_ground`");
        _db.execSQL("DROP TABLE IF EXISTS `sub_task`");
        _db.execSQL("DROP TABLE IF EXISTS `drone_pwd`");
      }

      // Left empty because createAllTables already does all the work needed when the database is
      // first created.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      // Stores the opened connection in the inherited mDatabase field and then sets up
      // invalidation tracking on that same connection; this runs each time the database is opened.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      // Checks, table by table, that the schema left by a migration matches the expected one. Each
      // block builds the expected columns with no foreign keys and reads the real table with
      // TableInfo.read. On the first mismatch it throws IllegalStateException naming the table and
      // entity class and printing both descriptions. The expected columns must track
      // createAllTables exactly.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 3 equals the number of flight_data columns; each later map is sized the same
        // way (9, 9, 7, 3).
        final HashMap<String, TableInfo.Column> _columnsFlightData = new HashMap<String, TableInfo.Column>(3);
        // The last argument marks the primary key column; a mismatch with the real table fails
        // the equals check.
        _columnsFlightData.put("id", new TableInfo.Column("id", "TEXT", false, 1));
        _columnsFlightData.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsFlightData.put("flightGpsData", new TableInfo.Column("flightGpsData", "TEXT", false, 0));
        // An empty foreign key set means any foreign key on the real table makes the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlightData = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoFlightData = new TableInfo("flight_data", _columnsFlightData, _foreignKeysFlightData);
        final TableInfo _existingFlightData = TableInfo.read(_db, "flight_data");
        // Any difference in column names, types, nullability or primary key position fails here;
        // for example, a flight_data table without flightGpsData throws.
        if (! _infoFlightData.equals(_existingFlightData)) {
          throw new IllegalStateException("Migration didn't properly handle flight_data(com.nortetor.agriculture.db.FlightDataRecord).\n"
                  + " Expected:\n" + _infoFlightData + "\n"
                  + " Found:\n" + _existingFlightData);
        }
        final HashMap<String, TableInfo.Column> _columnsRecoverTask = new HashMap<String, TableInfo.Column>(9);
        _columnsRecoverTask.put("id", new TableInfo.Column("id", "TEXT", false, 1));
        _columnsRecoverTask.put("taskid", new TableInfo.Column("taskid", "TEXT", false, 0));
        _columnsRecoverTask.put("groundid", new TableInfo.Column("groundid", "TEXT", false, 0));
        _columnsRecoverTask.put("taskType", new TableInfo.Column("taskType", "INTEGER", false, 0));
        _columnsRecoverTask.put("breakinfo", new TableInfo.Column("breakinfo", "TEXT", false, 0));
        _columnsRecoverTask.put("groundinfo", new TableInfo.Column("groundinfo", "TEXT", false, 0));
        // sprayWidth is the only REAL column in the five tables, so its type must stay REAL both
        // here and in createAllTables.
        _columnsRecoverTask.put("sprayWidth", new TableInfo.Column("sprayWidth", "REAL", false, 0));
        _columnsRecoverTask.put("taskinfo", new TableInfo.Column("taskinfo", "TEXT", false, 0));
        _columnsRecoverTask.put("curIndex", new TableInfo.Column("curIndex", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecoverTask = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoRecoverTask = new TableInfo("recover_task", _columnsRecoverTask, _foreignKeysRecoverTask);
        final TableInfo _existingRecoverTask = TableInfo.read(_db, "recover_task");
        if (! _infoRecoverTask.equals(_existingRecoverTask)) {
          throw new IllegalStateException("Migration didn't properly handle recover_task(com.nortetor.agriculture.db.RecoverTask).\n"
                  + " Expected:\n" + _infoRecoverTask + "\n"
                  + " Found:\n" + _existingRecoverTask);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineGround = new HashMap<String, TableInfo.Column>(9);
        // groundId is expected as INTEGER, nullable, at key position 1, matching the INTEGER
        // primary key in createAllTables.
        _columnsOfflineGround.put("groundId", new TableInfo.Column("groundId", "INTEGER", false, 1));
        _columnsOfflineGround.put("snapshotPath", new TableInfo.Column("snapshotPath", "TEXT", false, 0));
        _columnsOfflineGround.put("groundName", new TableInfo.Column("groundName", "TEXT", false, 0));
        _columnsOfflineGround.put("borderPoints", new TableInfo.Column("borderPoints", "TEXT", false, 0));
        _columnsOfflineGround.put("referencePoint", new TableInfo.Column("referencePoint", "TEXT", false, 0));
        _columnsOfflineGround.put("obstaclePoints", new TableInfo.Column("obstaclePoints", "TEXT", false, 0));
        _columnsOfflineGround.put("polygenObstaclePoints", new TableInfo.Column("polygenObstaclePoints", "TEXT", false, 0));
        _columnsOfflineGround.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsOfflineGround.put("area", new TableInfo.Column("area", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineGround = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoOfflineGround = new TableInfo("offline_ground", _columnsOfflineGround, _foreignKeysOfflineGround);
        final TableInfo _existingOfflineGround = TableInfo.read(_db, "offline_ground");
        if (! _infoOfflineGround.equals(_existingOfflineGround)) {
          throw new IllegalStateException("Migration didn't properly handle offline_ground(com.nortetor.agriculture.db.OfflineGroundData).\n"
                  + " Expected:\n" + _infoOfflineGround + "\n"
                  + " Found:\n" + _existingOfflineGround);
        }
        final HashMap<String, TableInfo.Column> _columnsSubTask = new HashMap<String, TableInfo.Column>(7);
        _columnsSubTask.put("id", new TableInfo.Column("id", "TEXT", false, 1));
        _columnsSubTask.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0));
        _columnsSubTask.put("start", new TableInfo.Column("start", "INTEGER", false, 0));
        _columnsSubTask.put("end", new TableInfo.Column("end", "INTEGER", false, 0));
        _columnsSubTask.put("boomid", new TableInfo.Column("boomid", "TEXT", false, 0));
        _columnsSubTask.put("airlinestart", new TableInfo.Column("airlinestart", "INTEGER", false, 0));
        _columnsSubTask.put("airlineend", new TableInfo.Column("airlineend", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubTask = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoSubTask = new TableInfo("sub_task", _columnsSubTask, _foreignKeysSubTask);
        final TableInfo _existingSubTask = TableInfo.read(_db, "sub_task");
        if (! _infoSubTask.equals(_existingSubTask)) {
          throw new IllegalStateException("Migration didn't properly handle sub_task(com.nortetor.agriculture.db.SubTaskRecord).\n"
                  + " Expected:\n" + _infoSubTask + "\n"
                  + " Found:\n" + _existingSubTask);
        }
        final HashMap<String, TableInfo.Column> _columnsDronePwd = new HashMap<String, TableInfo.Column>(3);
        _columnsDronePwd.put("boomid", new TableInfo.Column("boomid", "TEXT", false, 1));
        _columnsDronePwd.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        // lock is expected as INTEGER; OfflineDronePwdDao_Impl binds it with bindLong and reads it
        // with getInt.
        _columnsDronePwd.put("lock", new TableInfo.Column("lock", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDronePwd = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoDronePwd = new TableInfo("drone_pwd", _columnsDronePwd, _foreignKeysDronePwd);
        final TableInfo _existingDronePwd = TableInfo.read(_db, "drone_pwd");
        if (! _infoDronePwd.equals(_existingDronePwd)) {
          throw new IllegalStateException("Migration didn't properly handle drone_pwd(com.nortetor.agriculture.db.OfflineDronePwdData).\n"
                  + " Expected:\n" + _infoDronePwd + "\n"
                  + " Found:\n" + _existingDronePwd);
        }
      }
    }, "4179484c7a2df9e233b4dd9510f7b50e");
    // Names the file after configuration.name and attaches the callback above, so creation,
    // opening and validation all go through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the actual helper; this method itself opens
    // nothing.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must cover all five tables; a table left out here would not have its changes
    // tracked.
    return new InvalidationTracker(this, "flight_data","recover_task","offline_ground","sub_task","drone_pwd");
  }

  /**
   * Double-checked lazy creation: the first caller builds FlightDataDao_Impl on this database, and
   * every later caller gets the same instance.
   */
  @Override
  public FlightDataDao flightDataDao() {
    // Fast path with no locking once the field is set; volatile makes the fully built object
    // visible here.
    if (_flightDataDao != null) {
      return _flightDataDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the object between
        // the first check and entering synchronized.
        if(_flightDataDao == null) {
          _flightDataDao = new FlightDataDao_Impl(this);
        }
        return _flightDataDao;
      }
    }
  }

  /**
   * Same double-checked pattern as flightDataDao, sharing the lock on this database with the other
   * accessors.
   */
  @Override
  public RecoverTaskDao recoverTaskDao() {
    if (_recoverTaskDao != null) {
      return _recoverTaskDao;
    } else {
      synchronized(this) {
        if(_recoverTaskDao == null) {
          _recoverTaskDao = new RecoverTaskDao_Impl(this);
        }
        return _recoverTaskDao;
      }
    }
  }

  /**
   * Same pattern, caching a single SubTaskDao_Impl.
   */
  @Override
  public SubTaskDao subTaskDao() {
    if (_subTaskDao != null) {
      return _subTaskDao;
    } else {
      synchronized(this) {
        if(_subTaskDao == null) {
          _subTaskDao = new SubTaskDao_Impl(this);
        }
        return _subTaskDao;
      }
    }
  }

  /**
   * Same pattern, caching a single OfflineGroundDao_Impl.
   */
  @Override
  public OfflineGroundDao offlineGroundDao() {
    if (_offlineGroundDao != null) {
      return _offlineGroundDao;
    } else {
      synchronized(this) {
        if(_offlineGroundDao == null) {
          _offlineGroundDao = new OfflineGroundDao_Impl(this);
        }
        return _offlineGroundDao;
      }
    }
  }

  /**
   * Same pattern, caching a single OfflineDronePwdDao_Impl.
   */
  @Override
  public OfflineDronePwdDao offlineDronePwdDao() {
    if (_offlineDronePwdDao != null) {
      return _offlineDronePwdDao;
    } else {
      synchronized(this) {
        if(_offlineDronePwdDao == null) {
          _offlineDronePwdDao = new OfflineDronePwdDao_Impl(this);
        }
        return _offlineDronePwdDao;
      }
    }
  }
}
