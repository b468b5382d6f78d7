/*
 * Joins two path parts with exactly one slash between them, so "a" or "a/" with "b" both give
 * "a/b".
 */
package com.example.rcplatform.library_mirror.util;

public class PathUtil {
    public static String joinPath(String path1, String path2) {
        if (path1.endsWith("/")) {
            return path1 + path2;
        }
        return path1 + "/" + path2;
    }
}
