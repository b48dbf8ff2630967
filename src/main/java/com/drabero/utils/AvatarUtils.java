/*
 * Fills a container with one circular avatar per entry of a JSON user array, each square at
 * avatarSize and spaced by rightMargin, and loads each image through the app's cached loader.
 * Tapping an avatar opens that user's personal page, using the nickname as the name or the real
 * name when the nickname is empty.
 */
package com.drabero.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabero.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarUtils {
    public static void setAvatars(final Context context, int avatarSize,
            int rightMargin, JSONArray people, ViewGroup container) {
        for (int i = 0; i < people.length(); i++) {

            // Each entry is expected to be a JSON object with avatar, nickname, realname and uid.
            final JSONObject userInfo = people.optJSONObject(i);

            CircleImageView avatar = new CircleImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            params.rightMargin = rightMargin;
            avatar.setLayoutParams(params);
            ToolUtils.displayImageCacheMemory(
                    ToolUtils.getAvatarUrl(userInfo.optString("avatar")),
                    avatar, context);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userName = userInfo.optString("nickname");
                    if (ToolUtils.isEmpty(userName)) {
                        userName = userInfo.optString("realname");
                    }
                    SwitchActivityUtils
                            .startPersionalMainViewActivity(
                                    userInfo.optString("uid"), userName,
                                    v.getContext());
                }
            });
            // Avatars are appended in array order. Existing children are not removed, so repeated
            // calls add more views.
            container.addView(avatar);
        }
    }

}
