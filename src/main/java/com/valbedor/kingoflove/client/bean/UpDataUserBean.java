/*
 * Carries the reply of ApiService.postUpUser, which posts userid, username and userImages: a
 * boolean stutic plus a nested UserBean with the user's coin counts, invite data, sign flag and
 * profile fields. Both classes only store and return values, which keep Java defaults until set.
 */
package com.valbedor.kingoflove.client.bean;

public class UpDataUserBean {

    /**
     * Null when the reply has no user object, so read it only after a null check.
     */
    private UserBean user;
    private boolean stutic;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Same field names and types as the top-level UserBean except isDiary, yet a separate type, so
     * moving data across means copying each field by hand, and isDiary has no source here.
     */
    public static class UserBean {

        private int goldCoin;
        private int inviteGold;
        private String inviterUserId;
        /**
         * An int rather than a boolean like sign, so whatever number the reply holds is stored as
         * is; this class gives the values no meaning.
         */
        private int isUse;
        private boolean sign;
        private int silverCoin;
        private long time;
        private String userImages;
        private String userid;
        private String username;
        private String userphone;

        public int getGoldCoin() {
            return goldCoin;
        }

        public void setGoldCoin(int goldCoin) {
            this.goldCoin = goldCoin;
        }

        public int getInviteGold() {
            return inviteGold;
        }

        public void setInviteGold(int inviteGold) {
            this.inviteGold = inviteGold;
        }

        public String getInviterUserId() {
            return inviterUserId;
        }

        public void setInviterUserId(String inviterUserId) {
            this.inviterUserId = inviterUserId;
        }

        public int getIsUse() {
            return isUse;
        }

        public void setIsUse(int isUse) {
            this.isUse = isUse;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }

        public int getSilverCoin() {
            return silverCoin;
        }

        public void setSilverCoin(int silverCoin) {
            this.silverCoin = silverCoin;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getUserImages() {
            return userImages;
        }

        public void setUserImages(String userImages) {
            this.userImages = userImages;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserphone() {
            return userphone;
        }

        public void setUserphone(String userphone) {
            this.userphone = userphone;
        }
    }
}
