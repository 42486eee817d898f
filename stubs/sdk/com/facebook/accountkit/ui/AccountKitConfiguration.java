// Stand-in for Facebook Account Kit's login configuration, which no registry serves (the SDK was
// retired); a Parcelable built by its builder and passed to AccountKitActivity in the Intent.
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitConfiguration implements Parcelable {
    private final LoginType loginType;
    private final AccountKitActivity.ResponseType responseType;
    private final String defaultCountryCode;
    private final String[] smsWhitelist;
    private final SkinManager skinManager;

    private AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType,
                                    String defaultCountryCode, String[] smsWhitelist, SkinManager skinManager) {
        this.loginType = loginType;
        this.responseType = responseType;
        this.defaultCountryCode = defaultCountryCode;
        this.smsWhitelist = smsWhitelist;
        this.skinManager = skinManager;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private String defaultCountryCode;
        private String[] smsWhitelist;
        private SkinManager skinManager;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String countryCode) {
            this.defaultCountryCode = countryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setSMSWhitelist(String[] countryCodes) {
            this.smsWhitelist = countryCodes == null ? null : countryCodes.clone();
            return this;
        }

        /**
         * The Account Kit builder accepts any UIManager, of which SkinManager is one
         * implementation; this stub accepts only a SkinManager.
         */
        public AccountKitConfigurationBuilder setUIManager(SkinManager skinManager) {
            this.skinManager = skinManager;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType, responseType, defaultCountryCode, smsWhitelist, skinManager);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType == null ? null : loginType.name());
        dest.writeString(responseType == null ? null : responseType.name());
        dest.writeString(defaultCountryCode);
        dest.writeStringArray(smsWhitelist);
        dest.writeString(skinManager == null ? null : skinManager.skin.name());
        dest.writeInt(skinManager == null ? 0 : skinManager.primaryColor);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            String loginType = in.readString();
            String responseType = in.readString();
            String country = in.readString();
            String[] whitelist = in.createStringArray();
            String skin = in.readString();
            int color = in.readInt();
            return new AccountKitConfiguration(
                    loginType == null ? null : LoginType.valueOf(loginType),
                    responseType == null ? null : AccountKitActivity.ResponseType.valueOf(responseType),
                    country,
                    whitelist,
                    skin == null ? null : new SkinManager(SkinManager.Skin.valueOf(skin), color));
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
