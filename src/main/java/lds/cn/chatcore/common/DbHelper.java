/*
 * Opens the xUtils database kept in BaseApplication.dbManager and migrates existing tables by
 * adding columns. initDbUtils builds a config at schema version 2 with WAL and transactions, plus
 * an upgrade listener that runs updateDb for four table classes. updateDb compares a table's real
 * columns with the entity's column map. getDbManager reopens the database with the last name
 * passed to initDbUtils whenever the shared handle is null.
 */
package lds.cn.chatcore.common;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lds.cn.chatcore.BaseApplication;

import org.xutils.DbManager;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class DbHelper {

    private static String TAG = DbHelper.class.getSimpleName();

    private static String lastAccount = "";

    /**
     * 初始化数据库文件
     */
    public static boolean initDbUtils(String dbName) {
        LogHelper.d("数据库共通(" + dbName + ")：创建数据库");
        // Kept for log lines and for reopening in getDbManager; the file name below comes from
        // CacheHelper.getAccount(), not from dbName.
        lastAccount = dbName;

        // 配置数据库
        DbManager.DaoConfig config = new DbManager.DaoConfig();
        config.setDbName(CacheHelper.getAccount() + ".db");

        // Raising this number makes xUtils call onUpgrade for files created at a lower version,
        // for example a file at version 1 opened with 2.
        config.setDbVersion(2);
        config.setAllowTransaction(true);
        config.setDbOpenListener(new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
                // 开启WAL
                db.getDatabase().enableWriteAheadLogging();

            }
        });
        config.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                if (newVersion > oldVersion) {
                    // 不会重复创建，升级只修改表结构
                   
                    updateDb(db, "lds.cn.chatcore.table.AccountsTable$DataBean");
                    // Each updateDb call catches its own exceptions, so a failure on one table
                    // does not skip the tables after it. The '$' form names the nested DataBean
                    // class for Class.forName.
                    updateDb(db, "lds.cn.chatcore.table.MessageTable");
                    updateDb(db, "lds.cn.chatcore.table.MasterTable");
                    updateDb(db, "lds.cn.chatcore.table.TimestampTable");
                }
            }
        });

        BaseApplication.dbManager = x.getDb(config);

        LogHelper.d("数据库共通(" + dbName + ")：配置数据库 sta");
        LogHelper.d("数据库共通(" + dbName + ")：配置数据库 end");

        return true;
    }


    private static void updateDb(DbManager db, String className) {
        try {

            Class<?> clazz = Class.forName(className);

            TableEntity tableEntity = db.getTable(clazz);
            // A missing table is left for xUtils to create with its full schema when the entity is
            // first used.
            if (!tableEntity.tableIsExist()) {
                LogHelper.d("数据库共通(" + lastAccount + ")：升级数据库,表" + className + "未创建");
                return;
            }

            List<String> dbFildsList = new ArrayList<>();
            // Column names come from the cursor's metadata, so this works on an empty table too.
            String sql = "select * from " + tableEntity.getName();
            Cursor cursor = db.execQuery(sql);
            int columnCount = cursor.getColumnCount();

            for (int i = 0; i < columnCount; i++) {
                dbFildsList.add(cursor.getColumnName(i));
            }
            cursor.close();

            // 补上表中缺少的字段
            LinkedHashMap<String, ColumnEntity> columnMap = tableEntity.getColumnMap();
            for (ColumnEntity columnEntity : columnMap.values()) {
                if (!dbFildsList.contains(columnEntity.getName())) {
                    LogHelper.d("数据库共通(" + lastAccount + ")：升级数据库,在" + tableEntity.getName() + "表中增加字段" + columnEntity.getName());
                    // This step only adds columns; columns no longer in the entity, and columns
                    // whose type changed, are left as they are.
                    db.addColumn(clazz, columnEntity.getName());
                }
            }

        } catch (Exception e) {
            LogHelper.e("数据库共通(" + lastAccount + ")：", e);
        }
    }

    /**
     * 获取数据库对象
     */

    public static DbManager getDbManager() {
        if (BaseApplication.dbManager == null) {
            LogHelper.d("数据库共通(" + lastAccount + ")：获取数据库对象失败、重新初始化dbUtils");
            // 配置数据库
            initDbUtils(lastAccount);
        }
        return BaseApplication.dbManager;
    }

}
