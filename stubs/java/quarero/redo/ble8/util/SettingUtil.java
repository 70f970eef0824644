// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds only the scale a setting names.
package quarero.redo.ble8.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The scale user's settings, kept in shared preferences. */
public class SettingUtil {
    private final SharedPreferences prefs;

    public SettingUtil(Context context) {
        prefs = context.getSharedPreferences("scale_setting", Context.MODE_PRIVATE);
    }

    public int getNumber() {
        return prefs.getInt("number", 1);
    }

    public void setNumber(int number) {
        prefs.edit().putInt("number", number).apply();
    }

    /** 1 man, 0 woman. */
    public int getSex() {
        return prefs.getInt("sex", 1);
    }

    public void setSex(int sex) {
        prefs.edit().putInt("sex", sex).apply();
    }

    /** 1 kg, 2 lb, 3 st:lb. */
    public int getUnit() {
        return prefs.getInt("unit", 1);
    }

    /** Birth date as year-month-day, or "" when not set. */
    public String getAgeString() {
        return prefs.getString("age", "");
    }

    public void setAge(String age) {
        prefs.edit().putString("age", age).apply();
    }

    /** Height in cm. */
    public int getHeight() {
        return prefs.getInt("height", 170);
    }

    public void setHeight(int height) {
        prefs.edit().putInt("height", height).apply();
    }

    /** Activity level 0 to 2. */
    public int getLevel() {
        return prefs.getInt("level", 0);
    }

    public void setLevel(int level) {
        prefs.edit().putInt("level", level).apply();
    }

    /** 1 body-fat scale, 2 body scale, 3 baby scale. */
    public int getType() {
        return prefs.getInt("type", 1);
    }

    public void setType(int type) {
        prefs.edit().putInt("type", type).apply();
    }

    /** Whether readings are saved automatically. */
    public boolean getAuto() {
        return prefs.getBoolean("auto", false);
    }

    public void setAuto(boolean auto) {
        prefs.edit().putBoolean("auto", auto).apply();
    }
}
