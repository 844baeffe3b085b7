/*
 * Callback interface whose one method, status, hands a JZVideoPlayerStandard player to the
 * implementer.
 */
package com.dalrarel.samecitycard;

import cn.jzvd.JZVideoPlayerStandard;

public interface PlayerStatusListener {
    void status(JZVideoPlayerStandard player);
}
