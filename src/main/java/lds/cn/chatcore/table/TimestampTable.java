/*
 * Row type recording one sync timestamp per account and category.
 */
package lds.cn.chatcore.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 各类数据的同步时间戳(按账号)
 */
@Table(name = "timestamp")
public class TimestampTable {
    /**
     * Generated key; the account and type pair is not declared unique here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    //账号
    @Column(name = "account")
    private String account;
    //类别 TimestampType.value()
    @Column(name = "type")
    private String type;
    //时间戳
    @Column(name = "timestamp")
    private long timestamp;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 0 for a row whose timestamp was never set.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
