// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.util;

import com.android.pc.ioc.app.Ioc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Objects kept as serialized files in the application's files folder. */
public class Handler_File {

    public static void saveObject(String name, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved object, or null when there is none or it can't be read. */
    public static Object getObject(String name) {
        File file = file(name);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static File file(String name) {
        return new File(Ioc.getIoc().getApplication().getFilesDir(), name);
    }
}
