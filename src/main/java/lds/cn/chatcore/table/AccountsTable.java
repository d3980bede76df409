/*
 * Wraps a profile response whose data object is the record stored in the accounts table. The outer
 * class is not mapped to a table; only DataBean is, with one column per field under the field's
 * own name. Every member is read-only here: the class offers getters but no setters.
 */
package lds.cn.chatcore.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 个人资料应答(enrollee)：data为保存到数据库的个人资料
 */
public class AccountsTable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 个人资料表
     */
    @Table(name = "accounts")
    public static class DataBean {
        /**
         * The primary key comes from the record itself and is not generated, so a row needs a
         * non-null id before it is saved.
         */
        @Column(name = "id", isId = true)
        private String id;
        //姓名
        @Column(name = "name")
        private String name;
        //性别 MALE/FEMALE
        @Column(name = "gender")
        private String gender;
        //电话(账号)
        @Column(name = "phone")
        private String phone;
        //邮箱
        @Column(name = "email")
        private String email;
        //头像文件编号
        @Column(name = "headPortraitId")
        private String headPortraitId;
        //详细地址
        @Column(name = "address")
        private String address;
        //收货人
        @Column(name = "consignee")
        private String consignee;
        //收货人电话
        @Column(name = "mobile")
        private String mobile;
        //省
        @Column(name = "province")
        private String province;
        //市
        @Column(name = "city")
        private String city;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getHeadPortraitId() {
            return headPortraitId;
        }

        public String getAddress() {
            return address;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        @Override
        public String toString() {
            // Lists every column in declaration order, including phone, email and address.
            return "DataBean{id=" + id + ", name=" + name + ", gender=" + gender + ", phone=" + phone
                    + ", email=" + email + ", headPortraitId=" + headPortraitId + ", address=" + address
                    + ", consignee=" + consignee + ", mobile=" + mobile + ", province=" + province
                    + ", city=" + city + "}";
        }
    }
}
