package cn.com.callatro.shibei.video;

import cn.jzvd.JZMediaSystem;

/**
 * The player engine the group list sets on its video rows. The ijkplayer engine is native code no
 * registry serves here: this one plays through the platform's MediaPlayer, as JZMediaSystem does.
 */
public class JZMediaIjkplayer extends JZMediaSystem {
}
