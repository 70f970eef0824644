// Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not served by any registry): no
// push service behind it; it keeps what it is given.
package com.baidu.android.pushservice;

/** How pushed notifications would look: a layout and the ids of its icon, title and text views. */
public class CustomPushNotificationBuilder {
    final int layoutId;
    final int iconId;
    final int titleId;
    final int textId;
    int flags;
    int defaults;
    int statusbarIcon;
    int layoutDrawable;
    String sound;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        this.layoutDrawable = drawable;
    }

    public void setNotificationSound(String sound) {
        this.sound = sound;
    }
}
