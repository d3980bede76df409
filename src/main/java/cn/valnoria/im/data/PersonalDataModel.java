/*
 * Mutable holder for the profile and delivery-address fields that are sent on upload. Every field
 * is a String that starts as null and changes only through its setter. Each setter stores its
 * argument as given, without trimming or validation. There are no getters, so nothing in this
 * class reads the values back.
 */
package cn.valnoria.im.data;

/**
 * 上传的个人资料；只设置改动的字段，未设置的字段不会写入JSON
 */
public class PersonalDataModel {
    //姓名
    private String name;
    //性别 MALE/FEMALE
    private String gender;
    //电话
    private String phone;
    //邮箱
    private String email;
    //头像文件编号
    private String headPortraitId;
    //收货人
    private String consignee;
    //收货人电话
    private String mobile;
    //详细地址
    private String address;
    //省
    private String province;
    //市
    private String city;

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeadPortraitId(String headPortraitId) {
        this.headPortraitId = headPortraitId;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
