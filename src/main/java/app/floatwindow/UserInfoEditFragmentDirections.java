/*
 * Navigation directions from the user-info edit screen. It holds two NavDirections value types:
 * one carries a key for the birth editor, and the other carries key, title, maxLength and lines
 * for the text editor. A factory builds them. Each type packs its fields into a Bundle under keys
 * that match the field names and returns a fixed action id. Each also implements equals and
 * hashCode over all its fields, so actions with equal arguments compare equal.
 */
package app.floatwindow;

import android.os.Bundle;

import com.galleza.localmeet.R;

import androidx.navigation.NavDirections;

public final class UserInfoEditFragmentDirections {
    public static final ActionFactory factory = new ActionFactory();

    public static final class ActionToUserInfoEditBirthFragment implements NavDirections {
        public final String key;

        @Override
        public boolean equals(Object o) {
            // The same reference returns true at once. Otherwise only another birth action with an
            // equal key matches, and two null keys count as equal.
            if (this != o) {
                if (o instanceof ActionToUserInfoEditBirthFragment) {
                    ActionToUserInfoEditBirthFragment other = (ActionToUserInfoEditBirthFragment) o;
                    if (key == null ? other.key == null : key.equals(other.key)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            String keyValue = key;
            // A null key hashes to 0, in line with equals treating two null keys as equal.
            return keyValue != null ? keyValue.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ActionUserInfoEditFragmentToUserInfoEditBirthFragment(key=" + key + ")";
        }

        public ActionToUserInfoEditBirthFragment(String key) {
            super();
            this.key = key;
        }

        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // The destination must read the argument under the exact name "key". A null key is
            // stored as a null string.
            result.putString("key", this.key);
            return result;
        }

        @Override
        public int getActionId() {
            return R.id.action_userInfoEditFragment_to_userInfoEditBirthFragment;
        }

    }

    public static final class ActionToUserInfoEditTextFragment implements NavDirections {
        public final String key;
        public final String title;
        public final int maxLength;
        public final int lines;

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ActionToUserInfoEditTextFragment) {
                    ActionToUserInfoEditTextFragment other = (ActionToUserInfoEditTextFragment) o;
                    // All four fields must match. key and title compare null-safely, and the ints
                    // compare by value.
                    if ((key == null ? other.key == null : key.equals(other.key)) &&
                            (title == null ? other.title == null : title.equals(other.title)) &&
                            maxLength == other.maxLength &&
                            lines == other.lines) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            String keyValue = key;
            int result = ((keyValue != null ? keyValue.hashCode() : 0) * 31) +
                    (title != null ? title.hashCode() : 0);
            result = (31 * result) + maxLength;
            result = (31 * result) + lines;
            return result;
        }

        @Override
        public String toString() {
            return "ActionUserInfoEditFragmentToUserInfoEditTextFragment(key=" + key + ", title=" + title + ", maxLength=" + maxLength + ", lines=" + lines + ")";
        }

        public ActionToUserInfoEditTextFragment(String key, String title, int maxLength, int lines) {
            super();
            this.key = key;
            this.title = title;
            this.maxLength = maxLength;
            this.lines = lines;
        }

        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // maxLength and lines are stored as ints, so the destination must read them as ints
            // under these exact names.
            result.putString("key", this.key);
            result.putString("title", this.title);
            result.putInt("maxLength", this.maxLength);
            result.putInt("lines", this.lines);
            return result;
        }

        @Override
        public int getActionId() {
            return R.id.action_userInfoEditFragment_to_userInfoEditTextFragment;
        }

    }

    /**
     * Stateless builder reached through the shared factory field. Each call returns a new action
     * typed as NavDirections.
     */
    public static final class ActionFactory {
        public ActionFactory() {
        }

        public final NavDirections actionToUserInfoEditTextFragment(String key, String title, int maxLength, int lines) {
            return new ActionToUserInfoEditTextFragment(key, title, maxLength, lines);
        }

        public final NavDirections actionToUserInfoEditBirthFragment(String key) {
            return new ActionToUserInfoEditBirthFragment(key);
        }

    }

}
