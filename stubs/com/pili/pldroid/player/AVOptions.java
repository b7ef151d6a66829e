/*
 * Stand-in for Qiniu's PLDroidPlayer (not served by any registry): the player's options.
 */
package com.pili.pldroid.player;

import java.util.HashMap;

public class AVOptions {

    private final HashMap<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
