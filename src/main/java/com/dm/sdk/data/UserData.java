package com.dm.sdk.data;

/**
 * The logged-in user, kept as JSON by StorageUtils.saveUserData; both values are null after
 * logout.
 */
public class UserData {
    private String mName;
    private String mImageUrl;

    public UserData(String name, String imageUrl) {
        this.mName = name;
        this.mImageUrl = imageUrl;
    }

    public static UserData createNullUserData() {
        return new UserData(null, null);
    }
}
