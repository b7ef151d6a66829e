/*
 * Stand-in for Qiniu's PLDroidPlayer (not served by any registry): the player's options.
 */
package com.pili.pldroid.player;

public class AVOptions {

    /** android.media.MediaPlayer, which plays here, takes none of these options. */
    public void setInteger(String key, int value) {
    }
}
