/*
 * Keeps one persistent timestamp per cached account and TimestampType in TimestampTable. A row is
 * created with value 0 the first time a pair is looked up. getTimestamp and update both go through
 * that lookup, so callers never need to create rows themselves.
 */
package lds.cn.chatcore.manager;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.DbHelper;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.enums.TimestampType;
import lds.cn.chatcore.table.TimestampTable;

public class TimestampManager {
    protected static TimestampManager instance;

    public static String TAG = TimestampManager.class.getSimpleName();

    public static TimestampManager getInstance() {
        if (instance == null) {
            try {
                instance = new TimestampManager();
                BaseApplication.getInstance().addManager(instance);
            } catch (Exception e) {
                LogHelper.e("初始化Manager", e);
            }
        }
        return instance;
    }

    /**
     * Rows are keyed by the current CacheHelper account, so switching accounts switches the set of
     * timestamps. A query failure returns null. If the insert fails, an unsaved row with timestamp
     * 0 is returned.
     */
    public TimestampTable findByTimestampType(TimestampType timestampType) {
        TimestampTable table = null;
        try {
            table = DbHelper.getDbManager().selector(TimestampTable.class)
                    .where("account", "=", CacheHelper.getAccount()).and("type", "=", timestampType.value())
                    .findFirst();

            if (table == null) {
                table = new TimestampTable();
                table.setAccount(CacheHelper.getAccount());
                table.setType(timestampType.value());
                table.setTimestamp(0L);
                DbHelper.getDbManager().saveBindingId(table);
            }

        } catch (Exception ex) {
            LogHelper.e(TAG, ex);
        }
        return table;
    }


    /**
     * Returns 0 for a type never updated, because the lookup creates that row.
     */
    public long getTimestamp(TimestampType type) {
        return findByTimestampType(type).getTimestamp();
    }

    /**
     * Only the timestamp column is written, using the row id from the lookup or from
     * saveBindingId.
     */
    public void update(TimestampType timestampType, long timestamp) {
        try {
            TimestampTable table = findByTimestampType(timestampType);
            table.setTimestamp(timestamp);
            DbHelper.getDbManager().update(table, "timestamp");
        } catch (Exception ex) {
            LogHelper.e(TAG, ex);
        }
    }

}
