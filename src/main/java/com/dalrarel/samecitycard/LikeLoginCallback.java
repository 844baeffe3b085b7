/*
 * Handles a login-check result for a clicked list item. If the user is logged in, it stores the
 * view's VideoModel tag on the owner activity and posts a like. Otherwise the owner prompts for
 * login.
 */
package com.dalrarel.samecitycard;

import android.view.View;

/**
 * 点赞回调
 */
class LikeLoginCallback implements VideoActivity.IsLoginCallback {

    final VideoActivity owner;

    final View clicked;

    LikeLoginCallback(VideoActivity owner, View clicked) {

        this.owner = owner;
        this.clicked = clicked;
    }


    @Override
    public void isCheckd( boolean isLoggedIn ) {

        if (isLoggedIn) {

            owner.model = (VideoModel) this.clicked.getTag();
            owner.doPostLiskEvent(this.owner.model);
        } else {
            owner.notifyLogin();
        }
    }

}
