package com.nordetix.layoutlib.bean;

import java.io.Serializable;

/**
 * Base of the server's list replies; the fields the server sends beside the list are not read.
 */
public class BaseResponse implements Serializable {
}
