/*
 * Maps each of four permission constants to the lowercase scope string that Facebook login
 * expects, through the enum's toString.
 */
package com.zenlerix.money.data;

public final class FbPermissions {

    public static enum Permission {
        PERMISSIONS_USER_LIKES_REVIEW,
        PERMISSIONS_EMAIL,
        PERMISSIONS_USER_FRIENDS,
        PERMISSIONS_USER_POSTS_REVIEW;


        @Override
        public final String toString() {
            String permission;

            // Each of the four constants has its own case, so the empty-string default is reached
            // only by a constant added without a case.
            switch (this) {
                case PERMISSIONS_USER_LIKES_REVIEW:
                    permission = "user_likes";
                    break;
                case PERMISSIONS_EMAIL:
                    permission = "email";
                    break;
                case PERMISSIONS_USER_FRIENDS:
                    permission = "user_friends";
                    break;
                case PERMISSIONS_USER_POSTS_REVIEW:
                    permission = "user_posts";
                    break;
                default:
                    permission = "";
            }

            return permission;
        }

    }
}
