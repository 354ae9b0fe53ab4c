package com.mirinor.mob.h5;

/** The README's example: a caller's H5 game page, with the ids the caller was given. */
public class ExampleGameActivity extends BaseWebActivity {

    @Override
    public String getAdAppId() {
        return "YOUR_AD_APP_ID";
    }

    @Override
    public String getGameAppId() {
        return "YOUR_GAME_APP_ID";
    }

    @Override
    public String getAppUserId() {
        return getIntent().getStringExtra("userId");
    }

    @Override
    public String getAdCodeId() {
        return "YOUR_AD_CODE_ID";
    }
}
