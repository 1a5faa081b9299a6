/*
 * Saves one Serializable object to a file with Java serialization and reads it back. Every failure
 * becomes false or null plus a log line.
 */
package com.evtemex.bjo2o.tools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化到文件 / 从文件读出
 */
public class IOTools {

    /**
     * 把对象写入 path（覆盖），成功返回 true
     */
    public static boolean writeObject(String path, Serializable object) {
        // FileOutputStream truncates the file when it opens it, and try-with-resources closes the
        // stream on both the success and failure paths.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            LogsTool.e("IOTools", "writeObject " + path + " : " + e);
            return false;
        }
    }

    /**
     * 从 path 读出对象，文件不存在或读取失败返回 null
     */
    public static Object readObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // Returns a plain Object that the caller must cast, so a class mismatch only shows up
            // at the caller.
            return in.readObject();
        } catch (Exception e) {
            LogsTool.w("IOTools", "readObject " + path + " : " + e);
            return null;
        }
    }
}
