package com.nordetix.moreapp.util;

import com.nordetix.layoutlib.utils.ZipThreadPool;

/**
 * The more-apps tasks' thread pool under the name their callers use; the library's pool runs them.
 */
public class RCThreadPool {

    public static ZipThreadPool getInstance() {
        return ZipThreadPool.getInstance();
    }
}
