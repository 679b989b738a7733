/*
 * Saves and loads single objects with Java serialization. readFile returns null when the path is
 * null, is not an existing regular file, or when reading or deserialising throws. writeFile
 * creates or overwrites the file and returns true only once the object has been written and
 * flushed. Any exception is printed and reported as false.
 */
package com.galvirio.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectStore {
    public static Object readFile(String path) {
        Object obj = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                try {
                    FileInputStream fis = new FileInputStream(path);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    Object result = ois.readObject();
                    fis.close();
                    obj = result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return obj;
    }

    public static boolean writeFile(String path, Object obj) {
        boolean status = false;
        try {
            if (path != null && obj != null) {
                FileOutputStream fos = new FileOutputStream(path);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                fos.close();
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
