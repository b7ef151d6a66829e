/*
 * Stand-in for the JPush Android client (not served by any registry):
 * told the outcome of setting the push tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
