// Stand-in for afinal's HTTP client (afinal is served by no registry): only the file download
// its callers use, run on a worker thread by HttpHandler.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

    public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        HttpHandler handler = new HttpHandler(url, target, isResume, callBack);
        new Thread(handler, "FinalHttp-download").start();
        return handler;
    }
}
