/*
 * Holds a user profile as 31 mutable String fields with a getter and setter for each. Instances
 * come from the no-argument constructor with every field null, the 31-argument constructor, the
 * four-argument constructor that fills only nickname, headimg, isvip and autoid, or
 * createNullUser, which gives every field the empty string. No value is checked or converted, and
 * toString prints all fields.
 */
package com.prirofen.hg.bean;

/**
 * 玩家用户的bean类
 *
 */
public class User {
    /**
     * All 31 fields are String whatever they hold, so any numeric use of values such as score or
     * balance needs parsing by the caller, and a null field would make that parsing fail.
     */
    private String srvid;
    private String sex;
    private String phone;
    private String userid;
    private String act_score;
    private String score;
    private String lv;    //等级
    private String weiboname;
    private String autoid;
    private String achive;
    private String balance;
    private String username;
    private String prestige;
    private String rate;
    private String area;
    private String openid;
    private String simplescore;
    private String nickname;
    private String memberno;
    private String weiboid;
    private String headimg;
    private String usertype;
    private String j;
    private String k;
    /**
     * PraiseUser overrides getCt and setCt with its own field, so on such an instance this private
     * field is untouched by those calls and is still what this class's toString prints.
     */
    private String ct;
    private String rz;
    private String days;
    private String email;
    private String cardno;
    /**
     * Named isvip here while the four-argument constructor's parameter is isVip; the accessors
     * follow the field as getIsvip and setIsvip.
     */
    private String isvip;
    private String introduction;

    /**
     * Leaves all 31 fields null, unlike createNullUser.
     */
    public User() {
    }

    /**
     * Builds a new User each call whose 31 fields all hold the empty string rather than null, so
     * callers can call methods like equals or length on any getter result without a null check.
     */
    public static User createNullUser() {
        String strNull = "";
        // The argument count must stay equal to the full constructor's 31 parameters: 10 + 10 + 10
        // + 1 here, so adding a field to that constructor means adding one more strNull.
        return new User(strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull,
                strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull,
                strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull, strNull,
                strNull);
    }

    /**
     * Positional and all-String, in field declaration order, so swapped arguments compile
     * silently; createNullUser depends on this exact parameter count.
     */
    public User(String srvid, String sex, String phone, String userid, String act_score,
                String score, String lv, String weiboname, String autoid, String achive, String balance,
                String username, String prestige, String rate, String area, String openid, String simplescore,
                String nickname, String memberno, String weiboid, String headimg, String usertype, String j, String k,
                String ct, String rz, String days, String email, String cardno, String isvip, String introduction) {
        this.srvid = srvid;
        this.sex = sex;
        this.phone = phone;
        this.userid = userid;
        this.act_score = act_score;
        this.score = score;
        this.lv = lv;
        this.weiboname = weiboname;
        this.autoid = autoid;
        this.achive = achive;
        this.balance = balance;
        this.username = username;
        this.prestige = prestige;
        this.rate = rate;
        this.area = area;
        this.openid = openid;
        this.simplescore = simplescore;
        this.nickname = nickname;
        this.memberno = memberno;
        this.weiboid = weiboid;
        this.headimg = headimg;
        this.usertype = usertype;
        this.j = j;
        this.k = k;
        this.ct = ct;
        this.rz = rz;
        this.days = days;
        this.email = email;
        this.cardno = cardno;
        this.isvip = isvip;
        this.introduction = introduction;
    }

    /**
     * Sets only four fields and leaves the other 27 null; the parameter order nickname, headimg,
     * isVip, autoid differs from field order and is the order PraiseUser's constructor passes
     * straight through.
     */
    public User(String nickname, String headimg, String isVip, String autoid) {
        this.nickname = nickname;
        this.headimg = headimg;
        this.isvip = isVip;
        this.autoid = autoid;
	}

    public String getSrvid() {
        return srvid;
    }

    public void setSrvid(String srvid) {
        this.srvid = srvid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAct_score() {
        return act_score;
    }

    public void setAct_score(String act_score) {
        this.act_score = act_score;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getWeiboname() {
        return weiboname;
    }

    public void setWeiboname(String weiboname) {
        this.weiboname = weiboname;
    }

    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
    }

    public String getAchive() {
        return achive;
    }

    public void setAchive(String achive) {
        this.achive = achive;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPrestige() {
        return prestige;
    }

    public void setPrestige(String prestige) {
        this.prestige = prestige;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSimplescore() {
        return simplescore;
    }

    public void setSimplescore(String simplescore) {
        this.simplescore = simplescore;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getJ() {
        return j;
    }

    public void setJ(String j) {
        this.j = j;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    /**
     * On a PraiseUser this method is overridden, so it returns the subclass's ct instead of this
     * class's field.
     */
    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getRz() {
        return rz;
    }

    public void setRz(String rz) {
        this.rz = rz;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through getters, so an overridden getCt never changes
        // what is printed; null fields appear as the text null.
        return "User [srvid=" + srvid + ", sex=" + sex + ", phone=" + phone
                + ", userid=" + userid + ", act_score=" + act_score + ", score="
                + score + ", lv=" + lv + ", weiboname=" + weiboname + ", autoid="
                + autoid + ", achive=" + achive + ", balance=" + balance
                + ", username=" + username + ", prestige=" + prestige + ", rate="
                + rate + ", area=" + area + ", openid=" + openid + ", simplescore="
                + simplescore + ", nickname=" + nickname + ", memberno="
                + memberno + ", weiboid=" + weiboid + ", headimg=" + headimg
                + ", usertype=" + usertype + ", j=" + j + ", k=" + k + ", ct="
                + ct + ", rz=" + rz + ", days=" + days + ", email=" + email
                + ", cardno=" + cardno + ", isvip=" + isvip + ", introduction="
                + introduction + "]";
    }

}
